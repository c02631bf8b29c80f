package com.dorlario.spades;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import utility.GamePreferences;
import utility.GameUtils;

/** The main menu as Splash leaves it, the screens and dialogs it opens, and the user's taps, for every test. */
public final class MenuTestSupport {

    /** The menu that launchHome started last. */
    public static ActivityController<HomeScreen> home;

    private MenuTestSupport() {
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The screen size Splash measures (landscape, short side in screenWidth). */
    public static void splashSizes() {
        GameUtils.screenWidth = 720;
        GameUtils.screenHeight = 1280;
        GameUtils.aspectRatio = 1280f / 720f;
        GameUtils.designWidth = GameUtils.getInstance().getDialogWidth();
    }

    /** The main menu as Splash starts it, before its own start-up has run. */
    public static HomeScreen launchHome() {
        splashSizes();
        // A fresh process: no helper or store-return offer left over from an earlier test's screens.
        HomeScreen.freeDiamondDialog = null;
        HomeScreen.pendingRewardDialog = false;
        // A player who has allowed the reminders (HomeScreenTest covers the request).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        home = Robolectric.buildActivity(HomeScreen.class).setup();
        return home.get();
    }

    /** The main menu once its start-up (the dialogs it opens by itself) has run. */
    public static HomeScreen startHome() {
        launchHome();
        idle(1500);
        return home.get();
    }

    /** Today's daily bonus as already taken: the day, month and year the menu compares with. */
    public static void dailyBonusTakenToday() {
        Calendar today = Calendar.getInstance();
        GamePreferences.setSavedDayOfMonth(today.get(Calendar.DAY_OF_MONTH));
        GamePreferences.setSavedMonth(today.get(Calendar.MONTH));
        GamePreferences.setSavedYear(today.get(Calendar.YEAR));
    }

    /** Taps a menu button and starts its screen. */
    public static <T extends Activity> ActivityController<T> open(int button, Class<T> screen) {
        return open(home.get(), button, screen);
    }

    /** Taps a view of the screen (screens drop taps within a second of the last) and starts the screen it opens. */
    public static <T extends Activity> ActivityController<T> open(Activity from, int viewId, Class<T> screen) {
        idle(1100);
        click(from.findViewById(viewId));
        return follow(from, screen);
    }

    /** Starts the screen that the activity started last, with the intent it used; the menu goes behind it. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !screen.getName().equals(next.getComponent().getClassName()))
            throw new AssertionError("expected " + screen.getSimpleName() + ", started " + next);
        return open(next, screen, home != null && from == home.get() ? home : null);
    }

    /** Builds the screen for the intent; the screen below it (if given) is paused and stopped first. */
    public static <T extends Activity> ActivityController<T> open(Intent next, Class<T> screen, ActivityController<?> below) {
        if (below != null) below.pause().stop();
        ActivityController<T> opened = Robolectric.buildActivity(screen, next).setup();
        idle(600);
        return opened;
    }

    /** Closes the screen on top (as its close button left it) and brings the one below back to the front. */
    public static void backTo(ActivityController<?> below, ActivityController<?> top) {
        top.pause().stop().destroy();
        below.restart().resume();
        idle(500);
    }

    public static void backToMenu(ActivityController<? extends Activity> screen) {
        backTo(home, screen);
    }

    /** The newest dialog still showing that holds all the view ids, or null. */
    public static Dialog shownWith(int... viewIds) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            boolean all = shown.get(i).isShowing();
            for (int id : viewIds) all = all && shown.get(i).findViewById(id) != null;
            if (all) return shown.get(i);
        }
        return null;
    }

    /** Text of the view id in the newest dialog still showing that holds it. */
    public static String dialogText(int viewId) {
        Dialog dialog = shownWith(viewId);
        return dialog == null ? null : dialogText(dialog, viewId);
    }

    public static String dialogText(Dialog dialog, int viewId) {
        return ((TextView) dialog.findViewById(viewId)).getText().toString();
    }

    /**
     * A tap the user could make, once the screen has settled and a scrolling parent has brought the
     * view in: the view must be shown, enabled and whole inside its window on the screen.
     */
    public static void click(View view) {
        idle(20);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        DisplayMetrics screen = view.getResources().getDisplayMetrics();
        if (!view.getGlobalVisibleRect(new Rect()) || at[0] < 0 || at[1] < 0
                || at[0] + view.getWidth() > screen.widthPixels || at[1] + view.getHeight() > screen.heightPixels)
            throw new AssertionError("out of reach: " + view + " at " + at[0] + "," + at[1]);
        shadowOf(view).checkedPerformClick();
    }

    /** A finger's press and lift on the view, for views that act on touch rather than click. */
    public static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** After a game the menu offers to remove ads 1 time in 3; the player closes the offer and the result follows. */
    public static void closeRemoveAdsOffer() {
        Dialog offer = shownWith(R.id.btnRemoveAD);
        if (offer != null) {
            click(offer.findViewById(R.id.btnClose));
            idle(1100);
        }
    }

    /** Says yes to the watch-ad prompt and lets the rewarded ad run. */
    public static void watchAd() {
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    /** Waits out the reward popup's opening (4 s), taps its collect button and lets the reward arrive (3 s). */
    public static void collectReward(Dialog popup) {
        idle(4000);
        click(popup.findViewById(R.id.btn_levelUpCollect));
        idle(3000);
    }

    /**
     * A device drops the view animations of a dialog's views when they detach on dismiss, so
     * their end listeners never run; Robolectric keeps stepping them. Stop them as the device does.
     */
    public static void dropAnimationsOnDismiss(Dialog dialog) {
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
}
