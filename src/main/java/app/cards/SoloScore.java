/*
 * Holds one player's scoring counters as public fields. reset clears everything, while resetRound
 * clears the per-round values (round bags, round points, penalty and bonus) and keeps totalBags
 * and totalPoints so they can carry over between rounds.
 */
package app.cards;

public class SoloScore {
    public int roundBags = 0;
    public int roundPoints = 0;
    public int totalBags = 0;
    public int penalty5Bags = 0;
    public int totalPoints = 0;
    public int bonusPoints = 0;

    public void reset() {
        roundBags = 0;
        roundPoints = 0;
        totalBags = 0;
        penalty5Bags = 0;
        totalPoints = 0;
        bonusPoints = 0;
    }

    public void resetRound() {
        roundBags = 0;
        roundPoints = 0;

        penalty5Bags = 0;
        bonusPoints = 0;
    }

    public void setBonusPoints(int bonusPoints) {
        this.bonusPoints = bonusPoints;
    }

    public void setPenalty5Bags(int penalty5Bags) {
        this.penalty5Bags = penalty5Bags;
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

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    @Override
    public String toString() {
        return "SoloPlay{" + "roundBags=" + roundBags + ",\nroundPoints=" + roundPoints + ",\ntotalBags=" + totalBags + ",\npanelty5Bags=" + penalty5Bags + ",\ntotalPoints=" + totalPoints + ",\nbonusPoints=" + bonusPoints + '}';
    }
}
