/*
 * isScroll starts true, which keeps GridView's normal measuring. Turning it off requests a new
 * layout at once, so the full height takes effect without waiting for another change.
 */
package com.dordara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that, with setIsScroll(false), measures all its rows so that it can sit inside a
 * scrolling parent without scrolling itself.
 */
public class MyGridView extends GridView {

	private boolean isScroll = true;

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsScroll(boolean isScroll) {
		this.isScroll = isScroll;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!isScroll) {
			// Integer.MAX_VALUE >> 2 is far larger than any screen yet fits the spec's size bits.
			// Under AT_MOST, GridView measures every row and reports their total height, so
			// nothing is left to scroll.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
