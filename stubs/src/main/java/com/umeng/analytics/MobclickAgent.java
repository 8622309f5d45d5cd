// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): an analytics service, not rebuilt;
// every call is accepted and nothing is recorded or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onError(Context context) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setSessionContinueMillis(long millis) {
    }

    public static void setDefaultReportPolicy(Context context, int policy) {
    }

    public static void setAutoLocation(boolean autoLocation) {
    }
}
