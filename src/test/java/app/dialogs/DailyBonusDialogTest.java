/*
 * Tests the daily bonus dialog on the home screen: its day cards, the collect and double-collect
 * buttons, the seventh-day prize and the offline check. reShown stores the granted flag, a bonus
 * day and today's day of month before the home screen starts, so the dialog appears for that day.
 * The expected balances all start from 50000 coins and 5 diamonds.
 */
package app.dialogs;

import static com.dorlario.spades.MenuTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlario.spades.HomeScreen;
import com.dorlario.spades.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import utility.GamePreferences;

/** The daily bonus that HomeScreen opens 200 ms after start on a fresh install (day 1). */
@RunWith(RobolectricTestRunner.class)
public class DailyBonusDialogTest {

    /**
     * The i-th child of the given row layout, one card per day.
     */
    private static View card(Dialog dialog, int row, int i) {
        return ((ViewGroup) dialog.findViewById(row)).getChildAt(i);
    }

    /** The dialog as HomeScreen shows it again when today's reward (day index bonusDay - 1) is uncollected. */
    private static Dialog reShown(int bonusDay) {
        GamePreferences.setDailyRewardGranted(true);
        GamePreferences.setDailyBonusDay(bonusDay);
        // Today's day of month with the granted flag set is the case named above: today's reward
        // still uncollected.
        GamePreferences.setSavedDayOfMonth(Calendar.getInstance().get(Calendar.DATE));
        startHome();
        return DailyBonusDialog.dialog;
    }

    @Test
    public void showsDaysAndCollectSendsRewardThatArrives() {
        HomeScreen home = startHome();
        Dialog dialog = DailyBonusDialog.dialog;
        // Day 1 is today's card, and day 2 is still locked.
        assertEquals("To \nDay", ((TextView) card(dialog, R.id.ll_C1, 0).findViewById(R.id.tvDayValue)).getText().toString());
        assertEquals(View.VISIBLE, card(dialog, R.id.ll_C1, 1).findViewById(R.id.img_lock).getVisibility());
        assertEquals("50K", ((TextView) dialog.findViewById(R.id.tvUserCoinValue)).getText().toString());
        assertEquals("100", ((TextView) dialog.findViewById(R.id.tvBonusCoinValue)).getText().toString());
        // The offer-wall total is the balance plus the day-1 bonus: 50000 + 100 = 50.1K.
        assertEquals("50.1K", ((TextView) dialog.findViewById(R.id.tvOfferWallCoinValue)).getText().toString());
        assertEquals(1, GamePreferences.getDailyBonusDay());

        click(dialog.findViewById(R.id.btnCollectBonus));
        // The wait covers the delay before the reward arrives and the dialog closes.
        idle(5000);
        assertFalse(dialog.isShowing());
        // Collecting clears the granted flag.
        assertFalse(GamePreferences.isDailyRewardGranted());
        assertEquals(50100, GamePreferences.getCoins());
        assertEquals("50.1K", ((TextView) home.findViewById(R.id.tvUserCoin)).getText().toString());
    }

    @Test
    public void reShownDayMarksPastDaysAndTwoTimesWatchesAdForDoubleReward() {
        Dialog dialog = reShown(3);
        // On day 3, day 1's card carries the select mark of a past day.
        assertEquals(View.VISIBLE, card(dialog, R.id.ll_C1, 0).findViewById(R.id.imgSelect).getVisibility());

        click(dialog.findViewById(R.id.tvCollect2x));
        watchAd();
        idle(5000);
        assertFalse(dialog.isShowing());
        // Day 3 pays 500, doubled to 1000 after the ad: 50000 + 1000.
        assertEquals(51000, GamePreferences.getCoins());
    }

    @Test
    public void seventhDayPaysCoinsAndADiamond() {
        Dialog dialog = reShown(7);
        // On day 7 the big card reads as today and its lock is gone.
        assertEquals("To \nDay", ((TextView) dialog.findViewById(R.id.tvPriceText)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.img_lock1).getVisibility());
        View day7 = dialog.findViewById(R.id.frm1);
        assertEquals("3000 1", ((TextView) day7.findViewById(R.id.tvChipsText)).getText() + " " + ((TextView) day7.findViewById(R.id.tvDiamText)).getText());
        click(dialog.findViewById(R.id.btnCollectBonus));
        idle(5000);
        assertEquals(53000, GamePreferences.getCoins());
        // Day 7 pays 3000 coins and one diamond: 50000 + 3000 and 5 + 1.
        assertEquals(6, GamePreferences.getDiamonds());
    }

    @Test
    public void twoTimesOfflineShowsConnectivityToast() {
        startHome();
        ConnectivityManager cm = (ConnectivityManager) GamePreferences.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the double-reward button must answer with the connectivity toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(DailyBonusDialog.dialog.findViewById(R.id.tvCollect2x));
        assertEquals(GamePreferences.getInstance().getString(R.string._TextCrosscheckConnectivity), ShadowToast.getTextOfLatestToast());
    }
}
