/*
 * Lists IM recent contacts in a plain ListView backed by the items list. onCreateView builds the
 * view, registers changeObserver and starts an asynchronous query whose result replaces items;
 * later events move each changed contact to the top. Every change ends in refresh, which redraws
 * the rows and reports the summed unread count. onDestroyView unregisters the observer, so each
 * created view gets one registration and one removal. Every use of the callback is guarded against
 * null, so the callback is optional.
 */
package com.dordara.messageCenter.newMessageCenter.recentContact;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.recent.RecentContactsCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM recent contacts, newest first, each with its last message and unread count; the callback
 * hears of loads, of the unread total and of taps.
 */
public class RecentContactsFragment extends Fragment {

    private RecentContactsCallback callback;
    private final List<RecentContact> items = new ArrayList<>();
    private ContactAdapter adapter;

    /**
     * For each changed contact, drops every entry with the same contact id and session type, then
     * inserts the contact at index 0; the scan runs backwards so removals do not shift indices not
     * yet visited. Later entries of one event land above earlier ones: changes [A, B] on [C] give
     * [B, A, C].
     */
    private final Observer<List<RecentContact>> changeObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> changed) {
            for (RecentContact c : changed) {
                for (int i = items.size() - 1; i >= 0; i--) {
                    RecentContact old = items.get(i);
                    if (old.getContactId().equals(c.getContactId()) && old.getSessionType() == c.getSessionType()) {
                        items.remove(i);
                    }
                }
                items.add(0, c);
            }
            refresh();
        }
    };

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new ContactAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    // position indexes items directly, since the adapter shows items in list
                    // order.
                    callback.onItemClick(items.get(position));
                }
            }
        });
        // The same observer object is registered here with true and removed in onDestroyView with
        // false.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(changeObserver, true);
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> result) {
                items.clear();
                items.addAll(result);
                refresh();
                if (callback != null) {
                    callback.onRecentContactsLoaded();
                }
            }

            // On failure or exception, items stays as it was and onRecentContactsLoaded is not
            // called.
            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
        return listView;
    }

    @Override
    public void onDestroyView() {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(changeObserver, false);
        super.onDestroyView();
    }

    /**
     * Sums getUnreadCount over every item, so counts 2, 0 and 5 report 7. It uses adapter, so it
     * must run only after onCreateView has set it.
     */
    private void refresh() {
        adapter.notifyDataSetChanged();
        int unread = 0;
        for (RecentContact c : items) {
            unread += c.getUnreadCount();
        }
        if (callback != null) {
            callback.onUnreadCountChange(unread);
        }
    }

    /**
     * Custom messages take the callback's attachment digest and tip messages take its tip digest;
     * any other type, or a missing callback, falls back to the raw content.
     */
    private String digest(RecentContact c) {
        if (callback != null && c.getMsgType() == MsgTypeEnum.custom) {
            return callback.getDigestOfAttachment(c.getAttachment());
        }
        if (callback != null && c.getMsgType() == MsgTypeEnum.tip) {
            return callback.getDigestOfTipMsg(c);
        }
        return c.getContent();
    }

    private class ContactAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is only the position, not a contact key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates the two-line platform layout only when no recycled view is given.
                convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            RecentContact c = items.get(position);
            // The suffix appears only for a positive count: a count of 3 shows as "id (3)", and 0
            // shows the bare id.
            String unread = c.getUnreadCount() > 0 ? " (" + c.getUnreadCount() + ")" : "";
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(c.getContactId() + unread);
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(digest(c));
            return convertView;
        }
    }
}
