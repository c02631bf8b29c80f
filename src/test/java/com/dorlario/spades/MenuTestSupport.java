package com.dorlario.spades;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import utility.GameUtils;

/** The main menu as Splash leaves it, and the screens its buttons open. */
final class MenuTestSupport {

    static ActivityController<HomeScreen> home;

    private MenuTestSupport() {
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts the menu with Splash's sizes. */
    static HomeScreen startHome() {
        GameUtils.screenWidth = 720;
        GameUtils.screenHeight = 1280;
        GameUtils.aspectRatio = 1280f / 720f;
        GameUtils.designWidth = GameUtils.getInstance().getDialogWidth();
        home = Robolectric.buildActivity(HomeScreen.class).setup();
        idle(1500);
        return home.get();
    }

    /** The newest dialog still showing that holds the view. */
    static Dialog shownWith(int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) return dialog;
        }
        throw new AssertionError("no dialog shows " + viewId);
    }

    /** A finger's press and lift on the view (the win screen's tiles act on touch). */
    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Starts the screen that the activity started last, with the intent it used. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !screen.getName().equals(next.getComponent().getClassName()))
            throw new AssertionError("expected " + screen.getSimpleName() + ", started " + next);
        home.pause().stop();
        ActivityController<T> opened = Robolectric.buildActivity(screen, next).setup();
        idle(500);
        return opened;
    }

    /** Taps a menu button (the menu drops taps within a second of the last) and starts its screen. */
    static <T extends Activity> ActivityController<T> open(int button, Class<T> screen) {
        idle(1000);
        home.get().findViewById(button).performClick();
        return follow(home.get(), screen);
    }

    /** Closes the screen as its close button left it and brings the menu back to the front. */
    static void backToMenu(ActivityController<? extends Activity> screen) {
        screen.pause().stop().destroy();
        home.restart().resume();
        idle(500);
    }
}
