/*
 * Starts a LiveServer before each test, points every host of the app's cached HostConfig at it and
 * signs in, then stops it afterwards. Tests read and change the shared server field to see or
 * alter what the server holds. post() acts as a second client against that same server.
 * waitUntil() keeps the main looper running until the app's asynchronous results arrive, swipe()
 * drives touch input, and texts() reads what is shown.
 */
package com.talbevia.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.base.bean.HostConfig;
import com.galmeto.base.env.EnvironmentConfig;
import com.quararen.json.JsonUtil;

import org.junit.rules.ExternalResource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.LiveServer;
import signin.SignIn;

/**
 * Runs the replacement server for one test, writes the HostConfig that points the app at it and
 * signs in as 10001, as the start does.
 */
public class ServerRule extends ExternalResource {

    public LiveServer server;

    @Override
    protected void before() throws Throwable {
        server = LiveServer.start();
        String url = server.url();
        // All four host keys get the same URL, so every request the app builds from the host
        // config reaches this one server. The big group id is taken from LiveServer so the app and
        // the server agree on it. The config is written before signIn.
        EnvironmentConfig.updateCahceConfig(JsonUtil.fromJson("{\"main\":\"" + url + "\",\"socket\":\"" + url
                + "\",\"qyweb\":\"" + url + "\",\"static\":\"" + url
                + "\",\"qyimBigGroupID\":\"" + LiveServer.BIG_GROUP + "\"}", HostConfig.class));
        SignIn.signIn("10001", "123456");
    }

    @Override
    protected void after() {
        try {
            server.stop();
        } catch (java.io.IOException slowShutdown) {
            // MockWebServer gives up after waiting 5 s for its connections on a loaded machine;
            // the test's checks are done by then, and the next test starts its own server.
        }
    }

    /** Posts a form to the server as another client would, and gives its answer. */
    public String post(String path, String... pairs) throws Exception {
        okhttp3.FormBody.Builder body = new okhttp3.FormBody.Builder();
        // The pairs alternate name and value, so post("follow", "touid", "20001") sends
        // touid=20001. An odd count throws ArrayIndexOutOfBoundsException when it reads the value
        // after the last name.
        for (int i = 0; i < pairs.length; i += 2) {
            body.add(pairs[i], pairs[i + 1]);
        }
        // try-with-resources closes the response, which frees its connection before after() stops
        // the server.
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(server.url() + "/" + path).post(body.build()).build()).execute()) {
            // OkHttp does not throw on a non-2xx status, so an error answer also comes back as
            // text.
            return response.body().string();
        }
    }

    /** Runs the main looper until the condition holds; fails after thirty seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline uses wall-clock time because the server and the app's network calls run on
        // real threads.
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            // idle() runs the main-looper tasks that are already due, which hands the results that
            // background threads posted to the app before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The condition is checked before the deadline, so a condition that becomes true in
            // the last pass still succeeds.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The pause gives the server and network threads time to post their results between
            // checks.
            Thread.sleep(20);
        }
    }

    /**
     * A finger down the middle of the activity's window at from, five moves 20 ms apart to to, then up
     * (fractions of its height), a second after the last events: a frame drawn then ends the scrolls under way.
     */
    public static void swipe(Activity activity, float from, float to) {
        View window = activity.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        // Every event carries the same down time, which ties them into one gesture.
        long down = SystemClock.uptimeMillis();
        float x = window.getWidth() / 2f;
        float h = window.getHeight();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, h * from, 0));
        // With from 0.8 and to 0.2 on a height of 1000, the moves are at y 680, 560, 440 and 320,
        // and the up is at 200. Each step advances the looper clock 20 ms, so the events have
        // distinct times for velocity.
        for (int i = 1; i <= 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    i < 5 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, h * (from + (to - from) * i / 5), 0));
        }
    }

    /** The texts of the shown TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only the view's own visibility flag is checked, and an invisible or gone view
        // contributes nothing from its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty TextViews are left out, so the list holds only shown strings.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // The walk is depth-first in child-index order, which gives the layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
