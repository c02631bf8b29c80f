/*
 * Tests the five free coin packs opened from the main menu's free-coins button. Each claim watches
 * an ad and collects the gift popup that follows; packs unlock one after another, the stored ad
 * count marking which is next. The last pack closes the offer and restarts the full free-coin wait
 * while the free-diamond wait keeps running.
 */
package app.dialogs;

import static com.dorlario.spades.MenuTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlario.spades.HomeScreen;
import com.dorlario.spades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import utility.GamePreferences;

/** The free coin packs as the main menu's free-coins button opens them. */
@RunWith(RobolectricTestRunner.class)
public class FreeCoinDialogTest {

    private HomeScreen home;

    private Dialog openFromMenu() {
        home = startHome();
        idle(3000);
        click(home.findViewById(R.id.btnFreeCoins));
        return shownWith(R.id.lldbItemContainer);
    }

    private static View pack(Dialog dialog, int i) {
        return ((ViewGroup) dialog.findViewById(R.id.lldbItemContainer)).getChildAt(i);
    }

    /** Watches the ad for the pack, then collects the gift popup that follows. */
    private static void claim(View pack) {
        click(pack.findViewById(R.id.tvPriceText));
        watchAd();
        Dialog gift = shownWith(R.id.btn_levelUpCollect);
        dropAnimationsOnDismiss(gift);
        collectReward(gift);
        assertFalse(gift.isShowing());
    }

    @Test
    public void onlyNextPackClaimableAndGiftAddsCoinsAndTicksAlsoWithAdsRemoved() {
        // Ads removed, yet the packs are expected to work the same way.
        GamePreferences.setAdFree(true);
        Dialog dialog = openFromMenu();
        assertEquals(5, ((ViewGroup) dialog.findViewById(R.id.lldbItemContainer)).getChildCount());
        // Only pack 0 is claimable; pack 1 is greyed out by its disable image.
        assertTrue(pack(dialog, 0).findViewById(R.id.tvPriceText).isClickable());
        assertFalse(pack(dialog, 1).findViewById(R.id.tvPriceText).isClickable());
        assertEquals(View.VISIBLE, pack(dialog, 1).findViewById(R.id.imgdisable).getVisibility());

        claim(pack(dialog, 0));
        // Pack 0 pays 100 coins and raises the ad count to 1, which ticks pack 0 and unlocks pack
        // 1.
        assertEquals(50100, GamePreferences.getCoins());
        assertEquals(1, GamePreferences.getCoinAdCount());
        assertEquals(View.VISIBLE, pack(dialog, 0).findViewById(R.id.imgTick).getVisibility());
        assertTrue(pack(dialog, 1).findViewById(R.id.tvPriceText).isClickable());
        assertEquals("50.1K", ((TextView) home.findViewById(R.id.tvUserCoin)).getText().toString());
    }

    @Test
    public void fifthPackClosesOfferAndRestartsTheFullWaitWhileTheDiamondWaitRuns() {
        // Four packs already claimed, so pack 4, the fifth, is next, while the diamond wait runs
        // at 170000 ms.
        GamePreferences.setCoinAdCount(4);
        GamePreferences.setFreeDiamondsReady(false);
        GamePreferences.setFreeDiamondTimer(170000);
        Dialog dialog = openFromMenu();
        claim(pack(dialog, 4));
        // The fifth pack pays 1000 coins: 50000 + 1000.
        assertEquals(51000, GamePreferences.getCoins());
        assertFalse(dialog.isShowing());
        assertFalse(GamePreferences.isFreeCoinsReady());
        idle(1000);
        // The full wait is 15 minutes, so a second later the menu countdown reads 14:5x.
        assertTrue(((TextView) home.findViewById(R.id.tvFreeCoins)).getText().toString().startsWith("14:5"));
        // The diamond countdown keeps falling from 170000 and is not restarted.
        assertTrue(GamePreferences.getFreeDiamondTimer() < 170000);
    }
}
