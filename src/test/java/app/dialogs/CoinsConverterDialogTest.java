/*
 * Checks the diamonds-to-coins converter dialog: its step counter, the coin payout and the refusal
 * when no diamonds are held. The first test reaches it from the minigames screen with no coins,
 * the second builds it straight on the home screen.
 */
package app.dialogs;

import static com.dorlario.spades.MenuTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.dorlario.spades.HomeScreen;
import com.dorlario.spades.Minigames;
import com.dorlario.spades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import utility.GamePreferences;

@RunWith(RobolectricTestRunner.class)
public class CoinsConverterDialogTest {

    /** The up-down minigame offers the converter when the coins fall short of the bet. */
    @Test
    public void stepsStayWithinOneToDiamondsAndConvertPaysAndCallsBack() {
        // No coins and two diamonds, so the up-down bet cannot be covered and the counter's top is
        // 2.
        GamePreferences.setCoins(0);
        GamePreferences.setDiamonds(2);
        startHome();
        Minigames games = open(R.id.imgMinigames, Minigames.class).get();
        click(games.findViewById(R.id.imgBunch));
        Dialog dialog = shownWith(R.id.btn_Convert);
        assertEquals("1", dialogText(dialog, R.id.tv_diam_value));

        // Minus at 1 stays at 1, and three plus clicks stop at 2, the diamonds held.
        click(dialog.findViewById(R.id.iv_minus));
        assertEquals("1", dialogText(dialog, R.id.tv_diam_value));
        for (int i = 0; i < 3; i++) click(dialog.findViewById(R.id.iv_plus));
        assertEquals("2", dialogText(dialog, R.id.tv_diam_value));

        click(dialog.findViewById(R.id.btn_Convert));
        idle(100);
        assertFalse(dialog.isShowing());
        // Two diamonds pay 6000 coins, 3000 each, and the minigame screen's balance reads 6K.
        assertEquals(6000, GamePreferences.getCoins());
        assertEquals(0, GamePreferences.getDiamonds());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("6000 "));
        assertEquals("6K", ((TextView) games.findViewById(R.id.tvUserCoin)).getText().toString());
    }

    @Test
    public void convertWithoutDiamondsOnlyShowsToast() {
        GamePreferences.setDiamonds(0);
        HomeScreen home = startHome();
        idle(1000);
        new CoinsConverterDialog(home);
        Dialog dialog = shownWith(R.id.btn_Convert);
        click(dialog.findViewById(R.id.btn_Convert));
        assertEquals("You do not have enough Diamonds to Convert", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The refused conversion leaves the dialog open and the balance at 50000, the amount the
        // test expects a fresh start to hold.
        assertEquals(50000, GamePreferences.getCoins());
    }
}
