/*
 * Starts tables through TableTestSupport from the menu and checks the JSON save file and the
 * saved-game preferences. The cases are: saving when the system destroys the table, resuming from
 * the menu, each button of the back-key dialog, holding play while that dialog is open, and the
 * magic coin reward. snapshot turns the table's state into a string, so equal strings mean the
 * listed state matched.
 */
package com.dorlario.spades;

import static com.dorlario.spades.MenuTestSupport.idle;
import static com.dorlario.spades.TableTestSupport.awaitUserBid;
import static com.dorlario.spades.TableTestSupport.backTo;
import static com.dorlario.spades.TableTestSupport.playFromMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.cards.PlayerData;
import app.cards.PlayingCard;
import app.dialogs.MagicCoinDialog;
import utility.GamePreferences;
import utility.GameUtils;

/** Save and resume, leaving the table, the magic coin. */
@RunWith(RobolectricTestRunner.class)
public class PlayingSaveLeaveTest {

    static File saveFile(Playing playing) {
        // The save lives in the app's files directory as saveFileName plus ".json".
        return new File(playing.getFilesDir(), GameUtils.saveFileName + ".json");
    }

    /** Every seat's cards, bid and tricks, the scores and score rows, the cards in the middle. */
    static String snapshot(Playing playing) {
        // Only the fields written here are compared: every hand and seat, the middle cards, team
        // 0's points, team 1's bags, one row value pair, turn, trick count and round. A change
        // elsewhere goes unnoticed.
        StringBuilder text = new StringBuilder();
        for (int seat = 0; seat < 4; seat++) {
            PlayerData player = Playing.players.get(seat);
            for (PlayingCard card : player.getCards()) text.append(card.getName()).append(' ');
            text.append(player.getName()).append(player.getImageIndex()).append(player.getBid()).append(player.isNilBid()).append(player.getHand()).append('|');
        }
        for (PlayingCard card : playing.centerCards.values()) text.append(card.getName()).append(' ');
        text.append(playing.teamScores[0].totalPoints).append(' ').append(playing.teamScores[1].totalBags);
        for (Playing.ScoreRow row : playing.scoreRows) text.append(' ').append(row.getTotalPoints(1)).append(row.getSeatBid(3));
        return text + " turn " + playing.turn + " tricks " + playing.trickHistory.size() + " round " + playing.round;
    }

    static Dialog backKey(Playing playing) {
        playing.onBackPressed();
        // 300 ms lets the leave dialog appear before the latest dialog is taken.
        idle(300);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void savedGameResumesFromTheMenuWithTheSameHandsAndScores() {
        ActivityController<Playing> table = playFromMenu(R.id.imgClassic, 0);
        // A full round and a closed scorecard leave a score row. The table then plays on to the
        // user's turn with at least three tricks done, so the save is taken mid-round.
        TableTestSupport.playRoundAndCloseScorecard(table);
        Playing playing = table.get();
        TableTestSupport.playUntil(playing, 2, () -> playing.userTurn && playing.trickHistory.size() >= 3);
        String before = snapshot(playing);
        // The system closes the table while it waits for the user.
        table.pause().stop().destroy();

        // The menu activity is brought back as after the table closed.
        MenuTestSupport.home.restart().start().resume();
        idle(1000);
        HomeScreen menu = MenuTestSupport.home.get();
        MenuTestSupport.click(menu.findViewById(R.id.imgClassic));
        // The classic tile now offers the saved game, and btnLeft on that offer resumes it.
        MenuTestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.btnLeft));
        ActivityController<Playing> resumed = TableTestSupport.openNext(menu, Playing.class, MenuTestSupport.home);

        assertEquals(before, snapshot(resumed.get()));
        assertTrue(resumed.get().userTurn);
        for (int seat = 0; seat < 4; seat++) {
            // Every restored card view must hang on the new activity's table view, not on the
            // destroyed one.
            for (PlayingCard card : Playing.players.get(seat).getCards()) assertSame(resumed.get().table, card.getParent());
        }
    }

    @Test
    public void leftButtonAbandonsTheGameAndItsSave() {
        ActivityController<Playing> table = playFromMenu(R.id.imgClassic, 1);
        Playing playing = table.get();
        awaitUserBid(playing);
        // The save file already exists once the user is asked to bid.
        assertTrue(saveFile(playing).exists());
        // Progress is set to 2 so that the reset to 0 on abandoning can be seen.
        GamePreferences.updateAchievement2Progress(2);
        MenuTestSupport.click(backKey(playing).findViewById(R.id.btnLeft));
        assertTrue(playing.isFinishing());
        backTo(MenuTestSupport.home, table);

        assertFalse(saveFile(playing).exists());
        assertFalse(GamePreferences.hasSavedGame());
        assertEquals(0, GamePreferences.getAchievement2Progress());
        // The menu shows the lost bet.
        assertEquals(-Playing.bet, GameUtils.lastGameResult);
    }

    @Test
    public void rightButtonLeavesKeepingTheSave() {
        ActivityController<Playing> table = playFromMenu(R.id.imgWhiz, 0);
        Playing playing = table.get();
        awaitUserBid(playing);
        MenuTestSupport.click(backKey(playing).findViewById(R.id.btnRight));
        assertTrue(playing.isFinishing());
        backTo(MenuTestSupport.home, table);

        assertTrue(saveFile(playing).exists());
        assertTrue(GamePreferences.hasSavedGame());
        // The save records Whiz as mode 3. Tapping a different mode's tile still offers the saved
        // Whiz game by name.
        assertEquals(3, GamePreferences.getSavedGameMode());
        MenuTestSupport.click(MenuTestSupport.home.get().findViewById(R.id.imgClassic));
        TextView offer = ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage);
        assertTrue(offer.getText().toString().contains("(whiz spades)"));
    }

    @Test
    public void closeButtonHoldsTheGameUntilItIsTapped() {
        ActivityController<Playing> table = playFromMenu(R.id.imgClassic, 0);
        Playing playing = table.get();
        awaitUserBid(playing);
        // One bid is placed before the dialog opens. Eight seconds with the dialog open must
        // change nothing. After close, the next eight seconds move play on without finishing the
        // table.
        MenuTestSupport.click(playing.bidButtons.get(3));
        Dialog popup = backKey(playing);
        String held = snapshot(playing);
        idle(8000);
        assertEquals(held, snapshot(playing));
        MenuTestSupport.click(popup.findViewById(R.id.btnClose));
        idle(8000);
        assertFalse(playing.isFinishing());
        assertNotEquals(held, snapshot(playing));
    }

    @Test
    public void claimedMagicCoinIsCreditedOnce() {
        ActivityController<Playing> table = playFromMenu(R.id.imgClassic, 0);
        Playing playing = table.get();
        awaitUserBid(playing);
        long coins = GamePreferences.getCoins();
        MenuTestSupport.click(playing.findViewById(R.id.btnMagicCoin));
        // The wait runs past the stored timeout, so the magic coin's reward list is showing when
        // its first item is claimed.
        idle(GamePreferences.getMagicCoinTimeout() + 2000);

        ViewGroup items = MagicCoinDialog.dialog.findViewById(R.id.linContent);
        MenuTestSupport.click(items.getChildAt(0).findViewById(R.id.tvCollect2x));
        idle(3000);
        // The coins and the tvCoin0 label both rise by exactly magicCoinRewards[0], and the dialog
        // closes.
        assertEquals(coins + Playing.magicCoinRewards[0], GamePreferences.getCoins());
        assertEquals(GameUtils.formatCompactNumber(false, coins + Playing.magicCoinRewards[0]),
                ((TextView) playing.findViewById(R.id.tvCoin0)).getText().toString());
        assertFalse(MagicCoinDialog.dialog.isShowing());
        // The next step counts its own four minutes.
        assertEquals(1, GamePreferences.getMagicCoinCount());
        // After the claim, the stored timeout is longer than three minutes and the table is not
        // left paused.
        assertTrue(GamePreferences.getMagicCoinTimeout() > 3 * 60 * 1000);
        assertFalse(playing.gamePaused);
    }
}
