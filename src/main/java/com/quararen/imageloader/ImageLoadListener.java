package com.quararen.imageloader;

import android.graphics.Bitmap;

/** Told how an image load into no view ended. */
public interface ImageLoadListener {

    /** The load failed. */
    void onFailure(Throwable e);

    /** The image, decoded. */
    void onSuccess(Bitmap bitmap);
}
