/*
 * Single callback reporting a long press on a row, with its view and position.
 */
package com.dordara.story.write.InterfaceForRecyclerView;

import android.view.View;

public interface OnRecyclerViewItemLongClickListener {

    void onItemLongClick(View view, int position);

}
