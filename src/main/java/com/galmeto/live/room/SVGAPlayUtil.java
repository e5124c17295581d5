package com.galmeto.live.room;

import android.content.Context;
import android.view.View;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.quararen.logger.LogUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Single shared player. It holds only the last view, parser and callback, so each play call takes
 * over from any earlier one.
 */
public class SVGAPlayUtil {
    private static          SVGAPlayUtil instance;
    private                 SSVAGCallback callback;
    private                 SVGAParser    parser;
    private                 SVGAImageView imageView;
    /**
     * Listener attached to every animation started here. It forwards progress to the callback. onFinished()
     * hides the view and reports progress 1000 with frame 0.
     */
    private SVGACallback svgaCallback = new SVGACallback() {
        @Override
        public void onStep(int frame, double percentage) {
            if (callback != null) {
                callback.onProgress(frame, percentage);
            }
        }

        @Override
        public void onRepeat() {
            imageView.stopAnimation();
        }

        @Override
        public void onFinished() {
            imageView.clearAnimation();
            imageView.setVisibility(View.GONE);
            if (callback != null) {
                callback.onProgress(1000, 0);
            }
        }

        @Override
        public void onPause() {

        }
    };

    private SVGAPlayUtil() {

    }

    /**
     * Created lazily on first use. The class lock guards the second null check.
     */
    public static SVGAPlayUtil getInstance() {
        if (instance == null) {
            synchronized (SVGAPlayUtil.class) {

                if (instance == null) {
                    instance = new SVGAPlayUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Only one callback is held; setting a new one replaces it for all plays, including those
     * already running.
     */
    public void setCallback(SSVAGCallback callback) {
        this.callback = callback;
    }

    /**
     * 使用SVGAVideoEntity播放，默认每次都会重新解析SVGA资源文件
     *
     * @param svgaName   SVGA文件名称
     */
    private void playWithEntity(final Context context, final SVGAImageView imageView,
                                final String svgaName, final SVGADynamicEntity dynamicEntity) {
        // The parser is built from the first context given and reused until release clears it.
        if (parser == null) {
            parser = new SVGAParser(context);
        }
        this.imageView = imageView;
        this.imageView.clearAnimation();
        try {
            parser.parse(svgaName, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                    // Released while parsing: the screen is gone.
                    if (SVGAPlayUtil.this.imageView == null) {
                        return;
                    }
                    SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                    // Reads the view from the field, not the parameter. If another play starts
                    // before parsing ends, the drawable goes to the newer view.
                    SVGAPlayUtil.this.imageView.setImageDrawable(drawable);
                    SVGAPlayUtil.this.imageView.startAnimation();

                    SVGAPlayUtil.this.imageView.setCallback(svgaCallback);
                    if (callback != null) {
                        callback.onStart();
                    }
                }

                @Override
                public void onError() {
                    LogUtil.error("---SVGA--onError>");
                }
            });
        } catch (Exception e) {
            System.out.print(true);
        }
    }

    /**
     * 解析并播放SVGA资源，默认每次都会重新解析SVGA资源文件
     */
    public void play(final Context context, final SVGAImageView svgaImageView, String urlOrPath) {
        if (parser == null) {
            parser = new SVGAParser(context);
        }
        this.imageView = svgaImageView;
        this.imageView.clearAnimation();
        parser.parse(urlOrPath, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                // Released while parsing: the screen is gone.
                if (imageView == null) {
                    return;
                }
                SVGADrawable drawable = new SVGADrawable(videoItem);
                // Made visible again because onFinished() in the listener sets the view to GONE when a run
                // ends.
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(drawable);
                imageView.startAnimation();

                imageView.setCallback(svgaCallback);
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onError() {
                if (imageView == null) {
                    return;
                }
                // Nothing plays: report the end, so that a queue waiting on it moves on.
                svgaCallback.onFinished();
            }
        });
    }

    /**
     * Drops the view and the callback, so that the shared player keeps no screen. If no view was
     * ever set, the parser is kept; otherwise the next play builds a new parser.
     */
    public void release() {
        if (imageView != null) {
            imageView.stopAnimation(true);
            parser = null;
            imageView = null;
        }
        callback = null;
    }

    public interface SSvgaCallback{
        void onStart();

        void onProcess();

        void onEnd();

    }

    public interface SSVAGCallback {
        public void onStart();
        public void onProgress(int frame, double percentage);
    }
}
