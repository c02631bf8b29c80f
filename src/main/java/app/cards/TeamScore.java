/*
 * Holds a team's scoring counters as public fields, including a two-slot bonus array. reset clears
 * everything, while resetRound keeps totalBags and totalPoints so they carry over between rounds.
 */
package app.cards;

import java.util.Arrays;

public class TeamScore {
    public int totalBid = 0;
    public int totalHand = 0;
    public int[] userBonus = new int[2];
    public int roundPoints = 0;
    public int roundBags = 0;
    public int bonusPoint = 0;
    public int penalty10Bags = 0;
    public int totalBags = 0;
    public int totalPoints = 0;

    public void reset() {
        totalBid = 0;
        totalHand = 0;

        // A fresh array is allocated rather than zero-filling the old one, so an array earlier
        // passed to setUserBonus is left untouched by the reset.
        userBonus = new int[2];

        roundPoints = 0;
        roundBags = 0;
        bonusPoint = 0;
        penalty10Bags = 0;
        totalPoints = 0;
        totalBags = 0;
    }

    public void resetRound() {
        totalBid = 0;
        totalHand = 0;

        userBonus = new int[2];

        roundPoints = 0;
        roundBags = 0;
        bonusPoint = 0;
        penalty10Bags = 0;
    }

    public void setBonusPoint(int bonusPoint) {
        this.bonusPoint = bonusPoint;
    }

    public void setPenalty10Bags(int penalty10Bags) {
        this.penalty10Bags = penalty10Bags;
    }

    public void setRoundBags(int roundBags) {
        this.roundBags = roundBags;
    }

    public void setRoundPoints(int roundPoints) {
        this.roundPoints = roundPoints;
    }

    public void setTotalBags(int totalBags) {
        this.totalBags = totalBags;
    }

    public void setTotalBid(int totalBid) {
        this.totalBid = totalBid;
    }

    public void setTotalHand(int totalHand) {
        this.totalHand = totalHand;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    /**
     * Stores the caller's array itself without checking its length; later writes by the caller
     * show up here.
     */
    public void setUserBonus(int[] userBonus) {
        this.userBonus = userBonus;
    }

    @Override
    public String toString() {
        return "TeamPlay{" + "totalBid=" + totalBid + ",\ntotalHand=" + totalHand + ",\nuserBonus=" + Arrays.toString(userBonus) + ",\nroundPoints=" + roundPoints + ",\nroundBags=" + roundBags + ",\nbonuspoint=" + bonusPoint + ",\npanelty10Bags=" + penalty10Bags + ",\ntotalBags=" + totalBags + ",\ntotalPoints=" + totalPoints + '}';
    }
}
