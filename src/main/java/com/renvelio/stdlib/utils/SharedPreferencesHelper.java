/*
 * Static helpers that read and write single values in one private SharedPreferences file, whose
 * name comes from Helper's config. Every method first calls Helper.checkPermission and then opens
 * the file with MODE_PRIVATE. Reads return a fixed default when the key is absent, and writes and
 * removals are committed synchronously, one key per call.
 */
package com.renvelio.stdlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

    /**
     * This is resolved once, when the class is first loaded, so the config must already hold the
     * name by then. A later change to the config does not reach this field.
     */
    public static final String SHARED_PREFERENCES_NAME = Helper.getConfig().getSharedPreferencesName();

    /**
     * Get Boolean data from Share Preferences, return if found, else return False.
     */
    public static boolean getBoolean(Context context, String key) {
        Helper.checkPermission();
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The false default means an absent key and a stored false cannot be told apart.
        return sp.getBoolean(key, false);
    }

    /**
     * Get Float data from Share Preferences, return if found, else return -1.
     */
    public static double getFloat(Context context, String key) {
        Helper.checkPermission();
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The stored float is widened to double on return, so the default comes back as -1.0. A
        // stored -1 cannot be told apart from a missing key.
        return sp.getFloat(key, -1);
    }

    /**
     * Get Integer data from Share Preferences, return if found, else return -1.
     */
    public static int getInt(Context context, String key) {
        Helper.checkPermission();
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The -1 default also hides the difference between a missing key and a stored -1.
        return sp.getInt(key, -1);
    }

    /**
     * Get String data from Share Preferences, return if found, else return null.
     */
    public static String getString(Context context, String key) {
        Helper.checkPermission();
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // A null return means the key is absent or no value was ever put for it.
        return sp.getString(key, null);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        Helper.checkPermission();
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean(key, value);
        // commit writes to disk before returning, so it blocks the calling thread. Its boolean
        // result is dropped.
        spe.commit();
    }

    public static void putFloat(Context context, String key, float value) {
        Helper.checkPermission();
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putFloat(key, value);
        // Only float precision is stored, so a value that was double before the call loses digits.
        spe.commit();
    }

    public static void putInt(Context context, String key, int value) {
        Helper.checkPermission();
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt(key, value);
        spe.commit();
    }

    public static void putString(Context context, String key, String value) {
        Helper.checkPermission();
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString(key, value);
        spe.commit();
    }

    public static void removePreferenceData(Context context, String key) {
        Helper.checkPermission();
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.remove(key);
        // Removing a key that is not present changes nothing, but the commit still runs.
        spe.commit();
    }
}
