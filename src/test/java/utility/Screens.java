package utility;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

/** The screen size Splash leaves (landscape, short side in screenWidth), and the main looper. */
final class Screens {

    private Screens() {
    }

    static void splashSizes() {
        GameUtils.screenWidth = 720;
        GameUtils.screenHeight = 1280;
        GameUtils.aspectRatio = 1280f / 720f;
        GameUtils.designWidth = GameUtils.getInstance().getDialogWidth();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
