package com.quararen.ut;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHelper {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void runOnMainThread(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
