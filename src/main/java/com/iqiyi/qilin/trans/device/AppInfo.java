/*
 * Reads the host app's label, version name, version code and package name from the package manager
 * and caches each one in static fields. Each getter is synchronized and has its own cached flag,
 * so the value is fetched at most once per process. If a lookup throws, the field keeps its empty
 * or -1 default and the flag stays false, so the next call tries again.
 */
package com.iqiyi.qilin.trans.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.iqiyi.qilin.trans.common.Logger;

public class AppInfo {

    private static String appName = "";
    private static String versionName = "";
    private static int versionCode = -1;
    private static String packageName = "";

    private static boolean appNameCached = false;
    private static boolean versionNameCached = false;
    private static boolean versionCodeCached = false;
    private static boolean packageNameCached = false;

    public static synchronized String getAppName(final Context ct) {
        try {
            // The lookup runs only while the name is still empty and not yet marked cached. Once
            // the flag is set, a stored empty label is returned as is and never looked up again.
            if ("".equals(appName) && !appNameCached) {
                PackageManager packageManager = ct.getPackageManager();
                // labelRes is a resource id, so the label is resolved through the app's own
                // resources rather than read as text.
                int labelRes = packageManager.getPackageInfo(ct.getPackageName(), 0).applicationInfo.labelRes;
                appName = ct.getResources().getString(labelRes);
                appNameCached = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("app name: " + appName);
        return appName;
    }

    public static synchronized String getVersionName(final Context ct) {
        try {
            // If versionName comes back null, "".equals(null) is false, so later calls return null
            // without querying again.
            if ("".equals(versionName) && !versionNameCached) {
                PackageManager packageManager = ct.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(ct.getPackageName(), 0);
                versionName = packageInfo.versionName;
                versionNameCached = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("app version name: " + versionName);
        return versionName;
    }

    public static synchronized int getVersionCode(final Context ct) {
        try {
            // -1 is the "not read yet" marker; any real version code read from PackageInfo
            // replaces it and sets the flag.
            if (versionCode == -1 && !versionCodeCached) {
                PackageManager packageManager = ct.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(ct.getPackageName(), 0);
                versionCode = packageInfo.versionCode;
                versionCodeCached = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("app version code: " + versionCode);
        return versionCode;
    }

    // 获取应用包名
    public static synchronized String getPackageName(final Context ct) {
        // Unlike the other getters, failures here are swallowed without a stack trace, leaving
        // packageName empty so a later call retries.
        try {
            if ("".equals(packageName) && !packageNameCached) {
                packageName = ct.getApplicationContext().getPackageName();
                packageNameCached = true;
            }
        } catch (Exception e) {
        }
        Logger.debug("app package name = " + packageName);
        return packageName;
    }

}
