/*
 * Reads device and system facts: build strings, whether this app is in the foreground or owns the
 * top task, whether the screen is on, and a heuristic emulator check. isEmulator ORs three
 * separate probes: build strings, an all-zero device id, and a kernel property read by reflection
 * through getSystemProperty. It stops at the first probe that returns true. Each method keeps no
 * state and only reads the system services reached through the given context.
 */
package com.dordara.im.util.sys;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 系统信息(手机相关，屏幕相关，状态)
 */
public class SysInfoUtil {

    /**
     * 获取系统版本号
     *
     * @return 系统版本
     */
    public static final String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机设备品牌和型号
     * 
     * @return 手机品牌和型号
     */
    public static final String getDeviceName() {
        // The result is manufacturer and model joined by one space, even if either part is empty.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * 获取手机型号
     */
    public static final String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 判断应用是否在前台
     *
     * @param context 上下文
     * @return true:在前台，false:不在前台
     */
    public static final boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null process list is treated as not in the foreground.
        if (appProcesses == null) return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only the process named exactly like the package counts, so this app's other
            // processes with suffixed names are ignored even when they are in the foreground.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 屏幕是否在唤醒，利用系统API
     */
    public static final boolean isScreenOn2(Context context){
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isScreenOn();
    }

    public static boolean isAppInTopStack(Context context){
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        final String packageName = context.getApplicationContext().getPackageName();
        // Only the topmost task is requested.
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
        if(taskInfo != null && taskInfo.size() > 0){
            ComponentName componentName = taskInfo.get(0).baseActivity;
            // Returns true only when the top task's root activity belongs to this package and the
            // task holds more than one activity. A task holding only its root activity gives
            // false.
            if(componentName.getPackageName().equals(packageName) && taskInfo.get(0).numActivities > 1){
                return  true;
            }
        }
        return false;
    }

    /**
     * 是否是模拟器
     */
    public static final boolean isEmulator(Context context) {
        // The probes run in this order, so the telephony lookup and the reflection call happen
        // only when the cheaper build-string check fails.
        return hasEmulatorBuildSignature()
                || hasAllZeroDeviceId(context)
                || isQemu(context);
    }

    /**
     * 大多数模拟器采用的固定出厂设置
     */
    private static final boolean hasEmulatorBuildSignature() {
        // Each Build field is lowercased before the substring test, so matching ignores case. An
        // empty field is skipped rather than matched.
        return ((!TextUtils.isEmpty(Build.MODEL) && Build.MODEL.toLowerCase().contains("sdk"))
                || (!TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.toLowerCase().contains("unknown"))
                || (!TextUtils.isEmpty(Build.DEVICE) && Build.DEVICE.toLowerCase().contains("generic")));
    }

    /**
     * IMEI码全零
     */
    private static final boolean hasAllZeroDeviceId(Context context) {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            String deviceIdStr = telephonyManager.getDeviceId();
            // A null or empty id counts as not an emulator. Example: "000000" returns true, while
            // "000001" returns false at its last character.
            if (!TextUtils.isEmpty(deviceIdStr)) {
                for (int i=0;i<deviceIdStr.length();i++) {
                    if (deviceIdStr.charAt(i) != '0') {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * qemu 驱动器为模拟器专用驱动
     */
    private static final boolean isQemu(Context context) {
        // Calling equals on the "1" literal means a null from a failed property lookup gives false
        // instead of throwing.
        return "1".equals(getSystemProperty(context, "ro.kernel.qemu"));
    }

    /**
     * 获取 SystemProperty
     */
    private static final String getSystemProperty(Context context, String sp) {
        String sp_value = null;
        try {
            ClassLoader classLoader = context.getClassLoader();
            // SystemProperties is loaded by name and its static get(String) is invoked. Any
            // failure, such as a missing class or method, is swallowed and null is returned.
            Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", new Class[]{String.class});
            sp_value = (String) get.invoke(SystemProperties, sp);
        } catch (Exception e) {
        }
        return sp_value;
    }
}
