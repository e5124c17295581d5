/*
 * Serves Html.fromHtml images to a TextView. getDrawable returns an empty placeholder at once and
 * starts a Glide bitmap load. When the bitmap arrives, the placeholder gets the picture and its
 * final bounds, and the same text is set again so the view measures and draws it. The constructor
 * turns size from dp into pixels.
 */
package com.quararen.widget.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Html image getter for a TextView: each &lt;img src&gt; (http or file:///android_asset) gets a
 * square of size dp (its own size when 0) at once, filled when Glide has loaded the picture.
 */
public class GlideImageGeter implements Html.ImageGetter {
    private final Context context;
    private final TextView textView;
    private final int size;

    public GlideImageGeter(Context context, TextView textView, int size) {
        this.context = context;
        this.textView = textView;
        // The cast truncates: 25 dp at density 1.5 gives 37 pixels, and 0 stays 0.
        this.size = (int) (size * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public Drawable getDrawable(String source) {
        final UrlDrawable drawable = new UrlDrawable();
        // With size 0, the placeholder takes no space until the image loads.
        drawable.setBounds(0, 0, size, size);
        Glide.with(context).asBitmap().load(source).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // Keeps the aspect ratio at the given height: size 60 and a 200-by-100 bitmap give
                // 120 by 60. max guards against a zero height.
                int width = size > 0 ? size * resource.getWidth() / Math.max(1, resource.getHeight()) : resource.getWidth();
                int height = size > 0 ? size : resource.getHeight();
                drawable.image = new BitmapDrawable(context.getResources(), resource);
                drawable.image.setBounds(0, 0, width, height);
                drawable.setBounds(0, 0, width, height);
                // Setting the same text again makes the TextView lay out with the new bounds
                // without calling getDrawable again.
                textView.setText(textView.getText());
            }
        });
        return drawable;
    }

    /** Stands in the text until its picture has loaded. */
    private static class UrlDrawable extends BitmapDrawable {
        /**
         * Null until the picture loads, so draw paints nothing until then.
         */
        Drawable image;

        @Override
        public void draw(Canvas canvas) {
            if (image != null) {
                image.draw(canvas);
            }
        }
    }
}
