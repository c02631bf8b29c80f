package com.dorlario.spades;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import utility.GameUtils;

/** Opens the shop screens the way the main menu does, after Splash has measured the screen. */
final class ShopScreens {

    private ShopScreens() {
    }

    /** The main menu as Splash starts it. */
    static HomeScreen launchHome() {
        GameUtils.screenWidth = 720;
        GameUtils.screenHeight = 1280;
        GameUtils.aspectRatio = 1280f / 720f;
        GameUtils.designWidth = GameUtils.getInstance().getDialogWidth();
        return Robolectric.buildActivity(HomeScreen.class).setup().get();
    }

    /** The main menu once its own start-up (daily reward, its coin animation) is over. */
    static HomeScreen startHome() {
        HomeScreen home = launchHome();
        idle(4000);
        // First launch opens EditProfile by itself; drop what the menu started on its own.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        return home;
    }

    /** Taps a view of the current screen and builds the screen it starts. */
    static <T extends Activity> ActivityController<T> open(Activity from, int viewId, Class<T> type) {
        idle(1100);
        from.findViewById(viewId).performClick();
        return follow(from, type);
    }

    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
        }
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        idle(600);
        return c;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Text of the view id in the newest dialog still showing that holds it. */
    static String dialogText(int viewId) {
        Dialog d = shownWith(viewId);
        return d == null ? null : ((TextView) d.findViewById(viewId)).getText().toString();
    }

    /** The newest dialog still showing that holds all the view ids. */
    static Dialog shownWith(int... viewIds) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            boolean all = shown.get(i).isShowing();
            for (int id : viewIds) all = all && shown.get(i).findViewById(id) != null;
            if (all) return shown.get(i);
        }
        return null;
    }
}
