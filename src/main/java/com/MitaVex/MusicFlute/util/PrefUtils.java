/*
 * Keeps one PrefUtils per application context and reads and writes boolean and int settings
 * through it. getInstance rebuilds the single instance when it is called with a different
 * application context. A set changes the value in memory at once, so a later get sees it.
 */
package com.MitaVex.MusicFlute.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in its default SharedPreferences so they outlive the activity.
 */
public class PrefUtils {
    private static PrefUtils instance;

    private final Context context;
    private final SharedPreferences preferences;

    private PrefUtils(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Synchronized so that two threads calling at once cannot each build and keep a separate
     * instance.
     */
    public static synchronized PrefUtils getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Compares by identity, so only a different application object, such as a new one in
        // another test, causes a rebuild.
        if (instance == null || instance.context != app) {
            instance = new PrefUtils(app);
        }
        return instance;
    }

    public boolean get(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void set(String key, boolean value) {
        // apply writes to disk in the background; the in-memory value is already updated when it
        // returns.
        preferences.edit().putBoolean(key, value).apply();
    }

    public int get(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void set(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
