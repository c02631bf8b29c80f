package app.dialogs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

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
        // A fresh process: no helper left over from an earlier test's screen.
        HomeScreen.freeDiamondAdHelper = null;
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

    /**
     * A device drops the view animations of a dialog's views when they detach on dismiss, so
     * their end listeners never run; Robolectric keeps stepping them. Stop them as the device does.
     */
    static void dropAnimationsOnDismiss(Dialog dialog) {
        dialog.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                clearAnimations(v);
            }
        });
    }

    private static void clearAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) clearAnimations(((ViewGroup) view).getChildAt(i));
        }
    }

    /** A tap the user could make: the view must be shown and enabled. */
    static void click(View view) {
        shadowOf(view).checkedPerformClick();
    }

    /** A finger press and lift on the view, for views that act on touch rather than click. */
    static void touch(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Says yes to the watch-ad prompt and lets the rewarded ad run. */
    static void watchAd() {
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }
}
