/*
 * Runs the free diamond dialog from the diamond store: three watched ads fill its bar in thirds
 * and tick one checkbox each, the watch button then turns off, and the diamond arrives as the
 * dialog closes and its timer starts over.
 */
package app.dialogs;

import static com.dorlario.spades.MenuTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlario.spades.CoinMarket;
import com.dorlario.spades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import utility.GamePreferences;

/** Free diamond (show) from the diamond store that the main menu opens. */
@RunWith(RobolectricTestRunner.class)
public class FreeDiamondDialogTest {

    @Test
    public void threeAdsFillBarThenDiamondArrivesAndTimerRestarts() {
        startHome();
        CoinMarket market = open(R.id.frmDiamondsStore, CoinMarket.class).get();
        // The store screen must carry its store extra as false, since the default passed here is
        // true.
        assertFalse(market.getIntent().getBooleanExtra("store", true));
        idle(1000);
        click(market.findViewById(R.id.btnFreeDiamond));
        Dialog dialog = shownWith(R.id.btnwatchAD);
        ProgressBar bar = dialog.findViewById(R.id.mProgressBar);
        CheckBox first = dialog.findViewById(R.id.cb_watchAd_1);
        assertFalse(first.isChecked());

        for (int ad = 1; ad <= 3; ad++) {
            idle(2000);
            click(dialog.findViewById(R.id.btnwatchAD));
            watchAd();
            if (ad == 1) {
                idle(2000);
                // One ad of three gives 100 / 3 = 33 in integer progress.
                assertEquals(33, bar.getProgress());
                assertTrue(first.isChecked());
                assertFalse(((CheckBox) dialog.findViewById(R.id.cb_watchAd_2)).isChecked());
            }
        }
        idle(700);
        // 700 ms after the third ad the watch button is disabled and its disabled twin is shown.
        assertFalse(dialog.findViewById(R.id.btnwatchAD).isEnabled());
        assertEquals(android.view.View.VISIBLE, dialog.findViewById(R.id.btnwatchADdisable).getVisibility());

        idle(4000);
        assertFalse(dialog.isShowing());
        // Diamonds go from 5 to 6, the free diamond is no longer ready and its timer runs again.
        assertEquals(6, GamePreferences.getDiamonds());
        assertFalse(GamePreferences.isFreeDiamondsReady());
        assertEquals("6", ((TextView) market.findViewById(R.id.tvUserDiamond)).getText().toString());
        assertTrue(GamePreferences.getFreeDiamondTimer() > 0);
    }
}
