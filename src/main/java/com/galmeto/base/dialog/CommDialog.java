/*
 * Builds and shows an AlertDialog in one call and routes its two buttons to a Callback. CommDialog
 * here is an instance method that returns a dialog already shown, not a constructor, so callers
 * need an instance of the class first.
 */
package com.galmeto.base.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** A two-button question dialog. */
public class CommDialog {

    /** Shows title and message; the positive button's text takes colorRes. */
    public AlertDialog CommDialog(Activity activity, String title, String message, boolean cancelable, int colorRes,
                                  String positive, String negative, final Callback callback) {
        // Pressing either button also closes the dialog, as AlertDialog buttons do. When the
        // dialog is cancelable, a back press or outside tap calls neither callback method, because
        // no cancel listener is set.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // callback is used without a null check, so it must be non-null.
                        callback.onOK();
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .show();
        // Runs after show() because getButton returns null until the dialog has been shown;
        // colorRes is resolved against the activity's resources.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(colorRes));
        return dialog;
    }

    public interface Callback {
        void onOK();

        void onCancel();
    }
}
