/*
 * Wraps NimUIKit's chat launchers. The static block runs once, when the class is first
 * initialised, and every launcher is a static method of this class. Calling any of them therefore
 * registers the sticker and story view holders before NimUIKit opens the chat. startSession and
 * startChat are aliases that reach startP2PSession with a null anchor.
 */
package com.dordara.im.session;

import android.content.Context;

import com.dordara.im.session.extension.StickerAttachment;
import com.dordara.im.session.extension.StoryAttachment;
import com.dordara.im.session.viewholder.MsgViewHolderSticker;
import com.dordara.im.session.viewholder.MsgViewHolderStory;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Opens IM chats; the app's own message kinds (sticker, story) get their view holders before the
 * first chat shows.
 */
public class SessionHelper {

    static {
        NimUIKit.registerMsgItemViewHolder(StickerAttachment.class, MsgViewHolderSticker.class);
        NimUIKit.registerMsgItemViewHolder(StoryAttachment.class, MsgViewHolderStory.class);
    }

    public static void startP2PSession(Context context, String account) {
        startP2PSession(context, account, null);
    }

    /**
     * anchor may be null, as the two-argument overload passes it, and it goes to NimUIKit
     * unchanged.
     */
    public static void startP2PSession(Context context, String account, IMMessage anchor) {
        NimUIKit.startP2PSession(context, account, anchor);
    }

    public static void startTeamSession(Context context, String tid) {
        NimUIKit.startTeamSession(context, tid);
    }

    /** A one-to-one chat with the account (the IM account is the user id). */
    public static void startSession(Context context, String account) {
        startP2PSession(context, account);
    }

    public static void startChat(Context context, String userId) {
        startP2PSession(context, userId);
    }
}
