/*
 * Ties each share target to its app's package name, which UShare uses to check whether the app is
 * installed.
 */
package com.quararen.share;

/** A platform to share to, by its app's package. */
public enum Platform {
    Wechat("com.tencent.mm");

    public final String packageName;

    Platform(String packageName) {
        this.packageName = packageName;
    }
}
