/*
 * Tests HomeScreenSetting, opened from HomeScreen. Every setting button cycles through its options
 * and stores them in GamePreferences. The music button stops and starts BackgroundSoundService.
 * The reset-rules button finishes the screen and, once confirmed on the menu, restores the rule
 * defaults. The first and last tests reopen the screen to check that it shows what was stored.
 */
package com.dorlario.spades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import utility.BackgroundSoundService;
import utility.GamePreferences;

/** The main menu's settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenSettingTest {

    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void eachControlStepsThroughItsOptionsStoringAndShowingThem() {
        MenuTestSupport.startHome();
        ActivityController<HomeScreenSetting> screen = MenuTestSupport.open(R.id.btnSettings, HomeScreenSetting.class);
        // Each row holds a button id, its option count n and a getter for the stored value. The
        // getter lets the test check the stored setting, not only the label.
        Object[][] controls = {
                {R.id.btnSound, 2, (Supplier<Object>) GamePreferences::isSoundEffectsEnabled},
                {R.id.btnMusic, 2, (Supplier<Object>) GamePreferences::isMusicOn},
                {R.id.btnVibration, 2, (Supplier<Object>) GamePreferences::isVibrationOn},
                {R.id.btnNotification, 2, (Supplier<Object>) GamePreferences::isNotificationOn},
                {R.id.btnHint, 2, (Supplier<Object>) GamePreferences::isHintOn},
                {R.id.btnAutoSort, 2, (Supplier<Object>) GamePreferences::isAutoSortOn},
                {R.id.btnAnimation, 2, (Supplier<Object>) GamePreferences::isAnimationOn},
                {R.id.btnBlindBid, 2, (Supplier<Object>) GamePreferences::isBlindBidAvailable},
                {R.id.btnGameSpeed, 3, (Supplier<Object>) GamePreferences::getGameSpeed},
                {R.id.btnLeadingSpades, 2, (Supplier<Object>) GamePreferences::getLeadingSpades},
                {R.id.btnNilPoints, 3, (Supplier<Object>) GamePreferences::getNilPoints},
                {R.id.btnBlindNilPoints, 3, (Supplier<Object>) GamePreferences::getBlindNilPoints},
                {R.id.btnTopTrumps, 6, (Supplier<Object>) GamePreferences::getTopTrumpsIndex},
                {R.id.btnMinPoints, 4, (Supplier<Object>) GamePreferences::getMinPoints},
                {R.id.btnMaxPoints, 4, (Supplier<Object>) GamePreferences::getMaxPoints},
        };
        String[] last = new String[controls.length];
        for (int c = 0; c < controls.length; c++) {
            int id = (Integer) controls[c][0];
            Supplier<?> stored = (Supplier<?>) controls[c][2];
            Set<String> texts = new HashSet<>();
            // Taps n+1 times and records the text before each tap. For n = 3 the texts are A, B,
            // C, then A again, so the set holds exactly 3, which proves the last tap wrapped back
            // to the first option.
            for (int tap = 0; tap <= (Integer) controls[c][1]; tap++) {
                Object before = stored.get();
                texts.add(shown(screen.get(), id));
                MenuTestSupport.click(screen.get().findViewById(id));
                // Every single tap must change the stored value.
                assertNotEquals(before, stored.get());
            }
            assertEquals(controls[c][1], texts.size());
            // After n+1 taps the control shows its second option, recorded to compare on the new
            // screen.
            last[c] = shown(screen.get(), id);
        }
        // One step past a full round leaves each control off its first option; a new screen shows it.
        MenuTestSupport.backToMenu(screen);
        screen = MenuTestSupport.open(R.id.btnSettings, HomeScreenSetting.class);
        for (int c = 0; c < controls.length; c++) assertEquals(last[c], shown(screen.get(), (Integer) controls[c][0]));
        // These two fix exact labels: nil points reads 50, and max points shows
        // maxPointsOptions[2].
        assertEquals("50", shown(screen.get(), R.id.btnNilPoints));
        assertEquals(String.valueOf(HomeScreenSetting.maxPointsOptions[2]), shown(screen.get(), R.id.btnMaxPoints));
    }

    @Test
    public void musicStopsAndStartsTheBackgroundService() {
        MenuTestSupport.startHome();
        HomeScreenSetting settings = MenuTestSupport.open(R.id.btnSettings, HomeScreenSetting.class).get();
        MenuTestSupport.click(settings.findViewById(R.id.btnMusic));
        // The first tap turns music off, which shows up as a stopped-service intent. Clearing the
        // started services first means the next started intent can only come from the second tap.
        Intent stopped = shadowOf(settings).getNextStoppedService();
        assertEquals(BackgroundSoundService.class.getName(), stopped.getComponent().getClassName());
        shadowOf(settings).clearStartedServices();
        MenuTestSupport.click(settings.findViewById(R.id.btnMusic));
        Intent started = shadowOf(settings).getNextStartedService();
        assertEquals(BackgroundSoundService.class.getName(), started.getComponent().getClassName());
        MenuTestSupport.click(settings.findViewById(R.id.btnClose));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void resetAsksOnTheMenuAndRestoresDefaultRules() {
        MenuTestSupport.startHome();
        ActivityController<HomeScreenSetting> screen = MenuTestSupport.open(R.id.btnSettings, HomeScreenSetting.class);
        int[] rules = {R.id.btnLeadingSpades, R.id.btnNilPoints, R.id.btnBlindNilPoints, R.id.btnBlindBid,
                R.id.btnTopTrumps, R.id.btnMinPoints, R.id.btnMaxPoints};
        String[] defaults = new String[rules.length];
        // Records each rule's shown default, then taps it once, so every rule differs from its
        // default before the reset.
        for (int i = 0; i < rules.length; i++) {
            defaults[i] = shown(screen.get(), rules[i]);
            MenuTestSupport.click(screen.get().findViewById(rules[i]));
        }
        // Reset finishes the settings screen. Its confirmation appears on the menu and is accepted
        // with the right button.
        MenuTestSupport.click(screen.get().findViewById(R.id.btnResetRules));
        assertTrue(screen.get().isFinishing());
        MenuTestSupport.backToMenu(screen);
        MenuTestSupport.click(MenuTestSupport.shownWith(R.id.btnRight).findViewById(R.id.btnRight));

        screen = MenuTestSupport.open(R.id.btnSettings, HomeScreenSetting.class);
        // A fresh settings screen must show every recorded default.
        for (int i = 0; i < rules.length; i++) assertEquals(defaults[i], shown(screen.get(), rules[i]));
    }
}
