/*
 * Long-click callback the letter adapter sets on each letter's text view.
 */
package com.dordara.privateLetter;

import android.view.View;

public interface OnLetterLongClickListener extends View.OnLongClickListener {

	@Override
	public boolean onLongClick(View v);
		
}
