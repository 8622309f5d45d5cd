/*
 * Returns one random UUID per installation. The first call makes it and stores it in private
 * preferences, later calls read it back, and clearing the app's data yields a new one.
 */
package com.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * An id for this installation, made once and kept in the preferences.
 */
public class DeviceUuidUtils {

	private static final String PREFS = "device_id.xml";
	private static final String KEY = "device_id";
	private final Context context;

	public DeviceUuidUtils(Context context) {
		this.context = context;
	}

	public String getDeviceUuid() {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit writes synchronously, so the id is stored before it is returned.
			prefs.edit().putString(KEY, id).commit();
		}
		return id;
	}
}
