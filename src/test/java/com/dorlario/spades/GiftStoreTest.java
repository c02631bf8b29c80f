/*
 * Tests GiftStore, opened from HomeScreen's shop image. It covers the catalog grid, buying,
 * selling at nine tenths, and the converter or chips-store path when coins are short. Items are
 * addressed by index into GameUtils' itemKeys, itemPrices and itemLabels, and owned counts live in
 * GamePreferences. cell brings a grid position into view, and tap clicks that cell and then
 * presses a button in the dialog it opens. store is set by openStore, which must run before either
 * helper.
 */
package com.dorlario.spades;

import static com.dorlario.spades.MenuTestSupport.dialogText;
import static com.dorlario.spades.MenuTestSupport.idle;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.startsWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import utility.GamePreferences;
import utility.GameUtils;

@RunWith(RobolectricTestRunner.class)
public class GiftStoreTest {

    private GiftStore store;

    private GiftStore openStore() {
        store = MenuTestSupport.open(MenuTestSupport.startHome(), R.id.imgShop, GiftStore.class).get();
        return store;
    }

    /** The grid's own cell for position i, scrolled into view. */
    private View cell(int i) {
        GridView grid = store.findViewById(R.id.grid_gift);
        grid.setSelection(i);
        idle(100);
        // GridView keeps views only for visible cells, so the child index is the position minus
        // the first visible position. For example, position 10 with first visible 5 is child 5.
        return grid.getChildAt(i - grid.getFirstVisiblePosition());
    }

    /** Taps grid cell i, then the purchase dialog's button. */
    private View tap(int i, int button) {
        View cell = cell(i);
        // Waits 1000 ms before the item click. performItemClick passes i as both position and id.
        idle(1000);
        ((GridView) store.findViewById(R.id.grid_gift)).performItemClick(cell, i, i);
        idle(100);
        MenuTestSupport.click(MenuTestSupport.shownWith(button).findViewById(button));
        idle(100);
        return cell;
    }

    @Test
    public void gridListsTheCatalogFiveARowWithOwnedCounts() {
        // Three of item 10 are owned before the store opens, so its cell shows quantity 3.
        GamePreferences.putIntValue(GameUtils.itemKeys[10], 3);
        GridView grid = openStore().findViewById(R.id.grid_gift);
        // Five columns, with one cell for each catalog price.
        assertEquals(5, grid.getNumColumns());
        assertEquals(GameUtils.itemPrices.length, grid.getAdapter().getCount());
        // The last row, scrolled into view.
        View cell = cell(10);
        assertEquals(GameUtils.itemLabels[10], ((TextView) cell.findViewById(R.id.tvName)).getText().toString());
        // The price is shown in compact form through formatCompactNumber.
        assertEquals(GameUtils.formatCompactNumber(false, GameUtils.itemPrices[10]), ((TextView) cell.findViewById(R.id.tvamt)).getText().toString());
        assertEquals("3", ((TextView) cell.findViewById(R.id.tvQty)).getText().toString().trim());
    }

    @Test
    public void buyWithEnoughCoinsAddsOneAndCharges() {
        openStore();
        GamePreferences.setCoins(20000);
        // 20000 coins cover item 1, so its count becomes 1 and its price is charged. The same
        // cell's quantity updates in place, and the message names the item.
        View cell = tap(1, R.id.btnRight);
        assertEquals(1, GamePreferences.getIntValue(GameUtils.itemKeys[1]));
        assertEquals(20000 - GameUtils.itemPrices[1], GamePreferences.getCoins());
        assertEquals("1", ((TextView) cell.findViewById(R.id.tvQty)).getText().toString());
        assertThat(dialogText(R.id.tvMessage), containsString("purchased a " + GameUtils.itemLabels[1]));
    }

    @Test
    public void sellOwnedRefundsNinetyPercent() {
        openStore();
        GamePreferences.setCoins(0);
        GamePreferences.putIntValue(GameUtils.itemKeys[3], 2);
        // Selling one of two owned leaves 1 and refunds price*9/10. For example, a price of 5000
        // pays 4500 onto 0 coins.
        tap(3, R.id.btnLeft);
        assertEquals(1, GamePreferences.getIntValue(GameUtils.itemKeys[3]));
        assertEquals(GameUtils.itemPrices[3] * 9 / 10, GamePreferences.getCoins());
        assertThat(dialogText(R.id.tvMessage), startsWith("Congratulations! "));
    }

    @Test
    public void shortOfCoinsOffersConverterThenChipsStore() {
        openStore();
        GamePreferences.setCoins(1000);
        GamePreferences.setDiamonds(3);
        // With 1000 coins and 3 diamonds, buying item 3 opens the converter showing 3. After that
        // dialog is dismissed, buying item 9 opens CoinMarket with the store extra set instead.
        tap(3, R.id.btnRight);
        assertEquals("3", dialogText(R.id.tv_diam_value));
        MenuTestSupport.shownWith(R.id.tv_diam_value).dismiss();
        tap(9, R.id.btnRight);
        Intent market = shadowOf(store).getNextStartedActivity();
        assertEquals(CoinMarket.class.getName(), market.getComponent().getClassName());
        assertTrue(market.getBooleanExtra("store", false));
        // The short-of-coins buy adds no item 3.
        assertEquals(0, GamePreferences.getIntValue(GameUtils.itemKeys[3]));
    }

    @Test
    public void instructionOpensAndCloseReturns() {
        openStore();
        assertNotNull(MenuTestSupport.open(store, R.id.btnInstruction, Instruction.class).get());
        idle(1100);
        // The close button finishes the store after the instruction screen was opened from it.
        MenuTestSupport.click(store.findViewById(R.id.btnGclose));
        assertTrue(store.isFinishing());
    }
}
