/*
 * Turns swiping on and off by answering both touch callbacks with false while paging is off, so
 * the pager neither intercepts nor handles a drag. Paging starts enabled.
 */
package com.dordara.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off; setCurrentItem still changes pages.
 */
public class ChannelViewPager extends ViewPager {

	private boolean pagingEnabled = true;

	public ChannelViewPager(Context context) {
		super(context);
	}

	public ChannelViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean pagingEnabled) {
		this.pagingEnabled = pagingEnabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The && skips the super call when paging is off, so the pager never begins tracking a
		// drag from that gesture.
		return pagingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return pagingEnabled && super.onTouchEvent(ev);
	}
}
