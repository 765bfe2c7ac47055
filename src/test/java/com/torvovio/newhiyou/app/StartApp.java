/*
 * Runs the app end to end to take pictures rather than to check behaviour. It reads the launcher
 * intent from the package manager, builds that activity, waits for MainActivity and gives it six
 * seconds of looper time. It then builds every activity that was started meanwhile. Each screen
 * reached goes through picture, which lays the window out at the display size of the @Config
 * qualifiers and writes a PNG; NATIVE graphics mode makes the drawing produce real pixels. The
 * number prefix of each file follows the order in which screens were reached.
 */
package com.torvovio.newhiyou.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import com.torvovio.newhiyou.app.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The start of the program, not a test: with the backend running (AppTest's runner starts it and
 * names it through hiyou.api.base), the Application from the manifest is up; this opens the
 * manifest's LAUNCHER activity, lets the splash hand over to MainActivity, and saves a picture of
 * each screen reached to target/screens/. Run: mvn -B test -Dtest=StartApp
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no LAUNCHER activity in the manifest", launch);
        // The class named by the launch intent is loaded by name and narrowed with asSubclass,
        // which throws ClassCastException if it is no Activity.
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        picture(splash, "1-" + splash.getClass().getSimpleName());
        MainActivity main = nextActivity(MainActivity.class);
        // six seconds of the app's clock: its requests answered and its delayed work done
        long shown = SystemClock.uptimeMillis();
        // This measures the app's uptime clock, not wall time. waitUntil moves it 20 ms per pass,
        // so the wait ends after about 301 passes, once more than 6000 ms have gone by.
        waitUntil("the main screen to settle", () -> SystemClock.uptimeMillis() - shown > 6000);
        picture(main, "2-MainActivity");
        // the screens opened meanwhile; system screens such as the permission request are passed over
        ShadowApplication shadowApp = shadowOf(app);
        int n = 3;
        // Drains the queue until it is empty; screens built here that start further screens are
        // picked up by later turns of the same loop.
        for (Intent next; (next = shadowApp.getNextStartedActivity()) != null; ) {
            // Only explicit intents carry a component; implicit ones, such as system screens, are
            // skipped and take no number.
            if (next.getComponent() != null) {
                Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                // A condition that is true at once still idles the main looper once, so the new
                // screen's posted work runs before its picture.
                waitUntil("the screen to settle", () -> true);
                picture(screen, n++ + "-" + screen.getClass().getSimpleName());
            }
        }
    }

    /** Lays the window out at the configured phone size and saves it as target/screens/NAME.png. */
    static void picture(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // With w360dp-h640dp-xhdpi the scale is 2, so the window is 720 × 1280 pixels.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // EXACTLY specs force the full display size whatever the layouts ask for; without measure
        // and layout the decor view could be drawn at 0 × 0.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens the first time; its result is ignored, so an existing directory
        // does no harm.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file);
    }
}
