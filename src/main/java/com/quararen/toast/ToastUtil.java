/*
 * Shows a short toast and skips null contexts; callers must be on a thread with a Looper, for
 * example by going through MainThreadHelper.
 */
package com.quararen.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
