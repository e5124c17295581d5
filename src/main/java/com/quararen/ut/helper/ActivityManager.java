/*
 * Keeps one list of activities. Callers add each activity when it starts and remove it when it
 * ends, and finishAll closes them all.
 */
package com.quararen.ut.helper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of the app's open activities.
 */
public class ActivityManager {

    private static final ActivityManager INSTANCE = new ActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every open activity. */
    public void finishAll() {
        // Walks a copy, so a remove that reaches the list during the loop cannot break the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Clears the list right away, since finish only asks the activities to close.
        activities.clear();
    }
}
