package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the live video SDK's pusher (a camera and an encoder can't be had; nothing is
 * streamed). Pushing asks the push URL's server every second: the first answer reports the push
 * begin, a refusal or a server that can't be reached a network disconnect, which ends the push.
 * Events reach the listener on the main thread.
 */
public class TXLivePusher {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private ITXLivePushListener listener;
    private String url;
    private volatile Thread pushing;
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

    /**
     * Only flips a flag here; the SDK switches between the front and back cameras.
     */
    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public int startPusher(String url) {
        this.url = url;
        pushing = url == null ? null : new Thread(() -> push(url), "TXLivePusher");
        if (pushing != null) {
            pushing.setDaemon(true);
            pushing.start();
        }
        return 0;
    }

    private void push(String pushUrl) {
        Thread self = Thread.currentThread();
        boolean begun = false;
        while (pushing == self) {
            boolean connected;
            try (Response response = CLIENT.newCall(new Request.Builder().url(pushUrl).build()).execute()) {
                connected = response.isSuccessful();
            } catch (IOException | IllegalArgumentException e) {
                connected = false;
            }
            if (!connected || !begun) {
                begun = true;
                final int event = connected ? TXLiveConstants.PUSH_EVT_PUSH_BEGIN : TXLiveConstants.PUSH_ERR_NET_DISCONNECT;
                main.post(() -> {
                    if (pushing == self && listener != null) {
                        // The Bundle is always null here, where the SDK sends one holding the
                        // event's message.
                        listener.onPushEvent(event, null);
                    }
                });
                if (!connected) {
                    return;
                }
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void stopPusher() {
        url = null;
        pushing = null;
    }

    /**
     * Pausing and resuming do nothing here; the SDK stops and restarts sending captured video and
     * audio.
     */
    public void pausePusher() {
    }

    public void resumePusher() {
    }

    public boolean isPushing() {
        return url != null;
    }

    public void snapshot(ITXSnapshotListener listener) {
        // Always hands the listener null at once, where the SDK delivers a captured frame.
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
