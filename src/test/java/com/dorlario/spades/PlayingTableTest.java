/*
 * Starts a Spades table from the home menu through TableTestSupport and drives the user's seat by
 * tapping, while idle lets the table's timers and the computer seats run. Each test then reads the
 * static Playing state (players, bet), the table's own fields (phase, trickHistory, scoreRows,
 * dealer, round) and GamePreferences, and opens the scorecard screen that the table starts to
 * check what it shows. The two static helpers read the hands and a round's trick history that
 * those tests produce. Tests that push a team's totalPoints past GamePreferences.getMaxPoints()
 * make the first round's close end the game, which covers the win and loss payouts.
 */
package com.dorlario.spades;

import static com.dorlario.spades.MenuTestSupport.idle;
import static com.dorlario.spades.TableTestSupport.open;
import static com.dorlario.spades.TableTestSupport.openNext;
import static com.dorlario.spades.TableTestSupport.playFromMenu;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import app.cards.PlayingCard;
import app.cards.TrickHistory;
import utility.GamePreferences;
import utility.GameUtils;

/** A game started from the main menu's PLAY, played by tapping. */
@RunWith(RobolectricTestRunner.class)
public class PlayingTableTest {

    /**
     * Counts the cards in the seat's current hand whose effective suit index is 3, the suit these
     * tests treat as spades; it reads the static Playing.players, so it reflects the hand at the
     * moment of the call and must run before that seat plays any card.
     */
    static int spades(int seat) {
        int count = 0;
        // Effective suit rather than printed suit is compared, so any card the game maps onto suit
        // 3 counts here too.
        for (PlayingCard card : Playing.players.get(seat).getCards()) count += card.getEffectiveSuitInt() == 3 ? 1 : 0;
        return count;
    }

    /**
     * Every seat followed the led suit while it held it, and led spades before they were broken
     * only with nothing else left: a later trick would show the held card.
     */
    static void assertLegalPlay(ArrayList<TrickHistory> tricks) {
        // Spades start unbroken each round; the flag is only raised after a whole trick has been
        // checked, so trick i is judged against the tricks before it.
        boolean broken = false;
        for (int i = 0; i < tricks.size(); i++) {
            Map<Integer, PlayingCard> trick = tricks.get(i).getCardsByPlayer();
            // The lead is whatever card the trick's first seat played; every other seat is
            // compared with its suit.
            PlayingCard lead = trick.get(tricks.get(i).getFirstTurn());
            for (int seat = 0; seat < 4; seat++) {
                // A seat that played off the led suit claims to hold none of it, so no later trick
                // may show that seat playing that suit. For example, hearts led in trick 2 and
                // seat 1 plays a club; a heart from seat 1 in trick 5 fails the assertion.
                boolean offSuit = trick.get(seat).getEffectiveSuitInt() != lead.getEffectiveSuitInt();
                // The reference compare picks out the leader's own card; leading suit 3 before it
                // is broken is only allowed with nothing else in hand, so every later card of that
                // seat must then be suit 3.
                boolean spadeLead = trick.get(seat) == lead && lead.getEffectiveSuitInt() == 3 && !broken;
                // The inner scan runs only when one of the two claims was made, and checks each
                // later trick of the round.
                for (int j = i + 1; j < tricks.size() && (offSuit || spadeLead); j++) {
                    int later = tricks.get(j).getCardsByPlayer().get(seat).getEffectiveSuitInt();
                    assertTrue(offSuit ? later != lead.getEffectiveSuitInt() : later == 3);
                }
            }
            // Any suit 3 card in this trick, led or discarded, breaks spades for trick i + 1
            // onward; the OR keeps the flag set once raised.
            for (PlayingCard card : trick.values()) broken |= card.getEffectiveSuitInt() == 3;
        }
    }

    @Test
    public void newGameTakesBetAndDealsThirteenEachFromModeDeck() {
        HomeScreen menu = TableTestSupport.startMenu();
        // Set before play so the table reads this mode when it deals.
        GamePreferences.setTopTrumpsIndex(2);
        // Bet tier 1 on the menu's seek bar; play records the balance just before PLAY in
        // coinsAtPlay.
        ActivityController<Playing> table = TableTestSupport.play(menu, R.id.imgClassic, 1);

        assertTrue(Playing.bet > 0);
        // The bet is taken from the balance as the table opens, so the saved coins drop by exactly
        // Playing.bet.
        assertEquals(TableTestSupport.coinsAtPlay - Playing.bet, GamePreferences.getCoins());
        assertEquals(GameUtils.formatCompactNumber(false, GamePreferences.getCoins()),
                ((TextView) table.get().findViewById(R.id.tvCoin0)).getText().toString());
        // Names from all four hands are gathered so their union can be compared with the whole
        // deck of this mode.
        HashSet<String> dealt = new HashSet<>();
        int[] names = {R.id.tvName0, R.id.tvName1, R.id.tvName2, R.id.tvName3};
        int[] avatars = {R.id.ivAvatar0, R.id.ivAvatar1, R.id.ivAvatar2, R.id.ivAvatar3};
        for (int seat = 0; seat < 4; seat++) {
            assertEquals(13, Playing.players.get(seat).getCards().size());
            assertFalse(((TextView) table.get().findViewById(names[seat])).getText().toString().isEmpty());
            assertNotNull(((ImageView) table.get().findViewById(avatars[seat])).getDrawable());
            for (PlayingCard card : Playing.players.get(seat).getCards()) {
                dealt.add(card.getName());
                // Drawn opaque, not at an image alpha of 1 of 255.
                assertEquals(255, card.getImageAlpha());
            }
        }
        // Mode 2 plays the deck with the two jokers.
        assertEquals(new HashSet<>(Arrays.asList(PlayingCard.altImageNames)), dealt);
        // Waits, tapping "show cards" on any blind offer, until the user's bid buttons show; by
        // then the user's hand is laid out for bidding.
        TableTestSupport.awaitUserBid(table.get());
        ArrayList<PlayingCard> hand = Playing.players.get(0).getCards();
        // Twelve adjacent pairs of the 13 cards must each compare strictly ascending, so the hand
        // is sorted with no two cards equal.
        for (int i = 0; i < 12; i++) assertTrue(hand.get(i).compareTo(hand.get(i + 1)) < 0);
        // Exactly the cards of effective suit 3 carry a color filter; every other card has none.
        for (PlayingCard card : hand) assertEquals(card.getEffectiveSuitInt() == 3, card.getColorFilter() != null);
    }

    @Test
    public void mirrorSeatsBidTheSpadesTheyHold() {
        // Mirror mode at bet tier 0.
        ActivityController<Playing> table = playFromMenu(R.id.imgMirror, 0);
        Playing playing = table.get();
        TableTestSupport.awaitUserBid(playing);
        // Spade counts are taken while bidding is still open, so no card has left any hand yet.
        int[] held = {spades(0), spades(1), spades(2), spades(3)};
        int[] rings = {R.id.ivTurn0, R.id.ivTurn1, R.id.ivTurn2, R.id.ivTurn3};
        for (int seat = 0; seat < 4; seat++) {
            // While the user bids, only seat 0's turn ring is shown and the other three are gone.
            assertEquals(seat == 0 ? View.VISIBLE : View.GONE, playing.findViewById(rings[seat]).getVisibility());
        }
        Button enabled = null;
        for (Button button : playing.bidButtons) {
            if (button.isEnabled()) {
                // A second enabled button would trip this, so exactly one bid is offered to the
                // user.
                assertNull(enabled);
                enabled = button;
            }
        }
        // That single bid's tag is the user's own spade count, e.g. a hand with 4 spades leaves
        // only the button tagged 4 enabled.
        assertEquals(held[0], enabled.getTag());
        MenuTestSupport.click(enabled);
        while (playing.phase == Playing.PHASE_BID) idle(300);
        for (int seat = 0; seat < 4; seat++) {
            // Every seat, computer ones included, bid its spade count and has its bid declared.
            assertEquals(held[seat], Playing.players.get(seat).getBid());
            assertTrue(Playing.players.get(seat).isDeclaredBid());
        }
    }

    @Test
    public void blindNilIsTappedBeforeTheCardsShowAndTheOthersBidAfter() {
        ActivityController<Playing> table = playFromMenu(R.id.imgClassic, 0);
        Playing playing = table.get();
        while (playing.blindPanel.getVisibility() != View.VISIBLE) idle(300);
        for (PlayingCard card : Playing.players.get(0).getCards()) {
            assertEquals(R.drawable.ivblindcard, shadowOf(card.getDrawable()).getCreatedFromResId());
        }
        // Bidding blind nil skips the normal bid buttons for the user.
        MenuTestSupport.click(playing.findViewById(R.id.btnBlindNil));
        while (playing.phase == Playing.PHASE_BID) {
            // The user's bid panel must stay hidden for the rest of bidding, while the other seats
            // bid in turn.
            assertNotEquals(View.VISIBLE, playing.bidPanel.getVisibility());
            idle(300);
        }
        assertTrue(Playing.players.get(0).isBlindNilBid());
        assertTrue(Playing.players.get(0).isNilBid());
        for (int seat = 1; seat < 4; seat++) assertTrue(Playing.players.get(seat).isDeclaredBid());
    }

    @Test
    public void roundOfTappedCardsEndsOnScorecardAndItsCloseDealsTheNext() {
        ActivityController<Playing> table = playFromMenu(R.id.imgClassic, 0);
        Playing playing = table.get();
        // Recorded before the round so the next deal's dealer can be checked.
        int dealer = playing.dealer;
        // Bids 3 for the user and taps cards from the left until the table starts the scorecard.
        Intent next = TableTestSupport.playUntilNextScreen(playing, 3);

        assertEquals(ScoreCardDoublePlayer.class.getName(), next.getComponent().getClassName());
        // No winner array in the intent means the round ended without ending the game.
        assertNull(next.getBooleanArrayExtra("WinnerSeatIndex"));
        assertEquals(13, playing.trickHistory.size());
        // Each trick after the first is led by the winner of the one before, for tricks 1 through
        // 12.
        for (int i = 1; i < 13; i++) {
            assertEquals(playing.trickHistory.get(i - 1).getWinnerSeat(), playing.trickHistory.get(i).getFirstTurn());
        }
        assertLegalPlay(playing.trickHistory);
        Playing.ScoreRow row = playing.scoreRows.get(0);
        // Each of the 13 tricks is counted as made by exactly one of the two teams.
        assertEquals(13, row.getMade(0) + row.getMade(1));
        // Per-seat hands also add up to 13, so each trick is credited to a single seat.
        assertEquals(13, row.getSeatHands(0) + row.getSeatHands(1) + row.getSeatHands(2) + row.getSeatHands(3));

        // Opens the scorecard with the table behind it and idles so the screen settles.
        ActivityController<ScoreCardDoublePlayer> card = open(next, ScoreCardDoublePlayer.class, table);
        assertEquals("Round 1/1", ((TextView) card.get().findViewById(R.id.tvRoundValue)).getText().toString());
        assertEquals(row.getTotalPoints(0) + "", ((TextView) card.get().findViewById(R.id.tvTotalPointsValueUserTeamSC)).getText().toString());
        // The user team's top name is seat 2's player.
        assertEquals(Playing.players.get(2).getName(), ((TextView) card.get().findViewById(R.id.tvUserTopName)).getText().toString());
        MenuTestSupport.click(card.get().findViewById(R.id.btnClose));
        // Closing the scorecard returns to the table, which deals the next round.
        TableTestSupport.backTo(table, card);

        assertEquals(1, playing.round);
        // The deal passes one seat on, wrapping after seat 3: dealer 3 becomes dealer 0.
        assertEquals((dealer + 1) % 4, playing.dealer);
        for (int seat = 0; seat < 4; seat++) assertEquals(13, Playing.players.get(seat).getCards().size());
    }

    @Test
    public void soloRoundScoresEachSeatAloneAndDealsTheNextWithoutScorecard() {
        ActivityController<Playing> table = playFromMenu(R.id.imgSolo, 0);
        Playing playing = table.get();
        // Solo play has no team scorecard, so its button is hidden from the start.
        assertEquals(View.GONE, playing.findViewById(R.id.btnScoreCard).getVisibility());
        // Stops as soon as the second round begins; null means the table started no other screen
        // on the way.
        assertNull(TableTestSupport.playUntil(playing, 3, () -> playing.round == 1));
        int[] scores = {R.id.tvScore0, R.id.tvScore1, R.id.tvScore2, R.id.tvScore3};
        for (int seat = 0; seat < 4; seat++) {
            // Each seat's label shows its own solo total rather than a team total.
            assertEquals(playing.soloScores[seat].totalPoints + "", ((TextView) playing.findViewById(scores[seat])).getText().toString());
        }
        // Six more seconds still start no screen, so solo moves straight to the next deal.
        idle(6000);
        assertNull(shadowOf(playing).getNextStartedActivity());
        assertEquals(13, Playing.players.get(0).getCards().size());
    }

    @Test
    public void scorecardButtonShowsEveryRoundAndCloseKeepsTheRound() {
        ActivityController<Playing> table = playFromMenu(R.id.imgClassic, 0);
        Playing playing = table.get();
        // Two full rounds leave two score rows and round 2.
        TableTestSupport.playRoundAndCloseScorecard(table);
        TableTestSupport.playRoundAndCloseScorecard(table);

        MenuTestSupport.click(playing.findViewById(R.id.btnScoreCard));
        // Peeking leaves the intent queued, so openNext below still finds it.
        Intent next = shadowOf(playing).peekNextStartedActivity();
        // The extra marks the scorecard as opened from the table's button rather than by a round's
        // end.
        assertTrue(next.getBooleanExtra("openFromButtonClick", false));
        ActivityController<ScoreCardDoublePlayer> card = openNext(playing, ScoreCardDoublePlayer.class, table);
        TextView round = card.get().findViewById(R.id.tvRoundValue);
        TextView made = card.get().findViewById(R.id.tvMadeValueUserTeamSC);
        // The scorecard opens on the latest round of the two.
        assertEquals("Round 2/2", round.getText().toString());
        MenuTestSupport.click(card.get().findViewById(R.id.btnPriviousRound));
        assertEquals("Round 1/2", round.getText().toString());
        // Stepping back shows round one's row, matching team 0's made count in scoreRows index 0.
        assertEquals(playing.scoreRows.get(0).getMade(0) + "", made.getText().toString());
        // The last rows show whole within the scorecard's fixed height.
        for (int id : new int[] {R.id.tvTenBagPenaltyValueUserTeamSC, R.id.tvTotalBagValueUserTeamSC, R.id.tvTotalPointsValueOppoTeamSC}) {
            TextView total = card.get().findViewById(id);
            Rect shown = new Rect();
            // Each row must be visible for at least one full line height inside the screen.
            assertTrue(total.getGlobalVisibleRect(shown) && shown.height() >= total.getLineHeight());
        }
        MenuTestSupport.click(card.get().findViewById(R.id.btnClose));
        TableTestSupport.backTo(table, card);
        // Closing a scorecard opened by the button deals nothing: the round and the row count stay
        // at 2.
        assertEquals(2, playing.round);
        assertEquals(2, playing.scoreRows.size());
    }

    @Test
    public void wonGamePaysTwiceTheBetAndContinueStartsANewOne() {
        // Classic at bet tier 1, so the bet is not zero.
        ActivityController<Playing> table = playFromMenu(R.id.imgClassic, 1);
        Playing playing = table.get();
        // Balance after the bet was taken at the table's start.
        long afterBet = GamePreferences.getCoins();
        // Team 0 is already past the game's maximum, so the first round's close ends the game with
        // team 0 ahead.
        playing.teamScores[0].totalPoints = GamePreferences.getMaxPoints() + 1000;
        Intent next = TableTestSupport.playUntilNextScreen(playing, 3);

        // The winner flags are per team: team 0 won, team 1 did not.
        assertArrayEquals(new boolean[]{true, false}, next.getBooleanArrayExtra("WinnerSeatIndex"));
        // A win returns twice the bet, e.g. a bet of 500 on a balance of 10000 after the bet
        // leaves 11000.
        assertEquals(afterBet + 2 * Playing.bet, GamePreferences.getCoins());
        // The menu is handed the same gain to report when it returns.
        assertEquals(2 * Playing.bet, HomeScreen.gameResultCoins);
        // A finished game clears the saved game.
        assertFalse(GamePreferences.hasSavedGame());
        ActivityController<ScoreCardDoublePlayer> card = open(next, ScoreCardDoublePlayer.class, table);
        Dialog levelUp = ShadowDialog.getLatestDialog();
        // A level-up dialog may or may not appear, depending on the player's progress; it is
        // dismissed so the scorecard takes taps.
        if (levelUp != null) levelUp.dismiss();
        assertEquals(View.VISIBLE, card.get().findViewById(R.id.btnContinueGame).getVisibility());
        // Classic wins count for the scorecard's records.
        assertEquals(1, GamePreferences.getClassicWins());
        // Continue starts a new game on the same table.
        MenuTestSupport.click(card.get().findViewById(R.id.btnContinueGame));
        TableTestSupport.backTo(table, card);

        // The new game starts over: round 0 and no score rows.
        assertEquals(0, playing.round);
        assertTrue(playing.scoreRows.isEmpty());
        // The new game takes the bet again: afterBet + 2 × bet − bet leaves afterBet + bet.
        assertEquals(afterBet + Playing.bet, GamePreferences.getCoins());
        assertEquals(13, Playing.players.get(2).getCards().size());
    }

    @Test
    public void lostGameWithTooFewCoinsReturnsToMenuOutOfCoins() {
        ActivityController<Playing> table = playFromMenu(R.id.imgClassic, 1);
        Playing playing = table.get();
        // Team 1 is past the maximum, so the user's team loses when the first round ends.
        playing.teamScores[1].totalPoints = GamePreferences.getMaxPoints() + 1000;
        // Leaves the user one coin short of the bet, so another game cannot be paid for.
        Playing.players.get(0).setCoins(Playing.bet - 1);
        Intent next = TableTestSupport.playUntilNextScreen(playing, 3);

        assertArrayEquals(new boolean[]{false, true}, next.getBooleanArrayExtra("WinnerSeatIndex"));
        // A loss reports the bet as lost.
        assertEquals(-Playing.bet, HomeScreen.gameResultCoins);
        ActivityController<ScoreCardDoublePlayer> card = open(next, ScoreCardDoublePlayer.class, table);
        MenuTestSupport.click(card.get().findViewById(R.id.btnContinueGame));
        TableTestSupport.backTo(table, card);
        // With too few coins, continue finishes the table instead of dealing again.
        assertTrue(playing.isFinishing());

        TableTestSupport.backTo(MenuTestSupport.home, table);
        // Back on the menu, the latest dialog explains the missing coins.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage);
        assertTrue(message.getText().toString().contains("enough coins"));
    }
}
