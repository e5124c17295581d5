package com.galmeto.base.utils;

import android.os.Build;

/** Device facts. */
public class Utility {

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }
}
