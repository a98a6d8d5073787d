/*
 * Every key lookup goes through getConfigValue, which reads the application's meta-data Bundle;
 * getAppVersion instead reads versionName from the package info. Each named getter is one fixed
 * key, so the host must declare the matching meta-data entry or the getter returns null. A failed
 * lookup by package name also yields null instead of throwing.
 */
package com.bridetra.alone.ssp.obf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the host app's keys from the meta-data in its manifest.
 */
public class ConfigUtil {
    /**
     * Returns null for a key the host did not set. aapt stores a value that looks like a number as
     * one, so it is read with get and turned into a String.
     */
    public static String getConfigValue(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares no meta-data at all, and that case is
            // treated like a missing key.
            Object value = metaData == null ? null : metaData.get(key);
            // String.valueOf turns a numeric value, such as an Integer, into its decimal text.
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppVersion(Context context) {
        try {
            // versionName can itself be null when the manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppKey(Context context) {
        return getConfigValue(context, "app_key");
    }

    public static String getWanzhuanAppId(Context context) {
        return getConfigValue(context, "wz_app_key");
    }

    public static String getWanzhuanBlockId(Context context) {
        return getConfigValue(context, "wz_block_key");
    }

    public static String getWanzhuanSplashId(Context context) {
        return getConfigValue(context, "wz_splash_key");
    }

    public static String getWanzhuanVideoId(Context context) {
        return getConfigValue(context, "wz_video_key");
    }

    public static String getYumiAppId(Context context) {
        return getConfigValue(context, "ym_app_key");
    }

    public static String getYumiBlockId(Context context) {
        return getConfigValue(context, "ym_block_key");
    }

    public static String getYumiSplashId(Context context) {
        return getConfigValue(context, "ym_splash_key");
    }

    public static String getYumiVideoId(Context context) {
        return getConfigValue(context, "ym_video_key");
    }

    public static String getLanmeiAppId(Context context) {
        return getConfigValue(context, "lm_app_key");
    }

    public static String getHemediaAppId(Context context) {
        return getConfigValue(context, "hm_app_key");
    }
}
