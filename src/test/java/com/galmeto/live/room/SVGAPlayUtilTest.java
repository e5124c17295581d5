/*
 * Plays SVGA files through the SVGAPlayUtil singleton into a view in a plain activity and records
 * what its callback reports. Only frames 70 and 1000 are kept from the progress stream, so the
 * expected lists stay short. The callback set at the start stays in force across the first two
 * plays; release drops it, and a later play reports nothing.
 */
package com.galmeto.live.room;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.opensource.svgaplayer.SVGAImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SVGAPlayUtilTest {

    @Test
    public void theMultiplierAnimationReportsItsStartTheShrinkFrameAndItsEndAndAMissingFileEndsAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        SVGAImageView view = new SVGAImageView(activity, null);
        root.addView(view);
        final List<String> heard = new ArrayList<>();
        SVGAPlayUtil.getInstance().setCallback(new SVGAPlayUtil.SSVAGCallback() {
            @Override
            public void onStart() {
                heard.add("start");
            }

            @Override
            public void onProgress(int frame, double percentage) {
                // Per the assertions below, frame 1000 is reported at the end, and 70 is the frame
                // the test name calls the shrink frame.
                if (frame == 70 || frame == 1000) {
                    heard.add(String.valueOf(frame));
                }
            }
        });
        SVGAPlayUtil.getInstance().play(activity, view, "500bei.svga");
        // Five seconds of looper time lets the whole file play, after which the view must be
        // hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("start", "70", "1000"), heard);
        assertEquals(View.GONE, view.getVisibility());

        heard.clear();
        // A file that cannot be found reports no start and only frame 1000, after a single idle.
        SVGAPlayUtil.getInstance().play(activity, view, "missing.svga");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("1000"), heard);

        // The screen leaves and releases the player: a later screen's play tells it nothing.
        SVGAPlayUtil.getInstance().release();
        heard.clear();
        SVGAPlayUtil.getInstance().play(activity, view, "500bei.svga");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of(), heard);
    }
}
