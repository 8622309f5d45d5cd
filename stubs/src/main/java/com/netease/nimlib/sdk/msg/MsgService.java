// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.MsgService): sends, queries and marks
// messages in the in-process store (com.netease.nimlib.NimStore), for the signed-in account.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.NimStore;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class MsgService {
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        NimStore.parser = parser;
    }

    /** Fails with NimStore.NOT_LOGGED_IN before a login. */
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        // The resend flag is ignored here, unlike the NIM SDK, which sends the message as a retry
        // of an earlier failed one.
        return new NimStore.Future<Void>(null, NimStore.send(message));
    }

    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return new NimStore.Future<List<RecentContact>>(NimStore.recentContacts(), NimStore.OK);
    }

    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        return NimStore.messagesByUuid(uuids);
    }

    public int getTotalUnreadCount() {
        return NimStore.totalUnread();
    }

    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        NimStore.clearUnread(account, sessionType);
    }

    public void deleteRecentContact(RecentContact recent) {
        NimStore.deleteRecent(recent);
    }
}
