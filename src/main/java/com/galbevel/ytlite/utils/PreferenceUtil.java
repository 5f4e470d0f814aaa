/*
 * Wraps the default SharedPreferences for boolean lookups. getInstance creates a new wrapper on
 * each call rather than sharing one, and passes the application context, so the wrapper keeps no
 * activity.
 */
package com.galbevel.ytlite.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads the app's default preferences, the ones SettingsActivity writes.
 */
public class PreferenceUtil {
    private final SharedPreferences preferences;

    private PreferenceUtil(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static PreferenceUtil getInstance(Context context) {
        return new PreferenceUtil(context);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
