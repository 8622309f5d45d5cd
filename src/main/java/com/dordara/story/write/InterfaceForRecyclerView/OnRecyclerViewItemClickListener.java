/*
 * Row callbacks, each given the position: a tap (with its view), delete, move up and move down.
 */
package com.dordara.story.write.InterfaceForRecyclerView;

import android.view.View;

public interface OnRecyclerViewItemClickListener {

    void onItemClick(View view, int position);

    void onDeleteClick(int position);

    void onMoveUpClick(int position);

    void onMoveDownClick(int position);


}
