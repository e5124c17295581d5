/*
 * Wraps one named private SharedPreferences file, opened through AppCache's context, so
 * AppCache.init must run first. Each getInstance call makes a new wrapper over the same named
 * file.
 */
package com.quararen.ut;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file of the app.
 */
public class SpUtil {

    private final SharedPreferences preferences;

    private SpUtil(String name) {
        preferences = AppCache.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SpUtil getInstance(String name) {
        return new SpUtil(name);
    }

    /** The string stored under key, or "" when there is none. */
    public String getString(String key) {
        // Because the default is an empty string, a stored empty string and a missing key look the
        // same.
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but the new value can be read at once.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
