/*
 * Opens the special offer page from the home menu and taps its buy button, checking the billing
 * price shown, the dialog that follows and the balances in GamePreferences. Without a queued
 * purchase the buy fails and nothing is credited; a purchase queued on BillingClient before the
 * tap is credited by quantity. The close test checks that the page hands a pending flag back to
 * the home menu as it finishes.
 */
package com.dorlario.spades;

import static com.dorlario.spades.MenuTestSupport.dialogText;
import static com.dorlario.spades.MenuTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import utility.GamePreferences;

@RunWith(RobolectricTestRunner.class)
public class SpecialOfferTest {

    /**
     * Kept so the close test can set and read the menu's pending offer flag.
     */
    private HomeScreen home;

    private SpecialOffer open() {
        home = MenuTestSupport.startHome();
        return MenuTestSupport.open(home, R.id.btnSpecialOffer, SpecialOffer.class).get();
    }

    /**
     * Taps buy, then idles so the billing flow and its result dialog complete.
     */
    private static void buy(SpecialOffer offer) {
        MenuTestSupport.click(offer.findViewById(R.id.btnOffer));
        idle(600);
    }

    @Test
    public void offerShowsBillingPriceAndUnpaidPurchaseFails() {
        SpecialOffer offer = open();
        assertEquals("$0.99", ((TextView) offer.findViewById(R.id.btnOffer)).getText().toString());
        long coins = GamePreferences.getCoins();
        // No purchase is queued, so billing reports nothing bought.
        buy(offer);
        assertEquals(offer.getString(R.string._TextUnableToPurchase), dialogText(R.id.tvMessage));
        assertEquals(offer.getString(R.string.home_title_alert), dialogText(R.id.tvTitle));
        assertEquals(coins, GamePreferences.getCoins());
        assertFalse(GamePreferences.isAdFree());
        // The purchase overlay, added last to the content, is gone again so the page takes taps.
        ViewGroup content = offer.findViewById(android.R.id.content);
        assertEquals(View.GONE, content.getChildAt(content.getChildCount() - 1).getVisibility());
    }

    @Test
    public void queuedPurchaseCreditsEachUnitAndRemovesAds() {
        SpecialOffer offer = open();
        GamePreferences.setCoins(1000);
        GamePreferences.setDiamonds(0);
        // One purchase of the offer with quantity 2 in the purchased state.
        BillingClient.queuePurchase(new Purchase("spadesspecialoffer", Purchase.PurchaseState.PURCHASED, 2, "token"));
        buy(offer);
        // Coins scale with the quantity: 1000 + 2 × 2,500,000 = 5,001,000.
        assertEquals(1000 + 2 * 2500000L, GamePreferences.getCoins());
        assertEquals(50, GamePreferences.getDiamonds());
        assertTrue(GamePreferences.isAdFree());
        // The achievement counts the purchase once, not once per unit.
        assertEquals(1, GamePreferences.getAchievement10Progress());
        assertEquals(offer.getString(R.string.title_congrats), dialogText(R.id.tvTitle));
        assertTrue(dialogText(R.id.tvMessage).endsWith("Enjoy Ad Free Gameplay."));
    }

    @Test
    public void closeSendsMessage40AndFinishes() {
        SpecialOffer offer = open();
        // Message 40 acts when the offer came from a low balance: the free coins follow.
        home.specialOfferPending = true;
        MenuTestSupport.click(offer.findViewById(R.id.btnclose));
        idle(100);
        assertTrue(offer.isFinishing());
        // The home menu cleared the flag when it handled the message.
        assertFalse(home.specialOfferPending);
        // The follow-up shown on the menu is the dialog holding a header and an item container.
        assertNotNull(MenuTestSupport.shownWith(R.id.frmHeader, R.id.lldbItemContainer));
    }
}
