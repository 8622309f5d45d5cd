/*
 * Static helpers for external storage and pictures. decodeBitmap reads a file at reduced size,
 * readPictureDegree and rotaingImageView turn it upright, and bitmapToBase64 turns it into JPEG
 * text.
 */
package com.library.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Storage and picture helpers.
 */
public class AppUtils {

	/** Longest side, in pixels, of a picture read by decodeBitmap. */
	private static final int MAX_SIDE = 1280;

	public static boolean checkSDCard() {
		// True only for the mounted read-write state; a card mounted read-only gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The app's folder on external storage, made when missing; the path ends with "/". */
	public static String directory() {
		File dir = new File(Environment.getExternalStorageDirectory(), "dordara");
		// mkdirs also makes missing parents and does nothing when the folder already exists.
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	/** The rotation in degrees recorded in the picture's EXIF data, 0 when there is none. */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				// Flipped and transposed orientations fall here too and count as no rotation.
				default:
					return 0;
			}
		} catch (IOException e) {
			// A file whose EXIF data cannot be read is treated as upright.
			return 0;
		}
	}

	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// Returns the same instance for 0 or null. Otherwise it returns a new, filtered bitmap; at
		// 90 or 270 width and height swap, so 640x480 at 90 becomes 480x640. The input bitmap is
		// left to the caller.
		if (angle == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static String bitmapToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 90 drops any transparency.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// Base64.DEFAULT breaks the text into lines, unlike the NO_WRAP encoding in CryptoUtils.
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	/** The picture at path, scaled down by a power of two until its longest side fits MAX_SIDE. */
	public static Bitmap decodeBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass reads only the size, so no pixels are loaded.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample until the longest side fits. A 4000x3000 picture gives 4000, 2000,
		// then 1000 at sample 4, about 1000x750. When the file cannot be read the bounds are -1,
		// the loop stops at 1 and the second decode returns null.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
