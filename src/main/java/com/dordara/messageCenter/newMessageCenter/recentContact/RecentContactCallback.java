/*
 * Contract for a recent-contact list: implementers turn RecentContact and MsgAttachment objects
 * into display text and react to a changed contact, a new unread total and a full refresh.
 */
package com.dordara.messageCenter.newMessageCenter.recentContact;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * 最近联系人列表数据改变以及未读消息数改变回调
 */
public interface RecentContactCallback {

    String getRecentContactText(RecentContact recent);

    /**
     * 最近联系人列表发生变化
     */
    void onRecentContactChanged(RecentContact recentContact);

    /**
     * 设置未读消息总数
     *
     * @param unreadCount 未读消息总数
     */
    void setUnreadCount(int unreadCount);

    /**
     * 最近联系人列表刷新
     */
    void refresh();

    String describeAttachment(MsgAttachment msgContent);
}
