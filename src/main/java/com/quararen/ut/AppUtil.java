/*
 * Reads the app's version code and tells the main process apart from the app's other processes.
 */
package com.quararen.ut;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class AppUtil {

    /** The app's version code. */
    public static int getVersionCode(Context context) {
        try {
            // Returns 0 only when the package manager cannot find this app's own package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** True in the app's main process, the one named after its package. */
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Finds this process by its pid among the running processes. For package p, a process
        // named p gives true and one named p:remote gives false.
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        // If no running entry has this pid, the result is also false.
        return false;
    }
}
