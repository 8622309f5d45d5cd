// Stand-in for the custom list view group library (com.custom.vg.list.OnItemClickListener): a tap on an
// item of a CustomListView. The list is no AdapterView, so parent is null.
package com.custom.vg.list;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemClickListener {
    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
