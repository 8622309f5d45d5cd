/*
 * Long-click callback that the private-letter adapter attaches to message text views.
 */
package com.dordara.privateLetter;

import android.view.View;

public interface OnPrivateLetterLongClickListener extends View.OnLongClickListener {
    boolean onLongClick(View v);
}
