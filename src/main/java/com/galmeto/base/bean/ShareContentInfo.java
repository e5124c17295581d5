/*
 * Binds a room view to its LiveModel for a ycshareelement transition; it adds nothing to
 * ShareElementInfo beyond fixing the data type.
 */
package com.galmeto.base.bean;

import android.view.View;

import com.hw.ycshareelement.transition.ShareElementInfo;

/** The room view shared with the room card that opened it. */
public class ShareContentInfo extends ShareElementInfo<LiveModel> {
    public ShareContentInfo(View view, LiveModel data) {
        super(view, data);
    }
}
