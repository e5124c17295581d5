/*
 * Converts density-independent pixels to whole pixels using the screen density.
 */
package com.galmeto.base.utils;

import android.content.Context;

/** Screen size helpers. */
public class ScreenUtils {
    public static int dip2px(Context context, int dip) {
        // Adding 0.5 rounds instead of truncating: 10 dip at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
