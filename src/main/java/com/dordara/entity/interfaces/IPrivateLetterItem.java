/*
 * Contract for private-letter rows exposing content, an id and one of three row-type constants.
 */
package com.dordara.entity.interfaces;

public interface IPrivateLetterItem {

    int PRIVATE_LETTER_ITEM_CURRENT_USER = 0;
    int PRIVATE_LETTER_ITEM_OPPOSITE_USER = 1;
    int PRIVATE_LETTER_ITEM_DATE = 2;

    String getPrivateLetterContent();
    String getPrivateLetterId();
    int getType();
}
