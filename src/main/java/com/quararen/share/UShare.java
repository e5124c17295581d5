/*
 * Checks whether a share target's app is present by asking the package manager for its package.
 */
package com.quararen.share;

import android.content.Context;
import android.content.pm.PackageManager;

/** Sharing to other apps. */
public class UShare {

    /** Whether the platform's app is installed. */
    public static boolean isInstalled(Context context, Platform platform) {
        try {
            // Flags 0 asks for basic info only; a package that is not present throws
            // NameNotFoundException, which means not installed.
            context.getPackageManager().getPackageInfo(platform.packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
