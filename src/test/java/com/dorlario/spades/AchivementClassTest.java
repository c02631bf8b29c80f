/*
 * Tests the achievements and daily-quest screens opened from HomeScreen, and the counts on their
 * menu badges. Progress is written through GamePreferences before HomeScreen starts, so the badge
 * counts completed, unclaimed entries from the start. Each test reads the screen's rows, claims
 * one through its reward popup, returns to the menu and reads the badge again.
 */
package com.dorlario.spades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import utility.GamePreferences;

/** The main menu's achievements and daily quests, and its badges. */
@RunWith(RobolectricTestRunner.class)
public class AchivementClassTest {

    private static String shown(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String badge(int id) {
        TextView badge = MenuTestSupport.home.get().findViewById(id);
        // A hidden badge reads as an empty string, so a count of zero can be asserted as "".
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** Claims the row's reward and collects it in the popup; the popup pays it. */
    private static void claim(View row) {
        // Claim is enabled only on a completed, unclaimed row. Asserting it first keeps a click on
        // a disabled button from silently doing nothing.
        assertTrue(row.findViewById(R.id.btnClaim).isEnabled());
        MenuTestSupport.click(row.findViewById(R.id.btnClaim));
        Dialog popup = MenuTestSupport.shownWith(R.id.btn_levelUpCollect);
        MenuTestSupport.collectReward(popup);
        assertFalse(popup.isShowing());
    }

    @Test
    public void claimingACompletedAchievementPaysItAndLowersTheMenuBadge() {
        // Achievements 1 and 2 reach their targets, while achievement 4 sits at 4, below its
        // target. So the badge counts 2.
        GamePreferences.updateAchievement1Progress(HomeScreen.achievement1Target);
        GamePreferences.updateAchievement2Progress(HomeScreen.achievement2Target);
        GamePreferences.updateAchievement4Progress(4);
        MenuTestSupport.startHome();
        assertEquals("2", badge(R.id.tvAchievements));

        ActivityController<AchivementClass> screen = MenuTestSupport.open(R.id.btnAchievements, AchivementClass.class);
        ViewGroup list = screen.get().findViewById(R.id.linList);
        // Ten achievement rows. Row 3 is achievement 4, showing "4 / target" with claim disabled.
        assertEquals(10, list.getChildCount());
        assertEquals("Welcome to Spades", shown(list.getChildAt(0), R.id.txtName));
        assertEquals("4 / " + HomeScreen.achievement4Target, shown(list.getChildAt(3), R.id.txtProgress));
        assertFalse(list.getChildAt(3).findViewById(R.id.btnClaim).isEnabled());

        claim(list.getChildAt(0));
        assertTrue(GamePreferences.isAchievement1Collected());
        // 50500 means the claim paid 500 on top of a 50000 balance.
        assertEquals(50500, GamePreferences.getCoins());
        assertFalse(list.getChildAt(0).findViewById(R.id.btnClaim).isEnabled());
        // Once claimed, the row's button stays disabled and shows the claimed label.
        assertEquals(screen.get().getString(R.string.scr_claimed), shown(list.getChildAt(0), R.id.btnClaim));

        MenuTestSupport.click(screen.get().findViewById(R.id.btnClose));
        assertTrue(screen.get().isFinishing());
        MenuTestSupport.backToMenu(screen);
        // One of the two completed achievements is claimed, so the badge drops to 1.
        assertEquals("1", badge(R.id.tvAchievements));
    }

    @Test
    public void dailyQuestsListTheirProgressAndTheLastClaimClearsTheBadge() {
        // Today's daily bonus is already taken, so the menu does not start a new quest day.
        MenuTestSupport.dailyBonusTakenToday();
        // Quest 5 is complete and quest 2 stands at 2. Only the complete one counts, so the badge
        // reads 1.
        GamePreferences.updateTask5Progress(HomeScreen.dailyQuestTarget);
        GamePreferences.updateTask2Progress(2);
        MenuTestSupport.startHome();
        assertEquals("1", badge(R.id.tvDailyQuests));

        ActivityController<AchivementClass> screen = MenuTestSupport.open(R.id.btnDailyQuests, AchivementClass.class);
        ViewGroup list = screen.get().findViewById(R.id.linList);
        // Five quest rows. Row 1 is quest 2 and row 4 is quest 5.
        assertEquals(5, list.getChildCount());
        assertEquals("2 / " + HomeScreen.dailyQuestTarget, shown(list.getChildAt(1), R.id.txtProgress));
        claim(list.getChildAt(4));
        assertTrue(GamePreferences.isTask5Collected());
        assertEquals(50500, GamePreferences.getCoins());

        MenuTestSupport.backToMenu(screen);
        // With the only completed quest claimed, the badge is hidden.
        assertEquals("", badge(R.id.tvDailyQuests));
    }
}
