// Stand-in for the NetEase IM SDK: the in-process store that takes the place of the IM server. It keeps
// every account's messages in memory (a one-to-one message is kept for the sender and, as an unread
// incoming copy, for the receiver), computes recent contacts and unread counts from them, and calls the
// registered observers on the main thread.
package com.netease.nimlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NimStore {
    public static final int OK = 200;
    public static final int NOT_LOGGED_IN = 1000;

    public static final List<Observer<List<IMMessage>>> RECEIVE = new CopyOnWriteArrayList<>();
    public static final List<Observer<List<RecentContact>>> RECENT = new CopyOnWriteArrayList<>();
    public static final List<Observer<RecentContact>> RECENT_DELETED = new CopyOnWriteArrayList<>();

    public static volatile Context context;
    public static volatile MsgAttachmentParser parser;

    private static String account;
    private static final Map<String, List<IMMessage>> BOXES = new HashMap<>();
    /** account|session -> size of the account's box when the recent contact was deleted. */
    private static final Map<String, Integer> HIDDEN = new HashMap<>();

    private NimStore() {
    }

    public static <T> void observe(List<Observer<T>> list, Observer<T> observer, boolean register) {
        if (!register) {
            list.remove(observer);
        } else if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    /** Signs in (null signs out); the account's unread messages and recent contacts go to the observers. */
    public static void login(String newAccount) {
        List<IMMessage> unread = new ArrayList<>();
        List<RecentContact> recent;
        synchronized (NimStore.class) {
            account = newAccount;
            if (newAccount == null) {
                return;
            }
            for (IMMessage m : box(newAccount)) {
                if (!m.isRead()) {
                    unread.add(m);
                }
            }
            recent = contacts(newAccount, null);
        }
        if (!unread.isEmpty()) {
            notify(RECEIVE, unread);
        }
        if (!recent.isEmpty()) {
            notify(RECENT, recent);
        }
    }

    /** For tests: forgets every account, message and observer, as a fresh IM server would. */
    public static synchronized void reset() {
        account = null;
        parser = null;
        BOXES.clear();
        HIDDEN.clear();
        RECEIVE.clear();
        RECENT.clear();
        RECENT_DELETED.clear();
    }

    public static synchronized String account() {
        return account;
    }

    public static int send(IMMessage message) {
        List<RecentContact> changed;
        synchronized (NimStore.class) {
            if (account == null) {
                return NOT_LOGGED_IN;
            }
            message.setSent(account, System.currentTimeMillis());
            box(account).add(message);
            // Only a one-to-one message gets a copy in another account's box. A Team message stays
            // in the sender's box alone, whereas the real SDK delivers it to every team member.
            if (message.getSessionType() == SessionTypeEnum.P2P && !account.equals(message.getSessionId())) {
                box(message.getSessionId()).add(message.copyForReceiver());
            }
            changed = contacts(account, key(message.getSessionId(), message.getSessionType()));
        }
        // Sending notifies only the recent-contact observers and never RECEIVE. The receiver's
        // copy reaches receive observers only when that account next signs in through login, while
        // the real SDK pushes a message to a signed-in receiver as it arrives.
        notify(RECENT, changed);
        return OK;
    }

    public static synchronized List<RecentContact> recentContacts() {
        return account == null ? new ArrayList<RecentContact>() : contacts(account, null);
    }

    /** The signed-in account's messages of one session, oldest first. */
    public static synchronized List<IMMessage> session(String sessionId, SessionTypeEnum type) {
        List<IMMessage> list = new ArrayList<>();
        if (account != null) {
            for (IMMessage m : box(account)) {
                if (m.getSessionType() == type && m.getSessionId().equals(sessionId)) {
                    list.add(m);
                }
            }
        }
        return list;
    }

    public static synchronized List<IMMessage> messagesByUuid(List<String> uuids) {
        List<IMMessage> list = new ArrayList<>();
        if (account != null) {
            for (IMMessage m : box(account)) {
                if (uuids.contains(m.getUuid())) {
                    list.add(m);
                }
            }
        }
        return list;
    }

    public static synchronized int totalUnread() {
        int count = 0;
        if (account != null) {
            for (IMMessage m : box(account)) {
                if (!m.isRead()) {
                    count++;
                }
            }
        }
        return count;
    }

    public static void clearUnread(String sessionId, SessionTypeEnum type) {
        List<RecentContact> changed;
        synchronized (NimStore.class) {
            if (account == null) {
                return;
            }
            for (IMMessage m : session(sessionId, type)) {
                m.setRead(true);
            }
            changed = contacts(account, key(sessionId, type));
        }
        if (!changed.isEmpty()) {
            notify(RECENT, changed);
        }
    }

    /** Hides the contact until a new message comes in that session; its messages count as read. */
    public static void deleteRecent(RecentContact recent) {
        synchronized (NimStore.class) {
            if (account == null) {
                return;
            }
            for (IMMessage m : session(recent.getContactId(), recent.getSessionType())) {
                m.setRead(true);
            }
            HIDDEN.put(account + "|" + key(recent.getContactId(), recent.getSessionType()), box(account).size());
        }
        notify(RECENT_DELETED, recent);
    }

    private static List<IMMessage> box(String owner) {
        List<IMMessage> box = BOXES.get(owner);
        if (box == null) {
            box = new ArrayList<>();
            BOXES.put(owner, box);
        }
        return box;
    }

    private static String key(String sessionId, SessionTypeEnum type) {
        return type + "/" + sessionId;
    }

    /** Recent contacts of owner (one session when onlyKey is set), newest first. */
    private static List<RecentContact> contacts(String owner, String onlyKey) {
        Map<String, IMMessage> last = new LinkedHashMap<>();
        Map<String, Integer> unread = new HashMap<>();
        List<IMMessage> box = box(owner);
        for (int i = 0; i < box.size(); i++) {
            IMMessage m = box.get(i);
            String key = key(m.getSessionId(), m.getSessionType());
            Integer hiddenBefore = HIDDEN.get(owner + "|" + key);
            if ((onlyKey != null && !onlyKey.equals(key)) || (hiddenBefore != null && i < hiddenBefore)) {
                continue;
            }
            last.put(key, m);
            if (!m.isRead()) {
                unread.put(key, unread.containsKey(key) ? unread.get(key) + 1 : 1);
            }
        }
        List<RecentContact> list = new ArrayList<>();
        for (Map.Entry<String, IMMessage> e : last.entrySet()) {
            Integer count = unread.get(e.getKey());
            list.add(new RecentContact(e.getValue(), count == null ? 0 : count));
        }
        Collections.sort(list, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return list;
    }

    private static <T> void notify(final List<Observer<T>> observers, final T value) {
        post(new Runnable() {
            @Override
            public void run() {
                for (Observer<T> observer : observers) {
                    observer.onEvent(value);
                }
            }
        });
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** An answer known at once, handed to the callback on the main thread unless aborted first. */
    public static class Future<T> implements AbortableFuture<T> {
        private final T result;
        private final int code;
        private volatile boolean aborted;

        public Future(T result, int code) {
            this.result = result;
            this.code = code;
        }

        @Override
        public void setCallback(final RequestCallback<T> callback) {
            if (callback == null) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (aborted) {
                        return;
                    }
                    // The callback only ever gets onSuccess or onFailed and never onException,
                    // which the real SDK calls when a request throws.
                    if (code == OK) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFailed(code);
                    }
                }
            });
        }

        @Override
        public boolean abort() {
            aborted = true;
            return true;
        }
    }
}
