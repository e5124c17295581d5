package com.ibanner.interfaces;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the banner library's page holder (the library is not served): createView makes a
 * page's view, onBind fills it with that page's data.
 */
public interface ViewPagerHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
