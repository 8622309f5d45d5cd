/*
 * Reads theme attribute references of the form "?<id>" from a view's XML attributes and later
 * resolves those ids against a Theme to set text color or background. The read methods return the
 * referenced attribute id, and the apply methods take that id as pAttributeValue.
 */
package com.dordara.view;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class XNThemedViewHelper {

	public static int readTextColorFromAttributeSet(AttributeSet pAttributeSet) {
		return readAttributeValueFromAttributeSet(pAttributeSet, android.R.attr.textColor);
	}

	public static int readBackgroundFromAttributeSet(AttributeSet pAttributeSet) {
		return readAttributeValueFromAttributeSet(pAttributeSet, android.R.attr.background);
	}

	public static int readAttributeValueFromAttributeSet(AttributeSet pAttributeSet, int pAttributeNameResource) {
		// Stays -1 when the attribute is absent or its value is not a "?" reference.
		int attributeValue = -1;
		int attributeCount = pAttributeSet.getAttributeCount();
		for (int i = 0; i < attributeCount; i++) {
			if (pAttributeSet.getAttributeNameResource(i) == pAttributeNameResource) {
				String attributeValueString = pAttributeSet.getAttributeValue(i);
				// A theme attribute reference has the form "?<attribute id>"
				if (attributeValueString != null && attributeValueString.startsWith("?")) {
					// For example, "?123" yields 123; a non-numeric suffix makes Integer.valueOf
					// throw NumberFormatException.
					attributeValue = Integer.valueOf(attributeValueString.substring(1, attributeValueString.length()));
					break;
				}
			}
		}
		return attributeValue;
	}
	
	public static void applyTextAppearanceFromTheme(IThemedView pThemedView, Resources.Theme pTheme, int pAttributeValue) {
		// The array holds one attribute, so its value sits at index 0.
		TypedArray ta = pTheme.obtainStyledAttributes(new int[] { pAttributeValue });
		// Falls back to 0 when the theme does not define the attribute.
		int resourceId = ta.getColor(0, 0);
		if(pThemedView != null && pThemedView instanceof TextView) {
			((TextView) pThemedView.getView()).setTextColor(resourceId);
		}
		// The TypedArray is released only after the color has been read from it.
		ta.recycle();
	}

	public static void applyBackgroundDrawableFromTheme(IThemedView pThemedView, Resources.Theme pTheme, int pAttributeValue) {
		TypedArray ta = pTheme.obtainStyledAttributes(new int[] { pAttributeValue });
		// Null when the theme has no drawable for the attribute, which clears the background.
		Drawable drawable = ta.getDrawable(0);
		if(pThemedView != null) {
			pThemedView.getView().setBackground(drawable);
		}
	}
}
