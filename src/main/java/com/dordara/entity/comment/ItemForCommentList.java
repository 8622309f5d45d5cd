/*
 * Adds no fields: each getter forwards to one inherited Comment getter, so the adapter's names
 * always match the Comment model. getUserType returns the isGov value.
 */
package com.dordara.entity.comment;

/**
 * A comment row of the comment list: a Comment under the names the list adapter reads.
 */
public class ItemForCommentList extends Comment {

    public String getCommentContent() {
        return getContent();
    }

    public String getCommentDate() {
        return getCreateOn();
    }

    public String getUserHeadImg() {
        return getHeadPicUrl();
    }

    public int getUserIdToUserInfo() {
        return getAccountId();
    }

    public String getUserNickname() {
        return getNickname();
    }

    public int getUserType() {
        return getIsGov();
    }
}
