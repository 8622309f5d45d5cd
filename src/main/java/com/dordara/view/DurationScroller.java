/*
 * A Scroller whose startScroll duration is multiplied by a settable factor, so a ViewPager's
 * page-change animation can be slowed or sped up; other scroll calls are left unchanged.
 */
package com.dordara.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {

	private double durationFactor = 1;

	public DurationScroller(Context context) {
		super(context);
	}

	public DurationScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@SuppressLint("NewApi")
	public DurationScroller(Context context, Interpolator interpolator,
			boolean flywheel) {
		super(context, interpolator, flywheel);
	}

	/**
	 * 设置速度倍率
	 * @param durationFactor 持续时间的比例因子。
	 */
	public void setDurationFactor(double durationFactor) {

		this.durationFactor = durationFactor;
	}

	/**
	 * 按比例因子调整滚动持续时间
	 */
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {

		// Example: a 250 ms request with factor 2.5 becomes 625 ms. The int cast drops fractions,
		// and the default factor of 1 keeps durations as passed.
		super.startScroll(startX, startY, dx, dy, (int) (duration * durationFactor));
	}

}
