/*
 * Copies plain text to the system clipboard through ClipboardManager.
 */
package com.quararen.ut;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** The clipboard. */
public class ClipboardUtil {

    /** Puts text on the clipboard. */
    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text serves as both the clip's label and its content, and the new clip replaces
        // whatever was on the clipboard.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }
}
