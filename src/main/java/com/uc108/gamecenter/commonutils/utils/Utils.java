/*
 * Static access to the app's resources and manifest meta-data through
 * CtGlobalDataCenter.applicationContext, which must be set before any call. It also checks whether
 * an HTTP proxy is set.
 */
package com.uc108.gamecenter.commonutils.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

public class Utils {

    public static int getIdByName(String type, String name) {
        return PackageUtilsInCommon.getIdByName(CtGlobalDataCenter.applicationContext, type, name);
    }

    public static String getMetaInfoDataString(String key) {
        Object value = getMetaInfoData(key);
        // Any value type is turned into text, so an integer value of 42 comes back as "42".
        return value == null ? null : value.toString();
    }

    public static int getMetaInfoDataInt(String key) {
        Object value = getMetaInfoData(key);
        // Only values stored as Integer count. For example, android:value="42" gives 42, while
        // text or a missing key gives 0.
        return value instanceof Integer ? (Integer) value : 0;
    }

    /**
     * Looks up this app's own package with GET_META_DATA. A failed lookup or absent meta-data
     * gives null.
     */
    private static Object getMetaInfoData(String key) {
        try {
            ApplicationInfo appInfo = CtGlobalDataCenter.applicationContext.getPackageManager()
                    .getApplicationInfo(CtGlobalDataCenter.applicationContext.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                return appInfo.metaData.get(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isUseProxy() {
        // True when the JVM property http.proxyHost is set and non-empty.
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }
}
