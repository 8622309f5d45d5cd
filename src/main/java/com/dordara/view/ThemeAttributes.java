/*
 * A themed view reads its attribute ids once through the read methods, keeps them, and passes them
 * back to the apply methods whenever the theme changes. Parsing the XML and most of the applying
 * is delegated to XNThemedViewHelper.
 */
package com.dordara.view;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.dordara.R;

/**
 * Reads the theme attribute ("?attr/...") a themed view names in its XML and reapplies it from a
 * new theme. A view whose XML names no theme attribute keeps -1 and is left as it is.
 */
public class ThemeAttributes {

	/** The theme attribute of android:background. */
	public static int readViewAttr(AttributeSet attrs) {
		return XNThemedViewHelper.readBackgroundFromAttributeSet(attrs);
	}

	/** The theme attribute of android:textColor. */
	public static int readTextAttr(AttributeSet attrs) {
		return XNThemedViewHelper.readTextColorFromAttributeSet(attrs);
	}

	/** The tab bar's background: android:background. */
	public static int readTabPrimaryAttr(AttributeSet attrs) {
		// Same lookup as readViewAttr; its result serves as the primaryAttr of applyTabTheme.
		return XNThemedViewHelper.readBackgroundFromAttributeSet(attrs);
	}

	/** The colour of the selected tab's text and indicator: app:tabIndicatorColor. */
	public static int readTabSecondaryAttr(AttributeSet attrs) {
		return XNThemedViewHelper.readAttributeValueFromAttributeSet(attrs, R.attr.tabIndicatorColor);
	}

	public static void applyViewTheme(IThemedView view, Resources.Theme theme, int attr) {
		if (attr != -1) {
			XNThemedViewHelper.applyBackgroundDrawableFromTheme(view, theme, attr);
		}
	}

	public static void applyTextTheme(IThemedView view, Resources.Theme theme, int attr) {
		if (attr != -1) {
			XNThemedViewHelper.applyTextAppearanceFromTheme(view, theme, attr);
		}
	}

	public static void applyTabTheme(XNTabLayout tab, Resources.Theme theme, int primaryAttr, int secondaryAttr) {
		// The background comes first and is skipped on its own when primaryAttr is -1,
		// independently of the colour.
		applyViewTheme(tab, theme, primaryAttr);
		if (secondaryAttr != -1) {
			TypedArray ta = theme.obtainStyledAttributes(new int[] { secondaryAttr });
			// A theme without a value for that attribute yields 0. The array is recycled as soon
			// as the colour is read.
			int color = ta.getColor(0, 0);
			ta.recycle();
			// Read before anything changes, so unselected text keeps its current default colour
			// and only the selected text and the indicator take the new one. A tab with no text
			// colours gets the new colour for both.
			ColorStateList textColors = tab.getTabTextColors();
			tab.setSelectedTabIndicatorColor(color);
			tab.setTabTextColors(textColors != null ? textColors.getDefaultColor() : color, color);
		}
	}
}
