/*
 * Checks two menu flows against the values kept in GamePreferences. A gift bought in the shop
 * lowers the saved coins by that item's price, and the home menu's coin label shows the new
 * balance in its compact form. Watching ads through the free diamond dialog moves the fifth
 * quest's progress up to the daily target, marks the quest completed, and shows the unlock notice
 * exactly once even when the ads go past the target.
 */
package utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dorlario.spades.GiftStore;
import com.dorlario.spades.HomeScreen;
import com.dorlario.spades.MenuTestSupport;
import com.dorlario.spades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.dialogs.FreeDiamondDialog;

@RunWith(RobolectricTestRunner.class)
public class GamePreferencesTest {

    /** A gift bought in the shop lowers the balance that the menu's coin label shows on return. */
    @Test
    public void coinsSpentInShopShowOnMenu() {
        MenuTestSupport.startHome();
        long before = GamePreferences.getCoins();
        ActivityController<GiftStore> shop = MenuTestSupport.open(R.id.imgShop, GiftStore.class);
        GridView grid = shop.get().findViewById(R.id.grid_gift);
        // Lays out the grid's items so its first child exists to click.
        shadowOf(grid).populateItems();
        // Buys the first gift, whose price is GameUtils.itemPrices[0].
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Confirms the purchase in its dialog.
        MenuTestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.btnRight));
        MenuTestSupport.backToMenu(shop);
        long after = before - GameUtils.itemPrices[0];
        assertEquals(after, GamePreferences.getCoins());
        assertEquals(GameUtils.formatCompactNumber(false, after),
                ((TextView) MenuTestSupport.home.get().findViewById(R.id.tvUserCoin)).getText().toString());
    }

    /** Watching ads past the quest target completes the quest once, with one notice. */
    @Test
    public void questCompletesOnceWithOneNotice() {
        HomeScreen home = MenuTestSupport.startHome();
        // One ad short of the daily target.
        GamePreferences.updateTask5Progress(HomeScreen.dailyQuestTarget - 1);
        new FreeDiamondDialog(home, home).show(home);
        Dialog dialog = ShadowDialog.getLatestDialog();
        final String notice = home.getString(R.string.unlock_quest, "Watch Video");
        // The notice is counted as it is added to the dialog's decor view; a one-slot array lets
        // the listener change the count.
        final int[] notices = {0};
        ((ViewGroup) dialog.getWindow().getDecorView()).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            // Counts only text views that carry the quest's unlock text.
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof TextView && notice.equals(((TextView) child).getText().toString()))
                    notices[0]++;
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // The first ad reaches the target and the second goes past it.
        for (int i = 0; i < 2; i++) {
            // Waits before each tap so the watch button is ready to take it.
            MenuTestSupport.idle(2100);
            MenuTestSupport.click(dialog.findViewById(R.id.btnwatchAD));
            MenuTestSupport.watchAd();
        }
        assertTrue(GamePreferences.isTask5Completed());
        // Progress stops at the target instead of running past it.
        assertEquals(HomeScreen.dailyQuestTarget, GamePreferences.getTask5Progress());
        // Only the ad that reached the target showed the notice.
        assertEquals(1, notices[0]);
    }
}
