/*
 * Adds no state: the message adapter's three getters forward to the conversation row's last
 * letter, its send date and the user's head image.
 */
package com.dordara.entity.messages.message;

import com.dordara.entity.messages.privateLetter.ItemForPrivateLetterList;

/**
 * A row of the message list: a conversation row under the names the message adapter reads.
 */
public class ItemForMessageList extends ItemForPrivateLetterList {

    public String getMessageContent() {
        return getLastPrivateLetter();
    }

    public String getMessageDate() {
        return getDateOfLastLetterSent();
    }

    public String getUserHeadImg() {
        return getHeadImgOfUser();
    }
}
