/*
 * Checks Playing's static rules and the scoring of a table built without the menu. Cards are made
 * from names such as "c-12": a suit letter, a dash and the rank. Rule results depend on
 * GamePreferences values (top trumps, nil and blind-nil points, max and min points), so each test
 * sets or reads them before calling the rule.
 */
package com.dorlario.spades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.cards.PlayerData;
import app.cards.PlayingCard;
import utility.GamePreferences;

/** The rules the table plays by: legal cards, trick winners, scoring, bids by mode, game end. */
@RunWith(RobolectricTestRunner.class)
public class PlayingRulesTest {

    static PlayingCard card(String name) {
        PlayingCard card = new PlayingCard(RuntimeEnvironment.getApplication());
        card.setCardFromName(name);
        return card;
    }

    static ArrayList<PlayingCard> cards(String... names) {
        // Cards are built in argument order, so a test's hand and its expected names line up.
        ArrayList<PlayingCard> list = new ArrayList<>();
        for (String name : names) list.add(card(name));
        return list;
    }

    static String names(ArrayList<PlayingCard> cards) {
        StringBuilder text = new StringBuilder();
        for (PlayingCard card : cards) text.append(card.getName()).append(' ');
        // Joins the names with spaces in list order, so the assertions check both which cards are
        // legal and their order.
        return text.toString().trim();
    }

    /** Seats 0..3 play the cards in this order; the seat that takes the trick. */
    static int winner(int topTrumps, String... played) {
        // trickWinner reads the top-trumps setting, so the index is stored first.
        GamePreferences.setTopTrumpsIndex(topTrumps);
        // The LinkedHashMap keeps play order, so seat 0's card is the first entry and the led
        // card.
        Map<Integer, PlayingCard> trick = new LinkedHashMap<>();
        for (int seat = 0; seat < 4; seat++) trick.put(seat, card(played[seat]));
        return Playing.trickWinner(trick);
    }

    /** A table with its players, started without the menu (bet 0). */
    static Playing table(int mode) {
        // The table is built directly with Robolectric; mode is set after setup, and the scoring
        // and bid methods then read it.
        MenuTestSupport.splashSizes();
        Playing playing = Robolectric.buildActivity(Playing.class).setup().get();
        playing.mode = mode;
        return playing;
    }

    static void seat(int seat, int bid, boolean nil, boolean blind, int tricks) {
        PlayerData player = Playing.players.get(seat);
        // The tricks taken go into setHand. Seats 0 and 2 form team 0, and seats 1 and 3 form team
        // 1, as the team scoring test reads them.
        player.setBid(bid);
        player.setNilBid(nil);
        player.setBlindNilBid(blind);
        player.setHand(tricks);
    }

    @Test
    public void cardsMustFollowTheLedEffectiveSuit() {
        GamePreferences.setTopTrumpsIndex(1);
        // The 2 of c is a trump in this mode, so it does not follow a led c.
        assertEquals("c-12", names(Playing.legalCards(cards("c-2", "f-4", "c-12"), card("c-9"), false, false)));
        // With no card of the led suit, the whole hand is legal.
        assertEquals("c-2 f-4", names(Playing.legalCards(cards("c-2", "f-4"), card("c-9"), false, false)));
        // In mode 1, j-0 counts as the led k suit, so it must be played ahead of l-3.
        assertEquals("j-0", names(Playing.legalCards(cards("j-0", "l-3"), card("k-5"), false, false)));
    }

    @Test
    public void spadesAreNotLedBeforeBrokenUnlessTheSettingAllows() {
        GamePreferences.setTopTrumpsIndex(0);
        // With no led card (a lead) and both flags false, k-5 is held back. Either flag set true
        // frees it, and a hand of only k cards may lead any of them.
        assertEquals("l-3", names(Playing.legalCards(cards("k-5", "l-3"), null, false, false)));
        assertEquals("k-5 l-3", names(Playing.legalCards(cards("k-5", "l-3"), null, true, false)));
        assertEquals("k-5 l-3", names(Playing.legalCards(cards("k-5", "l-3"), null, false, true)));
        assertEquals("k-5 k-9", names(Playing.legalCards(cards("k-5", "k-9"), null, false, false)));
    }

    @Test
    public void highestTrumpOfEachTopTrumpsModeTakesTheTrick() {
        // Trace for mode 0: l-5 is led, l-9 is the highest l, and f-14 and c-13 do not follow, so
        // seat 2 wins. On the next line, k-2 beats both l-14 and l-13, so k is the trump suit
        // here. The other modes show their own trump orders, e.g. in mode 2, j-1 beats j-0.
        assertEquals(2, winner(0, "l-5", "f-14", "l-9", "c-13"));
        assertEquals(3, winner(0, "l-5", "l-14", "l-13", "k-2"));
        assertEquals(1, winner(1, "c-5", "c-2", "c-14", "k-14"));
        assertEquals(2, winner(1, "k-14", "k-2", "j-0", "c-2"));
        assertEquals(1, winner(2, "k-14", "j-1", "j-0", "k-13"));
        assertEquals(3, winner(3, "k-14", "k-3", "k-13", "k-2"));
        assertEquals(2, winner(4, "k-14", "l-2", "c-2", "f-13"));
        assertEquals(1, winner(5, "l-3", "f-11", "k-14", "l-14"));
    }

    @Test
    public void teamRoundScoresBidsBagsNilsAndTheTenBagPenalty() {
        // Indexes 1 and 2 select the +50 nil and -400 blind-nil values that the row checks below
        // expect.
        GamePreferences.setNilPointsIndex(1);
        GamePreferences.setBlindNilPointsIndex(2);
        Playing playing = table(Playing.CLASSIC);
        // Team 0 starts with 9 bags, so this round's single bag is the tenth and triggers the
        // penalty, which clears the bags back to 0.
        playing.teamScores[0].totalBags = 9;
        // Team 1 starts at 100, so its total is 100 - 490 = -390.
        playing.teamScores[1].totalPoints = 100;
        seat(0, 4, false, false, 5);
        seat(2, 0, true, false, 0);
        seat(1, 9, false, false, 3);
        seat(3, 0, true, true, 5);
        playing.scoreTeamRound();

        Playing.ScoreRow row = playing.scoreRows.get(0);
        // 4 bid, 5 made: 41 and a bag, the tenth: -100; the nil made: +50 (setting).
        assertEquals(-9, row.getRoundPoints(0));
        assertEquals(-100, row.getTenBagPenalty(0));
        assertEquals(0, row.getTotalBags(0));
        assertEquals(50, row.getBonuses(0));
        assertEquals(50, row.getSeatBonus(2));
        // 9 bid, 8 made: -90; the blind nil lost: -400 (setting).
        assertEquals(9, row.getBid(1));
        // Made counts seat 3's 5 tricks with seat 1's 3 even though seat 3 bid blind nil.
        assertEquals(8, row.getMade(1));
        assertEquals(-400, row.getSeatBonus(3));
        assertEquals(-490, row.getRoundPoints(1));
        assertEquals(-390, row.getTotalPoints(1));
    }

    @Test
    public void soloRoundScoresEachSeatWithTheFiveBagPenalty() {
        Playing playing = table(Playing.SOLO);
        // Seat 0 bids 3 and makes 6, which gives 30 plus 3 bags. Its 3 earlier bags reach 6, so 5
        // of them cost 50 and 1 is left. A missed bid of 4 with 2 made scores -40, and an exact
        // bid of 5 scores 50.
        playing.soloScores[0].totalBags = 3;
        seat(0, 3, false, false, 6);
        seat(1, 0, true, false, 0);
        seat(2, 4, false, false, 2);
        seat(3, 5, false, false, 5);
        playing.scoreSoloRound();

        assertEquals(33 - 50, playing.soloScores[0].totalPoints);
        assertEquals(1, playing.soloScores[0].totalBags);
        assertEquals(GamePreferences.getNilPoints(), playing.soloScores[1].totalPoints);
        assertEquals(-40, playing.soloScores[2].totalPoints);
        assertEquals(50, playing.soloScores[3].totalPoints);
    }

    @Test
    public void bidsFollowTheModeRules() {
        Playing playing = table(Playing.WHIZ);
        // In Whiz, the only legal bids are 0 and the number of trumps in the hand, and the
        // computer's bid keeps the same rule.
        int spades = Playing.trumpCount(Playing.players.get(0).getCards());
        for (int value = 0; value <= 13; value++) {
            assertEquals(value == 0 || value == spades, playing.bidAllowed(0, value));
        }
        int bot = playing.computerBid(1);
        assertTrue(bot == 0 || bot == Playing.trumpCount(Playing.players.get(1).getCards()));

        // VIP: one partner of each team bids nil.
        playing.mode = Playing.VIP;
        // Seat 0 bids nil, so its partner, seat 2, may not. Seat 1 bids 4, so its partner, seat 3,
        // must bid nil; the computer follows both rules.
        playing.placeBid(0, 0, false);
        playing.placeBid(1, 4, false);
        assertFalse(playing.bidAllowed(2, 0));
        assertFalse(playing.bidAllowed(3, 2));
        assertTrue(playing.computerBid(2) > 0);
        assertEquals(0, playing.computerBid(3));
    }

    @Test
    public void gameEndsWhenASideReachesTheMaxOrFallsToTheMinPoints() {
        Playing playing = table(Playing.CLASSIC);
        int max = GamePreferences.getMaxPoints();
        int min = GamePreferences.getMinPoints();
        // Cases: team 0 reaching max wins, team 0 at min loses to team 1, both teams below max
        // gives no winner (-1), and a tie past max also gives -1.
        int[][] totals = {{max, max - 100}, {min, 40}, {max - 10, max - 20}, {max + 10, max + 10}};
        int[] winners = {0, 1, -1, -1};
        for (int i = 0; i < totals.length; i++) {
            playing.teamScores[0].totalPoints = totals[i][0];
            playing.teamScores[1].totalPoints = totals[i][1];
            assertEquals(winners[i], playing.gameWinner());
        }
        playing.mode = Playing.SOLO;
        // In solo, seat 1 at max + 50 wins over seat 2 at exactly max.
        int[] solo = {100, max + 50, max, -50};
        for (int seat = 0; seat < 4; seat++) playing.soloScores[seat].totalPoints = solo[seat];
        assertEquals(1, playing.gameWinner());
    }
}
