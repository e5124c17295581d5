/*
 * Opens routes through ARouter. openPath builds a postcard from a path and passes it to
 * openPostcard, which navigates from the given context, while getProvider navigates without a
 * context to obtain a service object.
 */
package com.quararen.prouter;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * The app's router entry: opens a route path, or a postcard with its extras, through ARouter.
 */
public class PRouter {

    public static void openPath(Context context, String path) {
        openPostcard(context, ARouter.getInstance().build(path));
    }

    /** The provider that the route hands out, or null when no route serves the path. */
    public static Object getProvider(String path) {
        return ARouter.getInstance().build(path).navigation();
    }

    public static void openPostcard(Context context, Postcard postcard) {
        postcard.navigation(context);
    }
}
