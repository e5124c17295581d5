/*
 * Collects one image request step by step and hands it to Glide. with makes a fresh loader for a
 * context, and the chained setters store the URL, the thumbnail size and Glide's request options
 * in that loader. One of the two into methods then starts the load: into(ImageView) lets Glide
 * fill the view, and into(listener) decodes a Bitmap and reports it through ImageLoadListener.
 * Each loader holds one request, so the setters must run before into.
 */
package com.quararen.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quararen.imageloader.config.DiskCacheStrategy;

/**
 * Loads an image URL into a view with Glide.
 */
public class ImageLoader {

    private final Context context;
    private String url;
    /**
     * Thumbnail size as a fraction of the full image; Glide accepts 0 to 1, and the default 1 asks
     * for a thumbnail at full size.
     */
    private float sizeMultiplier = 1f;
    /**
     * Placeholder, error, size, transformation and cache settings build up here, and either into
     * method applies them all at once.
     */
    private final RequestOptions options = new RequestOptions();

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader url(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader load(String url) {
        return url(url);
    }

    /**
     * Decodes at this width and height in pixels instead of the view's size.
     */
    public ImageLoader override(int width, int height) {
        options.override(width, height);
        return this;
    }

    public ImageLoader transform(com.bumptech.glide.load.Transformation<android.graphics.Bitmap> transformation) {
        options.transform(transformation);
        return this;
    }

    public ImageLoader thumbnail(float sizeMultiplier) {
        this.sizeMultiplier = sizeMultiplier;
        return this;
    }

    public ImageLoader placeholder(int resId) {
        options.placeholder(resId);
        return this;
    }

    public ImageLoader error(int resId) {
        options.error(resId);
        return this;
    }

    public ImageLoader diskCacheStrategy(DiskCacheStrategy strategy) {
        // Glide's own ALL constant, written in full because this package's DiskCacheStrategy enum
        // has the same simple name.
        options.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
        return this;
    }

    public void into(ImageView view) {
        // Glide ties the load to the context's lifecycle and to the view, so a later load into the
        // same view replaces this one.
        Glide.with(context).load(url).apply(options).thumbnail(sizeMultiplier).into(view);
    }

    /** Loads the image as a bitmap and hands it to the listener. */
    public void into(final ImageLoadListener listener) {
        // asBitmap makes the target receive a decoded Bitmap whatever the source format.
        Glide.with(context).asBitmap().load(url).apply(options).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                listener.onSuccess(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // Glide passes only an error drawable here, so the listener gets an exception that
                // names the URL rather than the cause.
                listener.onFailure(new IllegalStateException("Image not loaded: " + url));
            }
        });
    }
}
