// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.MsgServiceObserve): registers observers that
// the in-process store (com.netease.nimlib.NimStore) calls on the main thread.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.NimStore;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class MsgServiceObserve {
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        NimStore.observe(NimStore.RECEIVE, observer, register);
    }

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        NimStore.observe(NimStore.RECENT, observer, register);
    }

    public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        NimStore.observe(NimStore.RECENT_DELETED, observer, register);
    }
}
