package com.tencent.rtmp;

import android.graphics.Bitmap;

/** Stand-in for the live video SDK's pusher settings (nothing is encoded here). */
public class TXLivePushConfig {
    /**
     * Every setter of this config is ignored here; the SDK's config sets how the pusher captures
     * and encodes.
     */
    public void enableScreenCaptureAutoRotate(boolean enable) {
    }

    public void setPauseImg(Bitmap bitmap) {
    }

    public void setPauseImg(int seconds, int fps) {
    }

    public void setPauseFlag(int flag) {
    }

    public void enableAEC(boolean enable) {
    }

    public void setHardwareAcceleration(int mode) {
    }

    public void setAudioSampleRate(int rate) {
    }

    public void setVideoResolution(int resolution) {
    }

    public void setMinVideoBitrate(int kbps) {
    }

    public void setMaxVideoBitrate(int kbps) {
    }

    public void setAutoAdjustBitrate(boolean auto) {
    }

    public void enablePureAudioPush(boolean enable) {
    }
}
