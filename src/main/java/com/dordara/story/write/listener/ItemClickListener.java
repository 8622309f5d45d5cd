/*
 * Callback for a click on a view at a list position.
 */
package com.dordara.story.write.listener;

import android.view.View;

public interface ItemClickListener {
    public void onItemClick2(View view, int position);
}
