/*
 * Wraps a bitmap in a drawable built without resources, for views that take a drawable.
 */
package com.library.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageTool {

	public static Drawable bitmapToDrawableByBD(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}
}
