/*
 * Runs the app as the system would launch it, starting from the manifest's launcher intent. It
 * builds that activity, lets the main looper run, and draws the window into a PNG under
 * target/screens. It then follows the next activity the screen started, for at most two screens.
 * Each step prints the screen's name, whether it finished and what it opened.
 */
package com.dorlario.spades;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command: opens the launcher activity of the manifest as the system does, follows the
 * screens it opens, prints each one and saves it as target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // At most two steps; the loop ends early when a screen started nothing.
        for (int step = 0; step < 2 && intent != null; step++) {
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity shown = Robolectric.buildActivity(screen, intent).setup().get();
            // The 1000 ms wait lets the first layout and start-up work finish before the window is
            // drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            System.out.println("Screen shown: " + screen.getSimpleName());
            save(shown.getWindow().getDecorView(), screen.getSimpleName());
            // With the 1000 ms before, 3500 ms pass in all, enough for a screen that opens the
            // next one on a 3 s timer to have done so.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            intent = shadowOf(shown).getNextStartedActivity();
            // A finished screen with an opened intent hands over; one that stays ends the loop
            // when it opened nothing.
            System.out.println(screen.getSimpleName() + (shown.isFinishing() ? " finished" : " stays")
                    + (intent == null ? "" : ", opened " + intent.getComponent().getShortClassName()));
        }
    }

    private static void save(View decor, String name) throws Exception {
        // The bitmap takes the decor view's laid-out size; native graphics mode makes the drawing
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens when missing, so the first save does not fail.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
