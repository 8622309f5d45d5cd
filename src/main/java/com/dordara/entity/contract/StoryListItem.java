/*
 * Implementors report a fixed item type and hold the chosen mode, which the index sets and reads.
 */
package com.dordara.entity.contract;

/**
 * An item of the reader's story list. getItemType(): 0 cover, 1 text chapter, 2 image chapter,
 * 3 back cover, 4 pay card. The mode marks the item chosen in the index (0 normal, 1 chosen).
 */
public interface StoryListItem {

    int getItemType();

    int getMode();

    void setMode(int mode);
}
