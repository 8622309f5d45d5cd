/*
 * A ViewPager that ignores user swipes while forbidScroll is true, which is the default. It
 * changes the speed of page-change animations through a DurationScroller swapped in by reflection.
 * Calls to setCurrentItem in code still change pages whether or not swiping is forbidden.
 */
package com.dordara.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

public class ForbiddenScrollViewPager extends ViewPager {

	private boolean forbidScroll = true;//判断是否禁止滑动标志，true为禁止
	private DurationScroller scroller = null;

	/**
	 * 重写构造方法，使用反射机制改变滚动速度
	 * @param context
	 */
	public ForbiddenScrollViewPager(Context context) {
		super(context);
		initScroller();
	}

	/**
	 * 重写构造方法，使用反射机制改变滚动速度
	 * @param context
	 * @param attrs
	 */
	public ForbiddenScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}

	/**
	 * 设置禁止滑动标志
	 * @param forbidScroll true为禁止，false为不禁止
	 */
	public void setForbidScroll(boolean forbidScroll) {
		this.forbidScroll = forbidScroll;
	}

	/**
	 * 使用反射技术初始化scroller变量，使得变量生效
	 */
	private void initScroller() {
		try {
			// Replaces ViewPager's private mScroller with a DurationScroller that keeps the
			// pager's own static sInterpolator, so only the duration changes; get(null) works
			// because that field is static. Any reflection failure is swallowed.
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);

			Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
			sInterpolator.setAccessible(true);

			this.scroller = new DurationScroller(getContext(), (Interpolator) sInterpolator.get(null));
			scroller.set(this, this.scroller);
		} catch (Exception e) {
		}
	}

	/**
	 * 设置滚动持续时间倍率
	 * @param speedScale 滚动持续时间的倍率
	 */
	public void setScrollDurationFactor(double speedScale) {
		// This requires initScroller to have succeeded, since this.scroller stays null otherwise.
		scroller.setDurationFactor(speedScale);
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When both touch methods return false, the pager neither intercepts nor consumes events,
		// so its children still receive them.
		if (forbidScroll)
			return false;
		else
			return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (forbidScroll)
			return false;
		else
			return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}
}
