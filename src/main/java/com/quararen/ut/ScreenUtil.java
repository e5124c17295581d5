/*
 * Gives the display width in pixels from the system resources, so no context is needed.
 */
package com.quararen.ut;

import android.content.res.Resources;

public class ScreenUtil {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
