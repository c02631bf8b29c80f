package app.dialogs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.dorlario.spades.HomeScreen;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import utility.GameUtils;

/** Starts the main menu the way Splash leaves it, and runs the main looper. */
final class DialogTestSupport {

    private DialogTestSupport() {
    }

    /** The screen size Splash measures (landscape, short side in screenWidth). */
    static void splashSizes() {
        GameUtils.screenWidth = 720;
        GameUtils.screenHeight = 1280;
        GameUtils.aspectRatio = 1280f / 720f;
        GameUtils.designWidth = GameUtils.getInstance().getDialogWidth();
    }

    static HomeScreen startHome() {
        splashSizes();
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        idle(300);
        return home;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The newest dialog still showing that holds the view id. */
    static Dialog shownWith(int viewId) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) return shown.get(i);
        }
        return null;
    }

    /** Says yes to the watch-ad prompt and lets the rewarded ad run. */
    static void watchAd() {
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }
}
