package com.tencent.rtmp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the live video SDK's player (a device's decoder can't be had; nothing is shown).
 * Playing a URL asks the stream's server for it every second: the first answer reports the first
 * frame, a stream that is gone (HTTP 404) the play end, a server that can't be reached a network
 * disconnect. Events reach the listener on the main thread.
 */
public class TXLivePlayer {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private Thread playing;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setRenderRotation(int rotation) {
    }

    public void setRenderMode(int mode) {
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    public void enableHardwareDecode(boolean enable) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    /**
     * The type argument is ignored here; the SDK player uses it to pick the stream's format.
     */
    public int startPlay(final String url, int type) {
        stopPlay(false);
        playing = new Thread(() -> play(url), "TXLivePlayer");
        playing.setDaemon(true);
        playing.start();
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        if (playing != null) {
            playing.interrupt();
            playing = null;
        }
        return 0;
    }

    /**
     * pause and resume do nothing here; the SDK player halts and restarts playback with them.
     */
    public void pause() {
    }

    public void resume() {
    }

    private void play(String url) {
        Thread self = Thread.currentThread();
        boolean begun = false;
        while (playing == self) {
            int event;
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                event = response.isSuccessful() ? TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME : TXLiveConstants.PLAY_EVT_PLAY_END;
            } catch (IOException | IllegalArgumentException e) {
                event = TXLiveConstants.PLAY_ERR_NET_DISCONNECT;
            }
            if (event != TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME || !begun) {
                begun = true;
                report(self, event);
                if (event != TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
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

    private void report(final Thread self, final int event) {
        main.post(() -> {
            if (playing == self && listener != null) {
                // The Bundle is always null here, where the SDK sends one holding the event's
                // message, so a listener that reads param gets null.
                listener.onPlayEvent(event, null);
            }
        });
    }
}
