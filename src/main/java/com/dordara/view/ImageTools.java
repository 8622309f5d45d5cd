/*
 * zoomBitmap scales each axis on its own to the target size, without keeping the aspect ratio, and
 * filters the result. For example, a 200x100 source asked for 100x100 is scaled by 0.5 across and
 * 1.0 down.
 */
package com.dordara.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap scaling.
 */
public class ImageTools {

	/**
	 * Returns a new bitmap of the given size; the source is left for the caller to recycle.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		Matrix matrix = new Matrix();
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
