/*
 * Hides the soft keyboard for the window that holds the given view.
 */
package com.quararen.ut;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** The soft keyboard. */
public class SoftInputUtil {

    public static void hideSoftInput(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A view not attached to a window has a null token, and then no keyboard is hidden.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
