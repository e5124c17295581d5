/*
 * Callback pair for a combo button: one call per tap, and one when its countdown ends.
 */
package com.galmeto.lib_giftview.callback;

import android.widget.RelativeLayout;

/** Hears a combo button: each tap, and the end of its countdown. */
public interface DoubleClickListener {

    void onDoubleClick(RelativeLayout view);

    void onDoubleClickCancel(RelativeLayout view);
}
