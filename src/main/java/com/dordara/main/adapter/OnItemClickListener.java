/*
 * Callback for a tapped row, given the clicked view and its adapter position.
 */
package com.dordara.main.adapter;

import android.view.View;

public interface OnItemClickListener {
    public void onItemClick(View v, int position);
}
