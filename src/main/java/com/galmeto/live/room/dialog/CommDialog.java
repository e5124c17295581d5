/*
 * Builds and shows an AlertDialog for a confirm prompt, forwarding the button presses to a
 * Callback. With single set, only the confirm button is added. Nothing happens for a null or
 * finishing activity.
 */
package com.galmeto.live.room.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/** A confirm dialog: title, content, confirm and (unless single) cancel buttons. */
public class CommDialog {

    public void showDialog(Activity activity, String title, String content, boolean single, int colorRes,
                           String confirmText, String cancelText, Callback callback) {
        // A null or finishing activity gets no dialog and no callback.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A null callback is allowed; the buttons then just close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(content)
                .setPositiveButton(confirmText, (d, which) -> {
                    if (callback != null) {
                        callback.onConfirm();
                    }
                });
        // Only with two buttons can onCancel be called. Closing by other means calls neither
        // method.
        if (!single) {
            builder.setNegativeButton(cancelText, (d, which) -> {
                if (callback != null) {
                    callback.onCancel();
                }
            });
        }
        builder.show();
    }

    public interface Callback {
        void onCancel();

        void onConfirm();
    }
}
