// Stand-in for Umeng update (com.umeng.update.UmengUpdateAgent): a remote update service, not rebuilt.
// A check finds no new version: the listener set at answer time gets NO_UPDATE on the main thread.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    public static final int HAS_UPDATE = 0;
    public static final int NO_UPDATE = 1;

    private static UmengUpdateListener listener;

    /**
     * The Wi-Fi-only and auto-popup settings are ignored here; the real agent applies them to its
     * update checks.
     */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context, long interval) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdateReturned(NO_UPDATE, null);
                }
            }
        });
    }

    /** Only a found version has a dialog; the stand-in never finds one. */
    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }
}
