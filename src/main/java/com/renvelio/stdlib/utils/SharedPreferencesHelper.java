package com.renvelio.stdlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every read and write goes to one preferences file and first runs Helper.checkPermission().
 */
public class SharedPreferencesHelper {

    /**
     * Read once, at class load, so Helper.getConfig() must be ready before this class is first
     * touched. Later config changes do not rename the file.
     */
    public static final String SHARED_PREFERENCES_NAME = Helper.getConfig().getSharedPreferencesName();

    /**
     * Get Boolean data from Share Preferences, return if found, else return False.
     */
    public static boolean getBoolean(Context paramContext, String paramKey) {
        Helper.checkPermission();
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences sp = paramContext.getSharedPreferences(SHARED_PREFERENCES_NAME, 0);
        return sp.getBoolean(paramKey, false);
    }

    /**
     * Get Float data from Share Preferences, return if found, else return -1.
     */
    public static double getFloat(Context paramContext, String paramKey) {
        Helper.checkPermission();
        SharedPreferences sp = paramContext.getSharedPreferences(SHARED_PREFERENCES_NAME, 0);
        // The -1 default cannot be told apart from a stored -1. Widening keeps the float's error,
        // e.g. 0.1f reads back as 0.10000000149.
        return (double) sp.getFloat(paramKey, (float) -1);
    }

    /**
     * Get Integer data from Share Preferences, return if found, else return -1.
     */
    public static int getInt(Context paramContext, String paramKey) {
        Helper.checkPermission();
        SharedPreferences sp = paramContext.getSharedPreferences(SHARED_PREFERENCES_NAME, 0);
        // A stored -1 and a missing key look the same.
        return sp.getInt(paramKey, -1);
    }

    /**
     * Get String data from Share Preferences, return if found, else return null.
     */
    public static String getString(Context paramContext, String paramKey) {
        Helper.checkPermission();
        SharedPreferences sp = paramContext.getSharedPreferences(SHARED_PREFERENCES_NAME, 0);
        return sp.getString(paramKey, null);
    }

    public static void putBoolean(Context paramContext, String paramKey, boolean paramValue) {
        Helper.checkPermission();
        SharedPreferences sp = paramContext.getSharedPreferences(SHARED_PREFERENCES_NAME, 0);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean(paramKey, paramValue);
        // commit() writes synchronously on the calling thread, and its success flag is ignored
        // here.
        spe.commit();
    }

    public static void putFloat(Context paramContext, String paramKey, float paramValue) {
        Helper.checkPermission();
        SharedPreferences sp = paramContext.getSharedPreferences(SHARED_PREFERENCES_NAME, 0);
        SharedPreferences.Editor spe = sp.edit();
        spe.putFloat(paramKey, paramValue);
        spe.commit();
    }

    public static void putInt(Context paramContext, String paramKey, int paramValue) {
        Helper.checkPermission();
        SharedPreferences sp = paramContext.getSharedPreferences(SHARED_PREFERENCES_NAME, 0);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt(paramKey, paramValue);
        spe.commit();
    }

    public static void putString(Context paramContext, String paramKey, String paramValue) {
        Helper.checkPermission();
        SharedPreferences sp = paramContext.getSharedPreferences(SHARED_PREFERENCES_NAME, 0);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString(paramKey, paramValue);
        spe.commit();
    }

    public static void removePreferenceData(Context paramContext, String paramKey) {
        Helper.checkPermission();
        SharedPreferences sp = paramContext.getSharedPreferences(SHARED_PREFERENCES_NAME, 0);
        SharedPreferences.Editor spe = sp.edit();
        spe.remove(paramKey);
        spe.commit();
    }
}
