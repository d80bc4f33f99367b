/*
 * Runs the app end to end as one test. The launcher activity is resolved from the package manager
 * instead of being named in code, and the activity it starts is built from the recorded intent.
 * PNGs are written along the way, and the server is stopped in finally so a failed step still
 * shuts it down. Native graphics mode and the fixed 360x640 mdpi screen make the screenshots real
 * pixels at a stable size.
 */
package com.sms.cash.counter.calculator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import com.sms.cash.counter.calculator.request.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import server.SettingsServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example: plays the host's part. It starts the settings server stand-in, points the
 * app at it, launches the manifest's launcher activity, runs the clock until the activity that
 * it starts is up, and writes a screenshot of each screen under target/screenshots/.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        SettingsServer server = new SettingsServer(0, new File("stubs/server/settings.json"));
        LocalServer.pointAppAt(server.baseUrl());
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
            screenshot(splash, "splash"); // the first frame starts the logo's fade-in
            // Because the same name is reused, this 1.5 s frame overwrites the first splash shot.
            ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
            screenshot(splash, "splash");

            // Brings the clock 4.5 s past launch, beyond the point where the splash starts its
            // next activity; earlier, next would be null and the next line would throw.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            Intent next = shadowOf(splash).getNextStartedActivity();
            Class<? extends Activity> nextClass =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Robolectric records started activities without launching them, so the test builds
            // the next one itself from the recorded intent.
            Activity main = Robolectric.buildActivity(nextClass, next).setup().get();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            screenshot(main, "main");
            System.out.println("Started " + nextClass.getSimpleName() + "; screenshots in target/screenshots/");
        } finally {
            server.stop();
        }
    }

    /**
     * Draws the window's decor view into an ARGB bitmap at its current laid-out size and writes it
     * as a lossless PNG under target/screenshots.
     */
    static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Nothing draws frames here, so set the drawing time that running animations read.
        Field attachInfo = View.class.getDeclaredField("mAttachInfo");
        attachInfo.setAccessible(true);
        Object info = attachInfo.get(root);
        Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
        drawingTime.setAccessible(true);
        drawingTime.setLong(info, SystemClock.uptimeMillis());
        // The decor view must already have a nonzero size, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        // The result of mkdirs is ignored; if the folder can't be made, opening the stream throws.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
