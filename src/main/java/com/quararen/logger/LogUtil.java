/*
 * Writes debug and error lines under the single tag live; String.valueOf turns a null message into
 * the text null.
 */
package com.quararen.logger;

import android.util.Log;

/** The app's log. */
public class LogUtil {

    private static final String TAG = "live";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
