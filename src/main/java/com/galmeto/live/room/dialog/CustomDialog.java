/*
 * Configures an alert through setters, then shows it with showDialog. The positive button is the
 * right one with a fixed label. The negative button is the left one, added unless setSingleButton
 * was called last. Each showDialog call closes this instance's previous dialog and builds a new
 * one from the current fields, so the setters take effect only on the next show.
 */
package com.galmeto.live.room.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** An alert with a title, a message and one (right) or two buttons (left, right). */
public class CustomDialog {

    private final Context context;
    private String title;
    private String message;
    /**
     * The default left label, used only in two-button mode.
     */
    private String leftText = "取消";
    private boolean singleButton;
    private OnClickListener onClickListener;
    /**
     * The last shown dialog, kept so the next showDialog can close it.
     */
    private AlertDialog dialog;

    public CustomDialog(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public void setSingleButton() {
        singleButton = true;
    }

    public void setDoubleButton() {
        singleButton = false;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void showDialog() {
        // At most one dialog from this instance is on screen at a time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("确定", (d, which) -> {
                    if (onClickListener != null) {
                        onClickListener.onRightClick();
                    }
                });
        // Two buttons is the default until setSingleButton is called.
        if (!singleButton) {
            builder.setNegativeButton(leftText, (d, which) -> {
                if (onClickListener != null) {
                    onClickListener.onLeftClick();
                }
            });
        }
        // Keeps the shown dialog for the next call's dismiss check.
        dialog = builder.show();
    }

    public interface OnClickListener {
        void onLeftClick();

        void onRightClick();
    }
}
