/*
 * Returns the name of the process running this code by matching its own pid against the list of
 * running app processes. It polls in a loop, sleeping 100 ms between passes, until it finds a
 * non-empty name. The call therefore blocks the calling thread for as long as no match appears. An
 * interrupt during the sleep is printed and the loop continues, so interrupting does not end the
 * wait.
 */
package com.dordara.im.util.sys;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

public class SystemUtil {
    public static final String getCurrentProcessName(Context context) {
        String currentProcName = null;
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        while (TextUtils.isEmpty(currentProcName)) {
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == android.os.Process.myPid()) {
                    currentProcName = appProcess.processName;
                    break;
                }
            }

            if (TextUtils.isEmpty(currentProcName)) {
                // 未取到进程名时稍后重试
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return currentProcName;
    }
}
