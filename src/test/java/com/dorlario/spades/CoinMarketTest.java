/*
 * Tests CoinMarket in its chips and diamonds forms, each opened from its own HomeScreen button. It
 * covers the pack lists, a purchase credited from a Purchase queued on BillingClient before the
 * tap, a buy that fails when nothing is queued, the free-coins offer, and the free-diamond ad
 * loop. The last test also destroys the activity and checks that CoinMarket's static handler is
 * null.
 */
package com.dorlario.spades;

import static com.dorlario.spades.MenuTestSupport.dialogText;
import static com.dorlario.spades.MenuTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import utility.GamePreferences;
import utility.GameUtils;

@RunWith(RobolectricTestRunner.class)
public class CoinMarketTest {

    private static ActivityController<CoinMarket> open(int menuButton) {
        // Each call starts a fresh HomeScreen and opens the store through the given menu button.
        return MenuTestSupport.open(MenuTestSupport.startHome(), menuButton, CoinMarket.class);
    }

    private static ViewGroup packs(CoinMarket market) {
        return market.findViewById(R.id.linPacks);
    }

    private static void buy(CoinMarket market, int pack) {
        MenuTestSupport.click(packs(market).getChildAt(pack).findViewById(R.id.btnBuy));
        // Lets 600 ms pass after the buy tap. The checks that follow read state after that time.
        idle(600);
    }

    @Test
    public void chipsStoreListsCoinPacksAndQueuedPurchaseCreditsCoins() {
        CoinMarket market = open(R.id.frmChipsStore).get();
        assertEquals(4, packs(market).getChildCount());
        assertEquals("$0.99", ((TextView) packs(market).getChildAt(0).findViewById(R.id.btnBuy)).getText().toString());
        GamePreferences.setCoins(0);
        // Coins are set to 0 and a purchased result for the small coin pack is queued. After
        // buying pack 0 the shown balance must equal that pack's amount label, with a
        // congratulations title.
        BillingClient.queuePurchase(new Purchase("coinspacksmall", Purchase.PurchaseState.PURCHASED, 1, "t"));
        buy(market, 0);
        String amount = ((TextView) packs(market).getChildAt(0).findViewById(R.id.tvAmount)).getText().toString();
        assertEquals(amount, ((TextView) market.findViewById(R.id.tvUserCoin)).getText().toString());
        assertEquals(market.getString(R.string.title_congrats), dialogText(R.id.tvTitle));
    }

    @Test
    public void diamondsStoreListsDiamondPacksAndUnpaidPurchaseFails() {
        CoinMarket market = open(R.id.frmDiamondsStore).get();
        assertEquals(5, packs(market).getChildCount());
        int diamonds = GamePreferences.getDiamonds();
        // Nothing is queued for this buy. It ends in the unable-to-purchase message, and the
        // diamond count stays as it was.
        buy(market, 4);
        assertEquals(market.getString(R.string._TextUnableToPurchase), dialogText(R.id.tvMessage));
        assertEquals(diamonds, GamePreferences.getDiamonds());
    }

    @Test
    public void freeCoinsOfferOpens() {
        CoinMarket market = open(R.id.frmChipsStore).get();
        MenuTestSupport.click(market.findViewById(R.id.btnFreeCoins));
        idle(100);
        assertNotNull(MenuTestSupport.shownWith(R.id.frmHeader, R.id.lldbItemContainer));
    }

    @Test
    public void freeDiamondAwardRefreshesStoreAndHandlerIsNullWhenGone() {
        ActivityController<CoinMarket> controller = open(R.id.frmDiamondsStore);
        CoinMarket market = controller.get();
        GamePreferences.setDiamonds(0);
        MenuTestSupport.click(market.findViewById(R.id.btnFreeDiamond));
        idle(100);
        Dialog free = MenuTestSupport.shownWith(R.id.btnwatchAD);
        // Each round clicks watch-ad, presses the alert's positive button and waits 2100 ms.
        // adsPerFreeDiamond rounds, plus the 4000 ms wait after them, earn exactly one diamond
        // from 0.
        for (int i = 0; i < GameUtils.adsPerFreeDiamond; i++) {
            MenuTestSupport.click(free.findViewById(R.id.btnwatchAD));
            idle(100);
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(2100);
        }
        idle(4000);
        assertEquals(1, GamePreferences.getDiamonds());
        assertFalse(free.isShowing());
        assertEquals("1", ((TextView) market.findViewById(R.id.tvUserDiamond)).getText().toString());
        // After the award the free-diamond button is dimmed to alpha 0.5, checked exactly with
        // delta 0.
        assertEquals(0.5f, market.findViewById(R.id.btnFreeDiamond).getAlpha(), 0f);
        controller.pause().stop().destroy();
        // Destroying the activity must leave the static handler null.
        assertNull(CoinMarket.handler);
    }
}
