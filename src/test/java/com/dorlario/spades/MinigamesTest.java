/*
 * Drives the minigames screen through user-style taps, from either the main menu or a tile on the
 * win screen, and checks coins, diamonds and the shown balances. The scratch-card test bypasses
 * touch input: it uses reflection to call each card's private reveal listener and to read its
 * revealed flag, and it reads the static ScratchCardManager.rewards to learn which card pays. The
 * up/down tests cover bet stepping, the payout for each option, the diamond converter, the store
 * fallback and the deck refill. Every step that ends in an animation or timer is followed by
 * idle(ms), which advances the clock before the checks.
 */
package com.dorlario.spades;

import static com.dorlario.spades.MenuTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import app.cards.PlayingCard;
import utility.GamePreferences;
import utility.GameUtils;
import utility.ScratchImageView;

/** The minigames as the main menu and the win screen's tiles open them. */
@RunWith(RobolectricTestRunner.class)
public class MinigamesTest {

    /**
     * The five scratch-card views. The test pairs CARDS[i] with ScratchCardManager.rewards.get(i),
     * so this order must match the order of the rewards.
     */
    private static final int[] CARDS = {R.id.sc1, R.id.sc2, R.id.sc3, R.id.sc4, R.id.sc5};
    /**
     * The three up/down options. The win test relies on this order: index 0 wins on ranks up to 6
     * or on 14 and pays 2x, index 1 wins on 7 and pays 4x, index 2 wins on 8 to 13 and pays 2x.
     */
    private static final int[] OPTIONS = {R.id.rdbAtoSix, R.id.rdbSeven, R.id.rdbEighttok};

    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Every bet, chip label and balance on this screen is compared as this formatted text rather
     * than as a raw number.
     */
    private static String compact(long value) {
        return GameUtils.formatCompactNumber(true, value);
    }

    /** A user's tap: only a shown, enabled view takes it. */
    private static void tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        // The test fails here rather than clicking a view that a user could not reach, such as a
        // hidden panel or a disabled close button.
        assertTrue(view.isShown() && view.isEnabled());
        MenuTestSupport.click(view);
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        // getDeclaredField looks only at the given class, so type must be the class that declares
        // the field (ScratchImageView or UpDownGame), not a subclass.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The fraction of card i's cover that the finger has taken, as the card tells its listener. */
    private static void scratch(Activity game, int i, float fraction) throws Exception {
        // Calls the card's private listener directly with the fraction, as if the finger had
        // scratched that share of the cover; no touch events are sent.
        ScratchImageView card = game.findViewById(CARDS[i]);
        ((ScratchImageView.RevealListener) field(card, ScratchImageView.class, "revealListener"))
                .onRevealPercentChanged(card, fraction);
    }

    private static int revealedCards(Activity game) throws Exception {
        int revealed = 0;
        for (int id : CARDS) {
            // Reads each card's private revealed flag. It is 0 after a fresh round and 5 once any
            // card passes the reveal threshold.
            if ((Boolean) field(game.findViewById(id), ScratchImageView.class, "revealed")) revealed++;
        }
        return revealed;
    }

    /** A card of this round that holds a prize (or the one that holds none). */
    private static int cardWithPrize(boolean prize) {
        for (int i = 0; i < 5; i++) {
            if ((ScratchCardManager.rewards.get(i).getKey() != 0) == prize) return i;
        }
        throw new AssertionError();
    }

    /** The win screen that the menu shows after a won game, and the screen one of its tiles opens. */
    private static Minigames fromWinScreen(int tile) {
        // Both static fields must be set before startHome, so that the menu opens with the result
        // of a won game worth 500 coins.
        HomeScreen.gameResultCoins = 500;
        HomeScreen.pendingGameResult = true;
        HomeScreen menu = MenuTestSupport.startHome();
        // The remove-ads offer is closed first; only then is the tile touched inside the dialog
        // that holds it.
        MenuTestSupport.closeRemoveAdsOffer();
        MenuTestSupport.touch(MenuTestSupport.shownWith(tile).findViewById(tile));
        return MenuTestSupport.follow(menu, Minigames.class).get();
    }

    @Test
    public void scratchCardPaysOnceShowsLuckAndPlaysAgainForADiamond() throws Exception {
        GamePreferences.setDiamonds(2);
        Minigames game = fromWinScreen(R.id.img_freecoin);
        assertEquals(View.VISIBLE, game.findViewById(R.id.frmScratch).getVisibility());
        assertEquals(1, GamePreferences.getDiamonds());
        assertEquals(compact(1), shown(game, R.id.tvUserDiam));

        long coins = GamePreferences.getCoins();
        int prizeCard = cardWithPrize(true);
        int prize = ScratchCardManager.rewards.get(prizeCard).getKey();
        scratch(game, prizeCard, 0.5f);
        assertEquals(0, revealedCards(game));
        scratch(game, prizeCard, 0.75f);
        assertEquals(5, revealedCards(game));
        assertFalse(game.findViewById(R.id.btn_close).isEnabled());
        scratch(game, (prizeCard + 1) % 5, 0.9f);
        idle(4000);
        assertEquals(coins + prize, GamePreferences.getCoins());
        assertEquals(compact(coins + prize), shown(game, R.id.tvUserCoin));
        assertTrue(game.findViewById(R.id.btn_close).isEnabled());

        // Playing again costs the last diamond and covers all five cards again.
        tap(game, R.id.btn_play_scratch);
        assertEquals(0, GamePreferences.getDiamonds());
        assertEquals(0, revealedCards(game));
        // A card without a prize shows the luck panel, and 2500 ms later the coins are still coins
        // + prize.
        scratch(game, cardWithPrize(false), 0.8f);
        assertEquals(View.VISIBLE, game.findViewById(R.id.linluck).getVisibility());
        idle(2500);
        assertEquals(coins + prize, GamePreferences.getCoins());

        // With 0 diamonds, the play button opens CoinMarket instead. The extra's default is true,
        // so a false result proves the extra was sent as false.
        tap(game, R.id.btn_play_scratch);
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(CoinMarket.class.getName(), store.getComponent().getClassName());
        assertFalse(store.getBooleanExtra("store", true));
    }

    /**
     * Trace of the 20 steps: steps 0 to 8 tap plus from 100 up to 10000. Step 9 still shows 10000,
     * which proves the cap, then taps minus. From step 10 the index is 17 - step, so step 17 shows
     * 100, and steps 18 and 19 show 100 again, which proves the floor. The chip labels must always
     * read 2x, 4x and 2x the bet.
     */
    @Test
    public void upDownBetStepsThroughNineAmountsAndDrawNeedsAnOption() {
        MenuTestSupport.startHome();
        Minigames game = MenuTestSupport.open(R.id.imgMinigames, Minigames.class).get();
        assertEquals(View.VISIBLE, game.findViewById(R.id.frmParentLayout).getVisibility());
        assertEquals(compact(50000), shown(game, R.id.tvUserCoin));
        int[] bets = {100, 200, 300, 400, 500, 1000, 2500, 5000, 10000};
        for (int step = 0; step < 20; step++) {
            int bet = bets[step < 10 ? Math.min(step, 8) : Math.max(17 - step, 0)];
            assertEquals(compact(bet), shown(game, R.id.txtbetval));
            assertEquals(compact(bet * 2), shown(game, R.id.tvChipsText1));
            assertEquals(compact(bet * 4), shown(game, R.id.tvChipsText2));
            assertEquals(compact(bet * 2), shown(game, R.id.tvChipsText3));
            tap(game, step < 9 ? R.id.btn_plus : R.id.btn_minus);
        }

        tap(game, R.id.imgBunch);
        assertEquals("Select Any Option....", ShadowToast.getTextOfLatestToast());
        assertEquals(50000, GamePreferences.getCoins());
        tap(game, R.id.btn_close);
        assertTrue(game.isFinishing());
    }

    /** Picks the option, taps the pile and waits until the card lies face up in imgCard; returns its name. */
    private static String draw(Activity game, int option) {
        ImageView shown = game.findViewById(R.id.imgCard);
        Drawable before = shown.getDrawable();
        tap(game, option);
        tap(game, R.id.imgBunch);
        // Waits up to 19 x 100 ms for imgCard to change its drawable, then maps the drawable's
        // resource id back to its card name through PlayingCard.imageIds. If the same image is
        // dealt twice, the full wait runs and the name is still returned.
        for (int step = 0; step < 19 && shown.getDrawable() == before; step++) idle(100);
        int res = shadowOf(shown.getDrawable()).getCreatedFromResId();
        for (int i = 0; i < PlayingCard.imageIds.length; i++) {
            if (PlayingCard.imageIds[i] == res) return PlayingCard.imageNames[i];
        }
        throw new AssertionError("no card shown");
    }

    /**
     * Each draw stakes the first bet, 100. For option 1, a 7 leaves before - 100 + 400; any miss
     * leaves before - 100. Each option is drawn until it wins, with at most 110 draws. lost proves
     * that at least one miss showed frmlost, which must be hidden again after 3500 ms.
     */
    @Test
    public void upDownWinPaysTwoFourOrTwoTimesTheBetAndLossShowsLostPanel() {
        MenuTestSupport.startHome();
        Minigames game = MenuTestSupport.open(R.id.imgMinigames, Minigames.class).get();
        int[] pays = {2, 4, 2};
        boolean lost = false;
        for (int option = 0; option < 3; option++) {
            boolean won = false;
            for (int n = 0; !won; n++) {
                assertTrue("no win in 110 draws", n < 110);
                long before = GamePreferences.getCoins();
                // A card name is a suit letter, a dash and the rank, so substring(2) gives the
                // rank, e.g. "k-14" gives 14.
                int rank = Integer.parseInt(draw(game, OPTIONS[option]).substring(2));
                won = option == 0 ? rank <= 6 || rank == 14 : option == 1 ? rank == 7 : rank >= 8 && rank <= 13;
                if (!won) {
                    assertEquals(View.VISIBLE, game.findViewById(R.id.frmlost).getVisibility());
                    lost = true;
                }
                idle(3500);
                long after = before - 100 + (won ? pays[option] * 100 : 0);
                assertEquals(after, GamePreferences.getCoins());
                assertEquals(compact(after), shown(game, R.id.tvUserCoin));
                assertEquals(View.INVISIBLE, game.findViewById(R.id.frmlost).getVisibility());
            }
        }
        assertTrue(lost);
    }

    @Test
    public void upDownShortOfCoinsOffersConverterThenDiamondsStore() {
        GamePreferences.setCoins(2000);
        GamePreferences.setDiamonds(1);
        Minigames game = fromWinScreen(R.id.img_buycoin);
        assertEquals(View.VISIBLE, game.findViewById(R.id.frmParentLayout).getVisibility());
        // Six plus taps raise the bet from 100 to 2500, which is more than the 2000 coins held, so
        // the pile offers the converter.
        for (int i = 0; i < 6; i++) tap(game, R.id.btn_plus);

        tap(game, R.id.imgBunch);
        Dialog converter = MenuTestSupport.shownWith(R.id.btn_Convert);
        assertEquals("1", ((TextView) converter.findViewById(R.id.tv_diam_value)).getText().toString());
        MenuTestSupport.click(converter.findViewById(R.id.btn_Convert));
        idle(100);
        // Converting the one diamond shows 5000 coins from 2000, i.e. 3000 coins for it, and the
        // diamonds fall to 0.
        assertEquals(compact(5000), shown(game, R.id.tvUserCoin));
        assertEquals(compact(0), shown(game, R.id.tvUserDiam));

        // Two more taps set 10000, which 5000 coins cannot cover; with no diamonds left, the pile
        // opens the store with store=false.
        tap(game, R.id.btn_plus);
        tap(game, R.id.btn_plus);
        tap(game, R.id.imgBunch);
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(CoinMarket.class.getName(), store.getComponent().getClassName());
        assertFalse(store.getBooleanExtra("store", true));
    }

    @Test
    public void upDownRefilledDeckDoesNotDealTheCardItSetAside() throws Exception {
        MenuTestSupport.startHome();
        Minigames game = MenuTestSupport.open(R.id.imgMinigames, Minigames.class).get();
        // 51 draws with option 2 use up most of the deck, and the idle after each draw lets the
        // round end. The 52nd draw then comes after the refill, where the private playedCards
        // holds two cards; the card at index 1 must not be the one just dealt.
        for (int n = 0; n < 51; n++) {
            draw(game, OPTIONS[2]);
            idle(3500);
        }
        String drawn = draw(game, OPTIONS[2]);
        List<?> setAside = (List<?>) field(game.upDownGame, UpDownGame.class, "playedCards");
        assertEquals(2, setAside.size());
        assertNotEquals(((PlayingCard) setAside.get(1)).getCardsParam(), drawn);
    }
}
