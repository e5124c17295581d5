package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for SVGAPlayer's animation view (a renderer): nothing is drawn, but the frames of its
 * SVGADrawable's animation are stepped at the animation's frame rate, looping until stopped, and
 * reported to the callback (onStep per frame, onRepeat at each loop's end, onFinished on stop).
 */
public class SVGAImageView extends ImageView {
    private SVGACallback callback;
    private boolean running;
    private int frame;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            SVGAVideoEntity video = ((SVGADrawable) getDrawable()).getVideoItem();
            if (frame == video.getFrames()) {
                frame = 0;
                if (callback != null) {
                    callback.onRepeat();
                }
            }
            if (running) {
                if (callback != null) {
                    callback.onStep(frame, (frame + 1) / (double) video.getFrames());
                }
                frame++;
                postDelayed(this, 1000 / video.getFPS());
            }
        }
    };

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAnimating() {
        return running;
    }

    public void startAnimation() {
        removeCallbacks(step);
        if (getDrawable() instanceof SVGADrawable) {
            running = true;
            frame = 0;
            post(step);
        }
    }

    public void stopAnimation() {
        // Keeps the drawable, unlike SVGAPlayer, where stopAnimation() clears it by default
        // (clearsAfterStop).
        stopAnimation(false);
    }

    public void stopAnimation(boolean clear) {
        removeCallbacks(step);
        if (clear) {
            setImageDrawable(null);
        }
        if (running) {
            running = false;
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }
}
