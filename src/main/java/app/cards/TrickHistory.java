/*
 * Records one trick: which card each seat played, kept in insertion order, plus the seat that led,
 * the winning seat and a four-slot per-seat hands array. Seats are used as map keys and as indexes
 * into hands.
 */
package app.cards;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class TrickHistory {

    private int winnerSeat = -1;
    private int firstTurn = -1;
    private int[] hands = new int[4];

    private Map<Integer, PlayingCard> cardsByPlayer = new LinkedHashMap<>();

    /**
     * Copies the entries into a new LinkedHashMap, keeping the order in which store iterates;
     * later changes to store do not affect this record.
     */
    public void setCardsByPlayer(Map<Integer, PlayingCard> store) {
        cardsByPlayer = new LinkedHashMap<>();
        cardsByPlayer.putAll(store);
    }

    public void setFirstTurn(int turn) {
        this.firstTurn = turn;
    }

    public void setHands(int[] hands) {
        this.hands = hands;
    }

    public void setWinnerSeat(int winnerSeat) {
        this.winnerSeat = winnerSeat;
    }

    public Map<Integer, PlayingCard> getCardsByPlayer() {
        return this.cardsByPlayer;
    }

    public int getFirstTurn() {
        return this.firstTurn;
    }

    public int[] getHands() {
        return this.hands;
    }

    public int getWinnerSeat() {
        return this.winnerSeat;
    }

    /**
     * Writes into whichever array is current, including one passed to setHands; the seat must be a
     * valid index into it.
     */
    public void setHandScore(int seat, int hand) {
        hands[seat] = hand;
    }

    public TrickHistory() {
        hands = new int[4]; // 4 players
    }

    @Override
    public String toString() {
        return "HistoryCenterCards{" + "winnerSeatIndex=" + winnerSeat + ", FirstTu=" + firstTurn + ", Cards=" + cardsByPlayer + ", hands=" + Arrays.toString(hands) + '}';
    }
}
