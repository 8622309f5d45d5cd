/*
 * Adds no behaviour to ViewPager; the two constructors let it be built in code or inflated from
 * XML under this class name.
 */
package com.dordara.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager the story pages are laid out in.
 */
public class ViewPagerCompat extends ViewPager {

	public ViewPagerCompat(Context context) {
		super(context);
	}

	public ViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
