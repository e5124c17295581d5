/*
 * Converts dp to pixels with the system density, rounded: 15 dp at density 1.5 gives 22.5, so 23.
 */
package com.quararen.ut;

import android.content.res.Resources;

public class ViewUtil {

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
