/*
 * One eagerly created instance holds, in memory only, the last count given to updateUnreadCount;
 * getUnreadCount returns it, or 0 before any update.
 */
package com.dordara.messageCenter.newMessageCenter.manager;

/**
 * Keeps the IM unread total that the message centre last reported.
 */
public class UnreadManager {

    private static final UnreadManager instance = new UnreadManager();

    private int unreadCount;

    public static UnreadManager getInstance() {
        return instance;
    }

    public void updateUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
