/*
 * Stores one solo scorecard round: a round number plus eight arrays of per-player values, each
 * made four long in the constructor. Each array has an indexed setter and getter for one slot, and
 * an array setter and getter that store or return the array reference itself. A caller holding
 * that reference therefore shares storage with this object, and an array passed in may have any
 * length, which later indexed calls then follow. toString prints every field for logging or
 * inspection.
 */
package app.model;

import java.util.Arrays;

public class ScorecardDataSoloPlay {
    /**
     * All arrays are indexed by player position, 0 to 3 as built in the constructor, and start at
     * zero; RoundNo starts at 0.
     */
    private int RoundNo,UserBid[],UserHand[],UserBonuses[],UserRoundBags[],UserRoundPoints[],
            User5BagPenalty[],UserTotalBags[],UserTotalPoints[];

    public ScorecardDataSoloPlay(){
        // All eight arrays share one size, so every index from 0 to 3 is valid in each of them
        // until an array setter replaces one.
        int size=4;
        UserBid=new int[size];
        UserHand=new int[size];
        UserBonuses=new int[size];
        UserRoundBags=new int[size];

        UserRoundPoints=new int[size];
        User5BagPenalty=new int[size];
        UserTotalBags=new int[size];
        UserTotalPoints=new int[size];
    }

    //region All SetRoundBags Methods
    public void setRoundBags(int posi, int value){
        // An index outside 0 to length − 1 throws ArrayIndexOutOfBoundsException; the same holds
        // for every indexed setter and getter here.
        UserRoundBags[posi]=value;
    }

    public void setRoundBagsArray(int[] value){
        // Stores the caller's array itself, so later writes by the caller show up here; after null
        // is passed, indexed calls on that field throw NullPointerException.
        UserRoundBags = value;
    }
    //endregion

    //region All SetPoints Methods
    public void setRoundPoints(int posi, int value){
        UserRoundPoints[posi]=value;
    }

    public void setRoundPointsArray(int[] value){
        UserRoundPoints = value;
    }
    //endregion

    //region All SetTotalBags Methods
    public void setTotalBags(int posi, int value){
        UserTotalBags[posi]=value;
    }

    public void setTotalBagsArray(int[] value){
        UserTotalBags = value;
    }
    //endregion

    //region All SetTotalPoints Methods
    public void setTotalPoints(int posi, int value){
        UserTotalPoints[posi]=value;
    }

    public void setTotalPointsArray(int[] value){
        UserTotalPoints = value;
    }
    //endregion

    //region All GetRoundNo Methods
    public int getRoundNo(){
        return RoundNo;
    }
    //endregion

    //region All GetFiveBagPenalty Methods
    public int getFiveBagPenalty(int posi){
        return User5BagPenalty[posi];
    }

    public int[] getFiveBagPenaltyArray(){
        // Returns the internal array, so writes through the returned reference change this
        // scorecard.
        return User5BagPenalty;
    }
    //endregion

    //region All Getbid Methods
    public int getBid(int posi){
        return UserBid[posi];
    }

    public int[] getBidArray(){
        return UserBid;
    }
    //endregion

    //region All GetBonuses Methods
    public int getBonus(int posi){
        return UserBonuses[posi];
    }

    public int[] getBonusArray(){
        return UserBonuses;
    }
    //endregion

    //region All GetHand Methods
    public int getHand(int posi){
        return UserHand[posi];
    }

    public int[] getHandArray(){
        return UserHand;
    }
    //endregion

    //region All GetRoundBags Methods
    public int getRoundBags(int posi){
        return UserRoundBags[posi];
    }

    public int[] getRoundBagsArray(){
        return UserRoundBags;
    }
    //endregion

    //region All GetRoundPoints Methods
    public int getRoundPoints(int posi){
        return UserRoundPoints[posi];
    }

    public int[] getRoundPointsArray(){
        return UserRoundPoints;
    }
    //endregion

    //region All GetTotalBags Methods
    public int getTotalBags(int posi){
        return UserTotalBags[posi];
    }

    public int[] getTotalBagsArray(){
        return UserTotalBags;
    }
    //endregion

    //region All GetTotalPoints Methods
    public int getTotalPoints(int posi){
        return UserTotalPoints[posi];
    }

    public int[] getTotalPointsArray(){
        return UserTotalPoints;
    }
    //endregion

    //region All SetRoundNo Methods
    public void setRoundNo(int value){
        RoundNo = value;
    }
    //endregion

    //region All SetFiveBagPenalty Methods
    public void setFiveBagPenalty(int posi, int value){
        // Writes one slot of User5BagPenalty, the array behind getFiveBagPenalty.
        User5BagPenalty[posi]=value;
    }

    public void setFiveBagPenaltyArray(int[] value){
        User5BagPenalty = value;
    }
    //endregion

    //region All Setbid Methods
    public void setBid(int posi, int value){
        UserBid[posi]=value;
    }

    public void setBidArray(int[] value){
        UserBid = value;
    }
    //endregion

    //region All SetBonuses Methods
    public void setBonus(int posi, int value){
        UserBonuses[posi]=value;
    }

    public void setBonusArray(int[] value){
        UserBonuses = value;
    }
    //endregion

    //region All SetHand Methods
    public void setHand(int posi, int value){
        UserHand[posi]=value;
    }

    public void setHandArray(int[] value){
        UserHand = value;
    }
    //endregion

    @Override
    public String toString() {
        // Arrays.toString prints "null" for a null array; a fresh object shows RoundNo=0 and four
        // zeros in each array, such as UserBid=[0, 0, 0, 0].
        return "ScorecardDataSoloPlay{" +
                "RoundNo=" + RoundNo +
                ", UserBid=" + Arrays.toString(UserBid) +
                ", UserHand=" + Arrays.toString(UserHand) +
                ", UserBonuses=" + Arrays.toString(UserBonuses) +
                ", UserRoundBags=" + Arrays.toString(UserRoundBags) +
                ", UserRoundPoints=" + Arrays.toString(UserRoundPoints) +
                ", User5BagPenalty=" + Arrays.toString(User5BagPenalty) +
                ", UserTotalBags=" + Arrays.toString(UserTotalBags) +
                ", UserTotalPoints=" + Arrays.toString(UserTotalPoints) +
                '}';
    }
}
