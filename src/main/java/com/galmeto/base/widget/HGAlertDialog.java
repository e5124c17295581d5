/*
 * Wraps a platform AlertDialog.Builder that the constructor configures once; show builds and shows
 * a new dialog from it on each call.
 */
package com.galmeto.base.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** An alert with a message and a left and a middle button; the listener hears which was pressed. */
public class HGAlertDialog {

    private final AlertDialog.Builder builder;

    public HGAlertDialog(Context context, String msg, String left, String mid, boolean cancelable, boolean unused,
                         DialogInterface.OnClickListener listener) {
        builder = new AlertDialog.Builder(context).setMessage(msg).setCancelable(cancelable);
        // A null or empty label leaves that button out; the listener receives
        // DialogInterface.BUTTON_NEGATIVE or BUTTON_NEUTRAL as which.
        if (left != null && !left.isEmpty()) {
            builder.setNegativeButton(left, listener);
        }
        if (mid != null && !mid.isEmpty()) {
            builder.setNeutralButton(mid, listener);
        }
    }

    public void show() {
        builder.show();
    }
}
