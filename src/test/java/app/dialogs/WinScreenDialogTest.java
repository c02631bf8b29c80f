/*
 * Drives HomeScreen's post-game result popup through its static fields gameResultCoins and
 * pendingGameResult, then checks titles, the item list, the three tiles and the buy, sell and
 * close flows. afterGame is the entry point for most tests. Its first call launches HomeScreen and
 * keeps the controller. Later calls pause and resume that same activity so the newly set result is
 * shown again. tapTile and tapRow act on the popup, activities started from it are read from the
 * kept activity's shadow, and coin and item counts are checked through GamePreferences.
 */
package app.dialogs;

import static com.dorlario.spades.MenuTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlario.spades.CoinMarket;
import com.dorlario.spades.EditProfile;
import com.dorlario.spades.HomeScreen;
import com.dorlario.spades.Minigames;
import com.dorlario.spades.MySpinnerClass;
import com.dorlario.spades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import utility.GamePreferences;
import utility.GameUtils;

/** The result popup that HomeScreen shows after a game, once the interstitial has closed. */
@RunWith(RobolectricTestRunner.class)
public class WinScreenDialogTest {

    /**
     * Null until the first afterGame call. tapTile and the started-activity checks read it, so
     * they need afterGame to have run first.
     */
    private ActivityController<HomeScreen> controller;

    /**
     * The statics are set before the launch or resume so that HomeScreen finds them then. A
     * negative value, such as -200, is a loss. After 1100 ms the remove-ads offer is closed, and
     * the popup is found by its buy-coin tile.
     */
    private Dialog afterGame(long result) {
        HomeScreen.gameResultCoins = result;
        HomeScreen.pendingGameResult = true;
        if (controller == null) {
            launchHome();
            controller = home;
        } else {
            controller.pause().resume();
        }
        idle(1100);
        closeRemoveAdsOffer();
        return shownWith(R.id.img_buycoin);
    }

    /**
     * Reopens the popup through afterGame on every call, because a tile tap closes it (the first
     * test checks this). It returns the next activity the kept HomeScreen started, or null if
     * there is none.
     */
    private Intent tapTile(int tile, long result) {
        touch(afterGame(result).findViewById(tile));
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so row i must be
     * on screen.
     */
    private static void tapRow(RecyclerView list, int i) {
        click(list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.frmmainouter));
    }

    /**
     * Clicks a button in the newest dialog, which is the alert raised by the last row tap.
     */
    private static void answer(int button) {
        click(ShadowDialog.getLatestDialog().findViewById(button));
    }

    @Test
    public void winShowsResultAndItemsAndTilesOpenTheMinigames() {
        Dialog dialog = afterGame(500);
        assertEquals(controller.get().getString(R.string.title_congrats), dialogText(dialog, R.id.tvTitle));
        assertEquals("500 COINS IN YOUR LAST GAME", dialogText(dialog, R.id.txttop1));
        // After a win the list holds every catalog price but two.
        assertEquals(GameUtils.itemPrices.length - 2, ((RecyclerView) dialog.findViewById(R.id.listItem)).getAdapter().getItemCount());
        // On a win the buy-coin tile closes the popup and starts Minigames with game type 0. The
        // free-coin and spin tiles give types 1 and 2.
        touch(dialog.findViewById(R.id.img_buycoin));
        assertFalse(dialog.isShowing());
        Intent game = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Minigames.class.getName(), game.getComponent().getClassName());
        assertEquals(0, game.getIntExtra(GameUtils.EXTRA_GAME_TYPE, -1));
        assertEquals(1, tapTile(R.id.img_freecoin, 500).getIntExtra(GameUtils.EXTRA_GAME_TYPE, -1));
        assertEquals(2, tapTile(R.id.img_spin, 500).getIntExtra(GameUtils.EXTRA_GAME_TYPE, -1));
    }

    @Test
    public void lossShowsOopsAndTilesOpenChipsStoreFreeCoinsAndSpinner() {
        Dialog dialog = afterGame(-200);
        assertEquals(controller.get().getString(R.string.text_oops), dialogText(dialog, R.id.tvTitle));
        // The loss line has two spaces before COINS, unlike the win line.
        assertEquals("-200  COINS IN YOUR LAST GAME", dialogText(dialog, R.id.txttop1));
        assertEquals(3, ((RecyclerView) dialog.findViewById(R.id.listItem)).getAdapter().getItemCount());
        // Nothing owned: the line above the three NO ITEM rows shows whole.
        TextView none = dialog.findViewById(R.id.txtTop);
        // The checks are: shown and on screen, a single line, and width and height at least the
        // laid-out text plus padding. Together they mean the text is not clipped.
        assertTrue(none.isShown() && none.getGlobalVisibleRect(new Rect()));
        assertEquals(1, none.getLineCount());
        assertTrue(none.getWidth() >= none.getLayout().getLineWidth(0) + none.getTotalPaddingLeft() + none.getTotalPaddingRight());
        assertTrue(none.getHeight() >= none.getLayout().getHeight() + none.getTotalPaddingTop() + none.getTotalPaddingBottom());
        // On a loss the buy-coin tile opens CoinMarket with the store extra set, not Minigames,
        // and the spin tile opens MySpinnerClass.
        Intent store = tapTile(R.id.img_buycoin, -200);
        assertEquals(CoinMarket.class.getName(), store.getComponent().getClassName());
        assertTrue(store.getBooleanExtra("store", false));
        assertEquals(MySpinnerClass.class.getName(), tapTile(R.id.img_spin, -200).getComponent().getClassName());
        // After a loss the free-coin tile starts no activity. It shows a dialog holding
        // lldbItemContainer.
        touch(afterGame(-200).findViewById(R.id.img_freecoin));
        assertNotNull(shownWith(R.id.lldbItemContainer));
    }

    @Test
    public void outOfCoinsFromProfileWhenAvatarUnaffordableHidesTheAmount() {
        // Zero coins and zero diamonds leave nothing to convert, so tapping a priced avatar shows
        // the out-of-coins popup rather than the converter.
        GamePreferences.setCoins(0);
        GamePreferences.setDiamonds(0);
        startHome();
        EditProfile profile = open(R.id.ivuserProfile, EditProfile.class).get();
        RecyclerView avatars = profile.findViewById(R.id.listAvtar);
        // Scrolls first so that row 5 has a view holder to click.
        avatars.scrollToPosition(5);
        idle(100);
        click(avatars.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.frmmain));
        Dialog dialog = shownWith(R.id.img_buycoin);
        assertEquals(profile.getString(R.string.title_outofcoins), dialogText(dialog, R.id.tvTitle));
        // Out of coins has no last-game amount, so the amount line is GONE.
        assertEquals(View.GONE, dialog.findViewById(R.id.txttop1).getVisibility());
    }

    @Test
    public void buyThenSellAnItemThroughTheAlertPopup() {
        Dialog dialog = afterGame(500);
        RecyclerView list = dialog.findViewById(R.id.listItem);
        String key = GameUtils.itemKeys[0];

        // The first tap on an unowned item gives an alert whose left button reads NO. Its right
        // button buys one at full price from the 50000 balance this test expects.
        tapRow(list, 0);
        assertEquals("NO", dialogText(ShadowDialog.getLatestDialog(), R.id.btnLeft));
        answer(R.id.btnRight);
        assertEquals(1, GamePreferences.getIntValue(key));
        assertEquals(50000 - GameUtils.itemPrices[0], GamePreferences.getCoins());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        idle(1100);
        // With one item owned, the left button reads SELL. Selling refunds nine tenths, so the
        // balance becomes 50000 - price + 9·price/10, written here as 50000 - price/10. For a
        // price of 1000 that is 49900.
        tapRow(list, 0);
        assertEquals("SELL", dialogText(ShadowDialog.getLatestDialog(), R.id.btnLeft));
        answer(R.id.btnLeft);
        assertEquals(0, GamePreferences.getIntValue(key));
        assertEquals(50000 - GameUtils.itemPrices[0] / 10, GamePreferences.getCoins());
        // After a win the sold-out row stays on the list, to be bought again.
        assertEquals(GameUtils.itemPrices.length - 2, list.getAdapter().getItemCount());
        idle(1100);
        tapRow(list, 0);
        // The owned count is back to 0, so the alert offers NO again.
        assertEquals("NO", dialogText(ShadowDialog.getLatestDialog(), R.id.btnLeft));
    }

    @Test
    public void buyBeyondCoinsOpensConverterWhenDiamondsCoverElseChipsStore() {
        GamePreferences.setDiamonds(1);
        Dialog dialog = afterGame(500);
        // Coins are set after afterGame, so the buys below see exactly 1000 coins and one diamond.
        GamePreferences.setCoins(1000);
        RecyclerView list = dialog.findViewById(R.id.listItem);
        // Item 1 costs more than the 1000 coins. With one diamond on hand, confirming opens the
        // converter showing 1.
        tapRow(list, 1);
        answer(R.id.btnRight);
        Dialog converter = shownWith(R.id.btn_Convert);
        assertEquals("1", dialogText(converter, R.id.tv_diam_value));
        click(converter.findViewById(R.id.iv_close));

        idle(1100);
        // Item 3 takes the other path: confirming opens CoinMarket with the store extra, not the
        // converter.
        tapRow(list, 3);
        answer(R.id.btnRight);
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CoinMarket.class.getName(), store.getComponent().getClassName());
        assertTrue(store.getBooleanExtra("store", false));
        // Neither short-of-coins buy adds an item.
        assertEquals(0, GamePreferences.getIntValue(GameUtils.itemKeys[1]) + GamePreferences.getIntValue(GameUtils.itemKeys[3]));
    }

    @Test
    public void closeRefreshesHomeAndOffersFollowUs() {
        Dialog dialog = afterGame(500);
        // Coins change while the popup is open. Closing it must refresh the home counter, shown in
        // compact form as 77K, and then offer the follow dialog.
        GamePreferences.setCoins(77000);
        click(dialog.findViewById(R.id.btnClose));
        idle(100);
        assertFalse(dialog.isShowing());
        assertEquals("77K", ((TextView) controller.get().findViewById(R.id.tvUserCoin)).getText().toString());
        assertNotNull(shownWith(R.id.chkFollow));
    }
}
