/*
 * Wraps PackageManager lookups and intents for app packages: checking whether one is installed,
 * launching it, reading another package's version name, and building an install intent for an apk
 * file. This app's own version code and name are cached in static fields. loadVersionInfo fills
 * both fields at once the first time either getter finds its field unset, so later calls skip the
 * PackageManager. installApk starts its intent through the context from NimUIKit, so that context
 * must already be set.
 */
package com.dordara.im.util.sys;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.nim.uikit.NimUIKit;

import java.io.File;

public class InstallUtil {

    private static final String TAG = "InstallUtil";

    /**
     * 判断某个 app 是否已安装
     *
     * @param packageName 包名
     * @return true:已安装，false:未安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // A null or empty package name skips the lookup and returns false. A name the
            // PackageManager does not know also returns false.
            if (!TextUtils.isEmpty(packageName)) {
                PackageInfo packageInfo =
                        context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                return packageInfo != null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return false;
    }

    /**
     * 启动 app
     *
     * @param packageName 包名
     */
    public static void launchApp(Context context, String packageName) {
        // getLaunchIntentForPackage returns null when the package is absent or has no launcher
        // activity, and in that case nothing is started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * 获取 app 版本名
     */
    public static final String getPackageVersionName(Context context, String packageName) {
        try {
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Returns null both for an unknown package and for a found package that has no version
        // name.
        return null;
    }

    // App 版本码
    private static int versionCode;

    // App 版本名
    private static String versionName;

    /*
     * 获取 App 版本号
     */
    public static final int getVersionCode(Context context) {
        // Zero means the field has not been loaded yet. If loading fails, the field stays zero and
        // every later call retries the lookup.
        if (versionCode == 0) {
            loadVersionInfo(context);
        }
        return versionCode;
    }

    /*
     * 获取 App 版本名
     */
    public static final String getVersionName(Context context) {
        // A null or empty name triggers the same shared load, which also refreshes versionCode.
        if (TextUtils.isEmpty(versionName)) {
            loadVersionInfo(context);
        }
        return versionName;
    }

    private static final void loadVersionInfo(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                // Both fields are set from one PackageInfo, so the two getters always report the
                // same package state.
                versionCode = packageInfo.versionCode;
                versionName = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 安装 apk
     *
     * @param path apk 文件路径
     */
    public static void installApk(String path) {
        Intent intent = buildInstallIntent(path);
        NimUIKit.getContext().startActivity(intent);
    }

    /**
     * 构建安装 apk 的 Intent
     *
     * @param path apk 文件路径
     */
    public static Intent buildInstallIntent(String path) {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because installApk starts this intent from the NimUIKit context
        // rather than from an activity.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The apk MIME type together with ACTION_VIEW routes the file to whatever app handles
        // package archives.
        installIntent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        return installIntent;
    }
}
