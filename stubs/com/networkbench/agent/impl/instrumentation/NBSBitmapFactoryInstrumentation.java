package com.networkbench.agent.impl.instrumentation;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Stand-in for the Tingyun APM agent's BitmapFactory wrapper: hands on to BitmapFactory. */
public class NBSBitmapFactoryInstrumentation {

    public static Bitmap decodeResource(Resources resources, int id) {
        return BitmapFactory.decodeResource(resources, id);
    }
}
