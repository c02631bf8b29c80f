package utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dorlario.spades.GiftStore;
import com.dorlario.spades.HomeScreen;
import com.dorlario.spades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.dialogs.FreeDiamondDialog;

@RunWith(RobolectricTestRunner.class)
public class GamePreferencesTest {

    /** A gift bought in the shop lowers the balance that the menu's coin label shows on return. */
    @Test
    public void coinsSpentInShopShowOnMenu() {
        Screens.splashSizes();
        ActivityController<HomeScreen> home = Robolectric.buildActivity(HomeScreen.class).setup();
        Screens.idle(1500);
        long before = GamePreferences.getCurrentValue();
        home.get().findViewById(R.id.imgShop).performClick();
        Intent toShop = shadowOf(home.get()).getNextStartedActivity();
        home.pause().stop();

        ActivityController<GiftStore> shop = Robolectric.buildActivity(GiftStore.class, toShop).setup();
        Screens.idle(1500);
        GridView grid = shop.get().findViewById(R.id.grid_gift);
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        shop.pause().stop().destroy();

        home.restart().start().resume();
        Screens.idle(300);
        long after = before - GameUtils.itemPrices[0];
        assertEquals(after, GamePreferences.getCurrentValue());
        assertEquals(GameUtils.formatCompactNumber(false, after),
                ((TextView) home.get().findViewById(R.id.tvUserCoin)).getText().toString());
    }

    /** Watching ads past the quest target completes the quest once, with one notice. */
    @Test
    public void questCompletesOnceWithOneNotice() {
        Screens.splashSizes();
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        Screens.idle(300);
        GamePreferences.updateTask5Progress(HomeScreen.achievementTarget - 1);
        new FreeDiamondDialog(home, home).show3(home);
        Dialog dialog = ShadowDialog.getLatestDialog();
        final String notice = home.getString(R.string.unlock_quest, "Watch Video");
        final int[] notices = {0};
        ((ViewGroup) dialog.getWindow().getDecorView()).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof TextView && notice.equals(((TextView) child).getText().toString()))
                    notices[0]++;
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        for (int i = 0; i < 2; i++) {
            Screens.idle(2100);
            dialog.findViewById(R.id.btnwatchAD).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Screens.idle(100);
        }
        assertTrue(GamePreferences.isTask5Completed());
        assertEquals(HomeScreen.achievementTarget, GamePreferences.getTask5Progress());
        assertEquals(1, notices[0]);
    }
}
