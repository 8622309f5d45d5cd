/*
 * Single-method callback whose implementer moves its index to the bottom.
 */
package com.dordara.story.write.InterfaceForRecyclerView;

public interface OnAddNewChapterClickListener {

    void changeIndexToBottom();

}
