/*
 * The disk cache choices ImageLoader accepts; ALL is the only one.
 */
package com.quararen.imageloader.config;

public enum DiskCacheStrategy {
    /** Keeps both the downloaded and the transformed image. */
    ALL
}
