/*
 * Wraps one SharedPreferences file opened with mode 0, private to the app, behind a lazily created
 * shared instance. Every put, remove and clear commits at once, and reads return an empty string,
 * 0 or false for missing keys.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置 保存基础信息
 */
public class PrefsHelper {

    private static final String PREFS_NAME = "xn";
    public static PrefsHelper instance;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    /**
     * The first call's Context creates the instance; later calls return it and ignore their
     * argument.
     */
    public static PrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsHelper(context);
        }
        return instance;
    }

    public PrefsHelper(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, 0);
        // One Editor is kept and reused for every write; commit writes to disk before returning,
        // and its success flag is not used here.
        editor = prefs.edit();
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putBoolean(String key, Boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    public void clear() {
        editor.clear();
        editor.commit();
    }
}
