/*
 * Callback contract that reports a clicked item only by its position.
 */
package com.dordara.discover;

public interface OnItemClickListener {
    void onItemClick(int position);
}
