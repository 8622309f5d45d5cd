/*
 * Wraps one private SharedPreferences file named by cache. getIntsance creates the instance on its
 * first call and reuses it afterwards, so later Context arguments are ignored. Each save writes
 * one key and commits synchronously through a shared editor. The getters return "", 0 or false for
 * missing keys.
 */
package com.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreUtils {
	public static SharePreUtils sharePreUtils;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private static final String cache ="xn" ;

	public static SharePreUtils getIntsance(Context context) {
		if (sharePreUtils == null) {
			sharePreUtils = new SharePreUtils(context);
		}
		return sharePreUtils;
	}
	

	public SharePreUtils(Context context) {
		sharedPreferences = context
				.getSharedPreferences(cache, Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	public void saveParam(String param, String params) {
		editor.putString(param, params);
		editor.commit();
	}
	
	public void saveParam(String param, int params) {
		editor.putInt(param, params);
		editor.commit();
	}

	public String getParam(String param) {
		return sharedPreferences.getString(param, "");
	}

	public void saveBool(String param, Boolean params) {
		editor.putBoolean(param, params);
		editor.commit();
	}
	
	public int getInt(String param) {
		return sharedPreferences.getInt(param, 0);
	}

	public boolean getBool(String param) {
		return sharedPreferences.getBoolean(param, false);
	}

	/**
	 * 清除用户缓存信息
	 * */
	public void clearUserInfo() {
		// Removes every key in the file, not only user entries, and commits at once.
		editor.clear();
		editor.commit();
	}
}
