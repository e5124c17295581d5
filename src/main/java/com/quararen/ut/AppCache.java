/*
 * Stores the application context once init runs; getContext returns null before that, and SpUtil
 * depends on it.
 */
package com.quararen.ut;

import android.content.Context;

/**
 * Holds the application context for code that has none at hand.
 */
public class AppCache {

    private static Context context;

    public static void init(Context application) {
        context = application.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
