/*
 * Keeps one ProgressDialog reference in a process-wide instance, so showing replaces the previous
 * dialog and cancelling dismisses whichever one is current.
 */
package com.galmeto.base.widget;

import android.app.Activity;
import android.app.ProgressDialog;

/** The app's one "loading" dialog. */
public class LoadingDialog {

    private static final LoadingDialog INSTANCE = new LoadingDialog();
    private ProgressDialog dialog;

    public static LoadingDialog getInstance() {
        return INSTANCE;
    }

    public void showLoadingDialog(Activity activity) {
        // Dismisses any earlier dialog first, so two never stack and the old one is not lost.
        cancelLoadingDialog();
        dialog = ProgressDialog.show(activity, null, "加载中...");
    }

    public void cancelLoadingDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared so that a second cancel does nothing and the activity is not held.
            dialog = null;
        }
    }
}
