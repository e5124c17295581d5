/*
 * Queues runnables on the main thread through one Handler bound to the main Looper; remove cancels
 * pending runs of the same Runnable instance, delayed ones included.
 */
package com.quararen.ut;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHelper {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void remove(Runnable runnable) {
        HANDLER.removeCallbacks(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void runOnMainThread(Runnable runnable) {
        // Always posts, even on the main thread, so the runnable runs after the current work
        // rather than at once.
        HANDLER.post(runnable);
    }
}
