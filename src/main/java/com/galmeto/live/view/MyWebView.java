/*
 * A WebView subclass that adds nothing; its constructor only passes the context and attributes
 * through.
 */
package com.galmeto.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The room's web view for effect pages. */
public class MyWebView extends WebView {

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
