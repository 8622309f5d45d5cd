/*
 * A SwipeRefreshLayout that records the X position on ACTION_DOWN and stops intercepting once a
 * move drifts too far sideways, which leaves horizontal gestures to its children.
 */
package com.dordara.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 横向滑动距离超过阈值时不拦截触摸事件，交给子控件处理
 */
public class XNSwipeRefreshLayout extends SwipeRefreshLayout {

	private float mTouchX;
	private int mTouchSlop;

	public XNSwipeRefreshLayout(Context context) {
		super(context);
	}

	public XNSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor sets the slop; with the one-argument constructor it stays 0, so
		// the limit is 60.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: a slop of 16 gives a 76 px limit, so a move 80 px to either side returns
			// false.
			if ((Math.abs(ev.getX() - mTouchX) > mTouchSlop + 60)) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
