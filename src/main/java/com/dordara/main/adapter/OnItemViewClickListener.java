package com.dordara.main.adapter;

/**
 * The view-and-position click callback under the name used inside BaseListAdapter subclasses,
 * where OnItemClickListener means BaseListAdapter's generic one.
 */
public interface OnItemViewClickListener extends OnItemClickListener {
}
