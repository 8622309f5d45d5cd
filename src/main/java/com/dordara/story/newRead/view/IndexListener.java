package com.dordara.story.newRead.view;

/**
 * Callback that receives the integer index of a selected entry.
 */
public interface IndexListener {
    void onIndexSelected(int index);
}
