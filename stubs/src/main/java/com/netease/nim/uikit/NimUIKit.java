// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit.NimUIKit): keeps the context and the app's
// message view holders, and opens the stand-in chat screen (session.activity.P2PMessageActivity).
package com.netease.nim.uikit;

import android.content.Context;

import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.NimStore;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

public class NimUIKit {
    private static Context context;
    private static final Map<Class<?>, Class<? extends MsgViewHolderBase>> HOLDERS = new HashMap<>();

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /** The context given to init, else the one given to NIMClient.init. */
    public static Context getContext() {
        return context != null ? context : NimStore.context;
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach,
                                                 Class<? extends MsgViewHolderBase> holder) {
        HOLDERS.put(attach, holder);
    }

    public static Class<? extends MsgViewHolderBase> getViewHolder(Class<?> attach) {
        return HOLDERS.get(attach);
    }

    public static void startP2PSession(Context context, String account) {
        startP2PSession(context, account, null);
    }

    /**
     * The anchor is ignored in this stub; the kit's chat screen scrolls to that message.
     */
    public static void startP2PSession(Context context, String account, IMMessage anchor) {
        P2PMessageActivity.start(context, account, SessionTypeEnum.P2P);
    }

    public static void startTeamSession(Context context, String tid) {
        P2PMessageActivity.start(context, tid, SessionTypeEnum.Team);
    }
}
