package app.dialogs;

import static com.dorlario.spades.MenuTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** The remove-ads offer that HomeScreen opens on message 34. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsPopupTest {

    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString();
    }

    @Test
    public void priceFromBillingUnpaidAlertThenQueuedPurchaseRemovesAds() {
        HomeScreen home = startHome();
        HomeScreen.messageHandler.sendEmptyMessage(34);
        idle(1100);
        Dialog popup = shownWith(R.id.btnRemoveAD);
        TextView buy = popup.findViewById(R.id.btnRemoveAD);
        assertEquals("$0.99", buy.getText().toString());

        click(buy);
        idle(1100);
        assertEquals(home.getString(R.string._TextUnableToPurchase), message());
        assertFalse(GamePreferences.isAdFree());

        BillingClient.queuePurchase(new Purchase("spadesremoveads", Purchase.PurchaseState.PURCHASED, 1, "token"));
        click(buy);
        idle(1100);
        assertEquals(home.getString(R.string._TextAddRemovedsuccessfully), message());
        assertTrue(GamePreferences.isAdFree());
        assertEquals(1, GamePreferences.getAchievement10Progress());
        assertEquals(home.getString(R.string.unlock_achievement, "Remove Ads"), ShadowToast.getTextOfLatestToast());
    }
}
