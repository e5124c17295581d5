package com.umeng.analytics;

import android.content.Context;

/** Stand-in for Umeng analytics (an analytics service): events are dropped. */
public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
    }
}
