/*
 * Callback for a chosen tag, reported by its position in the grid.
 */
package com.dordara.search;

public interface OnTagClickListener {
    @SuppressWarnings("UnusedDeclaration")
    public void onItemClick(int position);
}
