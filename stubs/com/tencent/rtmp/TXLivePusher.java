package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Stand-in for the live video SDK's pusher (a camera and an encoder can't be had; nothing is
 * streamed). Starting a push reports the push begin to the listener on the main thread.
 */
public class TXLivePusher {

    private final Handler main = new Handler(Looper.getMainLooper());
    private ITXLivePushListener listener;
    private String url;
    private boolean mirror;
    private boolean frontCamera = true;

    public TXLivePusher(Context context) {
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXLivePushConfig config) {
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setVideoProcessListener(VideoCustomProcessListener listener) {
    }

    public void setBeautyFilter(int style, int beauty, int white, int ruddy) {
    }

    public void setMicVolume(float volume) {
    }

    public void startCameraPreview(TXCloudVideoView view) {
    }

    public void stopCameraPreview(boolean clear) {
    }

    public void stopScreenCapture() {
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public int startPusher(String url) {
        this.url = url;
        main.post(() -> {
            if (listener != null && url != null) {
                listener.onPushEvent(TXLiveConstants.PUSH_EVT_PUSH_BEGIN, null);
            }
        });
        return 0;
    }

    public void stopPusher() {
        url = null;
    }

    public void pausePusher() {
    }

    public void resumePusher() {
    }

    public boolean isPushing() {
        return url != null;
    }

    public void snapshot(ITXSnapshotListener listener) {
        listener.onSnapshot(null);
    }

    public interface VideoCustomProcessListener {
        int onTextureCustomProcess(int textureId, int width, int height);

        void onDetectFacePoints(float[] points);

        void onTextureDestoryed();
    }

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bitmap);
    }
}
