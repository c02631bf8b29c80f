/*
 * Tests the remove-ads offer that may follow a lost game on the main menu. gameEnds sets a pending
 * loss and pauses and resumes the home screen; offer repeats that until the offer shows, checking
 * that every other game brings the result popup. A failed purchase comes first, then a successful
 * one, after which ten more games never show the offer.
 */
package app.dialogs;

import static com.dorlario.spades.MenuTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.dorlario.spades.HomeScreen;
import com.dorlario.spades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utility.GamePreferences;

/** The remove-ads offer that the menu makes 1 time in 3 after a game, once the interstitial has been watched. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsPopupTest {

    /**
     * The message text of the newest dialog, where the purchase outcome appears.
     */
    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString();
    }

    /** A lost game ends and the menu comes back: the offer, or else the result popup, is the newest dialog. */
    private static Dialog gameEnds() {
        // A 200-coin loss, left pending for the menu to pick up on resume.
        HomeScreen.gameResultCoins = -200;
        HomeScreen.pendingGameResult = true;
        home.pause().resume();
        // Gives the menu over a second to show the offer or the result popup.
        idle(1100);
        return ShadowDialog.getLatestDialog();
    }

    /** Games end until the menu offers to remove ads. */
    private static Dialog offer() {
        // With the offer coming about 1 time in 3, 60 games leave it all but certain to appear.
        for (int game = 0; game < 60; game++) {
            Dialog shown = gameEnds();
            if (shown == RemoveAdsPopup.dialog) return shown;
            // Any dialog that is not the offer must be the result popup, found by its buy-coins
            // image.
            assertTrue(shown.findViewById(R.id.img_buycoin) != null);
        }
        throw new AssertionError("no remove-ads offer in 60 games");
    }

    @Test
    public void offeredAfterAGameUnpaidThenClosedShowsTheResultAndOncePaidNeverAgain() {
        HomeScreen menu = startHome();
        Dialog popup = offer();
        TextView buy = popup.findViewById(R.id.btnRemoveAD);
        assertEquals("$0.99", buy.getText().toString());
        click(buy);
        // No purchase is queued, so buying fails with the unable-to-purchase message and ads stay
        // on.
        idle(1100);
        assertEquals(menu.getString(R.string._TextUnableToPurchase), message());
        assertFalse(GamePreferences.isAdFree());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnLeft));
        // Closing the message and then the offer leads on to the result popup.
        click(popup.findViewById(R.id.btnClose));
        idle(1100);
        assertFalse(popup.isShowing());
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing() && result.findViewById(R.id.img_buycoin) != null);

        popup = offer();
        // The queued remove-ads purchase is what the next buy returns.
        BillingClient.queuePurchase(new Purchase("spadesremoveads", Purchase.PurchaseState.PURCHASED, 1, "token"));
        click(popup.findViewById(R.id.btnRemoveAD));
        idle(1100);
        assertEquals(menu.getString(R.string._TextAddRemovedsuccessfully), message());
        assertTrue(GamePreferences.isAdFree());
        // The purchase also counts toward achievement 10 and shows its unlock toast.
        assertEquals(1, GamePreferences.getAchievement10Progress());
        assertEquals(menu.getString(R.string.unlock_achievement, "Remove Ads"), ShadowToast.getTextOfLatestToast());

        // No interstitial any more: every game goes straight to its result.
        for (int game = 0; game < 10; game++) {
            Dialog shown = gameEnds();
            assertNotSame(RemoveAdsPopup.dialog, shown);
            assertTrue(shown.findViewById(R.id.img_buycoin) != null);
        }
    }
}
