package app.dialogs;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import utility.GamePreferences;

/** The daily bonus that HomeScreen opens 200 ms after start on a fresh install (day 1). */
@RunWith(RobolectricTestRunner.class)
public class DailyBonusDialogTest {

    private static View card(Dialog dialog, int row, int i) {
        return ((ViewGroup) dialog.findViewById(row)).getChildAt(i);
    }

    @Test
    public void showsDaysAndCollectSendsRewardThatArrives() {
        HomeScreen home = DialogTestSupport.startHome();
        Dialog dialog = DailyBonusDialog.dialog;
        assertEquals("To \nDay", ((TextView) card(dialog, R.id.ll_C1, 0).findViewById(R.id.tvDayValue)).getText().toString());
        assertEquals(View.VISIBLE, card(dialog, R.id.ll_C1, 1).findViewById(R.id.img_lock).getVisibility());
        assertEquals("50K", ((TextView) dialog.findViewById(R.id.tvUserCoinValue)).getText().toString());
        assertEquals("100", ((TextView) dialog.findViewById(R.id.tvBonusCoinValue)).getText().toString());
        assertEquals("50.1K", ((TextView) dialog.findViewById(R.id.tvOfferWallCoinValue)).getText().toString());
        assertEquals(1, GamePreferences.getBidCount());

        DialogTestSupport.click(dialog.findViewById(R.id.btnCollectBonus));
        DialogTestSupport.idle(5000);
        assertFalse(dialog.isShowing());
        assertFalse(GamePreferences.isGdr());
        assertEquals(50100, GamePreferences.getCurrentValue());
        assertEquals("50.1K", ((TextView) home.findViewById(R.id.tvUserCoin)).getText().toString());
    }

    @Test
    public void reShownDayMarksPastDaysAndTwoTimesWatchesAdForDoubleReward() {
        GamePreferences.setGdr(true);
        GamePreferences.setBidCount(3);
        GamePreferences.setFCount(java.util.Calendar.getInstance().get(java.util.Calendar.DATE));
        DialogTestSupport.startHome();
        Dialog dialog = DailyBonusDialog.dialog;
        assertEquals(View.VISIBLE, card(dialog, R.id.ll_C1, 0).findViewById(R.id.imgSelect).getVisibility());

        DialogTestSupport.click(dialog.findViewById(R.id.tvCollect2x));
        DialogTestSupport.watchAd();
        DialogTestSupport.idle(5000);
        assertFalse(dialog.isShowing());
        assertEquals(51000, GamePreferences.getCurrentValue());
    }

    @Test
    public void seventhDayPaysCoinsAndADiamond() {
        GamePreferences.setGdr(true);
        GamePreferences.setBidCount(7);
        GamePreferences.setFCount(java.util.Calendar.getInstance().get(java.util.Calendar.DATE));
        DialogTestSupport.startHome();
        Dialog dialog = DailyBonusDialog.dialog;
        assertEquals("To \nDay", ((TextView) dialog.findViewById(R.id.tvPriceText)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.img_lock1).getVisibility());
        DialogTestSupport.click(dialog.findViewById(R.id.btnCollectBonus));
        DialogTestSupport.idle(5000);
        assertEquals(53000, GamePreferences.getCurrentValue());
        assertEquals(6, GamePreferences.getDiamonds());
    }

    @Test
    public void twoTimesOfflineShowsConnectivityToast() {
        DialogTestSupport.startHome();
        ConnectivityManager cm = (ConnectivityManager) GamePreferences.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        DialogTestSupport.click(DailyBonusDialog.dialog.findViewById(R.id.tvCollect2x));
        assertEquals(GamePreferences.getInstance().getString(R.string._TextCrosscheckConnectivity), ShadowToast.getTextOfLatestToast());
    }
}
