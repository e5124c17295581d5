/*
 * A TXCloudVideoView subclass that adds nothing; its constructor only passes the context and
 * attributes through.
 */
package com.galmeto.live.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.rtmp.ui.TXCloudVideoView;

/** The room's video surface (big and small window). */
public class TCVideoView extends TXCloudVideoView {

    public TCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
