/*
 * A HorizontalScrollView whose touch interception can be switched off. When mScrollable is false,
 * onInterceptTouchEvent returns false, so the view never takes over gestures that begin on its
 * children. When it is true, the view behaves like the stock one.
 */
package com.dordara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动控件,可设置是否滚动
 * 
 */
public class LockableHorizontalScrollView extends HorizontalScrollView {

	/** 是否可滚动,默认true */
	private boolean mScrollable = true;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrset
	 */
	public LockableHorizontalScrollView(Context context, AttributeSet attrset) {
		super(context, attrset);
	}

	/**
	 * 设置是否能滚动
	 * 
	 * @param isScrollable
	 */
	public void setIsScrollable(boolean isScrollable) {
		this.mScrollable = isScrollable;
	}

	/**
	 * 返回是否能滚动
	 * 
	 * @return
	 */
	public boolean getIsScrollable() {
		return this.mScrollable;
	}

	/**
	 * 触摸事件拦截,如果当前能滚动,则调用父类该方法,否则返回false
	 * 
	 * @param ev
	 * @return
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mScrollable) { // 可滚动
			return super.onInterceptTouchEvent(ev);
		} else { // 不可滚动
			return false;
		}
	}
}
