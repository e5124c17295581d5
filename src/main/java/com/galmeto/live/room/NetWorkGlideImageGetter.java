/*
 * Narrows GlideImageGeter to a context and a TextView, always passing 0 as the parent
 * constructor's third argument.
 */
package com.galmeto.live.room;

import android.content.Context;
import android.widget.TextView;

import com.quararen.widget.util.GlideImageGeter;

/** The image getter for pictures shown at their own size. */
public class NetWorkGlideImageGetter extends GlideImageGeter {

    public NetWorkGlideImageGetter(Context context, TextView textView) {
        super(context, textView, 0);
    }
}
