/*
 * Launches the app through whatever activity the package manager reports as its launcher rather
 * than a named class. It waits first for rooms from the server and then for fixed real-time
 * pauses, and dumps the visible texts and PNG renderings of the window. Both captures go through
 * write(), which draws the decor view into an ARGB bitmap the size of the window.
 */
package com.talbevia.live;

import static com.talbevia.live.ServerRule.texts;
import static com.talbevia.live.ServerRule.waitUntil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the replacement server, points the app at it and signs in (ServerRule), launches
 * the manifest's launcher activity, prints the texts on screen and writes target/home.png; then
 * taps the me tab, prints its texts and writes target/me.png.
 * Run it with README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    /**
     * The rule's before() runs before start(), so the activity is created with the server's host
     * config and a signed-in user.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This is null when the manifest has no launcher activity, and the next line then throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so the decor view
        // has a size before it is drawn.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        View window = activity.getWindow().getDecorView();
        // Waits until the room list exists and has at least one child laid out.
        waitUntil(() -> {
            RecyclerView rooms = window.findViewById(R.id.rvRooms);
            return rooms != null && rooms.getChildCount() > 0;
        });
        // A fixed two-second real-time pause, run through waitUntil so the looper keeps delivering
        // results, lets images arrive before the capture.
        long images = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > images);
        System.out.println("On screen: " + texts(window));
        write(window, "target/home.png");

        window.findViewById(R.id.tvTabMe).performClick();
        // The me page counts as shown once the text 金币 appears anywhere on screen.
        waitUntil(() -> texts(window).toString().contains("金币"));
        long avatars = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > avatars);
        System.out.println("On screen: " + texts(window));
        write(window, "target/me.png");
    }

    /**
     * The target directory must already exist, because FileOutputStream does not create it. PNG is
     * lossless, so the quality value 100 has no effect.
     */
    private static void write(View window, String file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window written to " + file);
    }
}
