/*
 * Sends debug and error lines to the platform log under a fixed tag or a given one; a null message
 * is logged as the text null.
 */
package com.library.utils;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "dordara";

	public static void log(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void loge(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
