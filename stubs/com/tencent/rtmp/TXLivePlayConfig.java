package com.tencent.rtmp;

/** Stand-in for the live video SDK's player settings (nothing is decoded here). */
public class TXLivePlayConfig {
    /**
     * Every setter of this config is ignored here, unlike the SDK's, which tunes playback.
     */
    public void setAutoAdjustCacheTime(boolean auto) {
    }

    public void setMinAutoAdjustCacheTime(float seconds) {
    }

    public void setMaxAutoAdjustCacheTime(float seconds) {
    }

    public void enableAEC(boolean enable) {
    }
}
