package app.model;

/**
 * Score record for one round with two index layouts. Bid, Hand and Bonuses have four slots
 * (indices 0 to 3). Every other array has two slots (indices 0 and 1). RoundNo is 0 until
 * setRoundNo is called.
 */
public class ScorecardDataMultiPlay {
    /**
     * Each array starts zero-filled with a fixed length. Only the *Array setters can change that
     * length or make an array null.
     */
    private int RoundNo,Bid[],Hand[],Bonuses[],RoundBags[],RoundPoints[],FiveBPenalty[],
            TotalBags[],TotalPoints[],TeamBonus[],TeamHandBag[],TeamFiveBagPenalty[];

    /**
     * Sizes are fixed here. An index outside them makes the matching per-index getter or setter
     * throw ArrayIndexOutOfBoundsException.
     */
    public ScorecardDataMultiPlay(){
        Bid=new int[4];
        Hand=new int[4];
        Bonuses=new int[4];
        RoundBags=new int[2];
        RoundPoints=new int[2];
        FiveBPenalty=new int[2];
        TotalBags=new int[2];
        TotalPoints=new int[2];
        TeamBonus=new int[2];
        TeamHandBag=new int[2];
        TeamFiveBagPenalty=new int[2];
    }

    //region All SetTotalBags Methods
    public void setTotalBags(int posi, int value){
        TotalBags[posi]=value;
    }

    /**
     * Stores the caller's array itself, not a copy. Later writes through either reference are seen
     * by both. A null argument makes every later per-index call on this field throw
     * NullPointerException.
     */
    public void setTotalBagsArray(int[] value){
        TotalBags =value;
    }
    //endregion

    //region All SetPoints Methods
    public void setRoundPoints(int posi, int value){
        RoundPoints[posi]=value;
    }

    public void setRoundPointsArray(int[] value){
        RoundPoints =value;
    }
    //endregion

    //region All SetFiveBagPenalty Methods
    public void setFiveBagPenalty(int posi, int value){
        FiveBPenalty[posi]=value;
    }

    public void setFiveBagPenaltyArray(int[] value){
        FiveBPenalty =value;
    }
    //endregion

    //region All SetTotalPoints Methods
    public void setTotalPoints(int posi, int value){
        TotalPoints[posi]=value;
    }

    public void setTotalPointsArray(int[] value){
        TotalPoints =value;
    }
    //endregion

    //region All SetTeamBonus Methods
    public void setTeamBonus(int posi, int value){
        TeamBonus[posi]=value;
    }

    public void setTeamBonusArray(int[] value){
        TeamBonus =value;
    }
    //endregion

    //region All SetTeamHandBag Methods
    public void setTeamHandBags(int posi, int value){
        TeamHandBag[posi]=value;
    }

    public void setTeamHandBagsArray(int[] value){
        TeamHandBag =value;
    }
    //endregion

    //region All SetTeamFiveBagPenalty Methods
    public void setTeamFiveBagPenalty(int posi, int value){
        TeamFiveBagPenalty[posi]=value;
    }

    public void setTeamFiveBagPenaltyArray(int[] value){
        TeamFiveBagPenalty =value;
    }
    //endregion

    //region All Setbid Methods
    public void setBid(int posi, int value){
        // posi ranges over 0 to 3 for the default four-slot array.
        Bid[posi]=value;
    }

    public void setBidArray(int[] value){
        Bid =value;
    }
    //endregion

    //region All SetBonuses Methods
    public void setBonus(int posi, int value){
        Bonuses[posi]=value;
    }

    public void setBonusArray(int[] value){
        Bonuses =value;
    }
    //endregion

    //region All SetHand Methods
    public void setHand(int posi, int value){
        Hand[posi]=value;
    }

    public void setHandArray(int[] value){
        Hand =value;
    }
    //endregion

    //region All GetRoundNo Methods
    public int getRoundNo(){
        return RoundNo;
    }
    //endregion

    //region All GetRoundBags Methods
    public int getRoundBags(int posi){
        return RoundBags[posi];
    }

    /**
     * Returns the live array. Writing into the result changes this record without going through a
     * setter.
     */
    public int[] getRoundBagsArray(){
        return RoundBags;
    }
    //endregion

    //region All GetTotalBags Methods
    public int getTotalBags(int posi){
        return TotalBags[posi];
    }

    public int[] getTotalBagsArray(){
        return TotalBags;
    }
    //endregion

    //region All GetRoundPoints Methods
    public int getRoundPoints(int posi){
        return RoundPoints[posi];
    }

    public int[] getRoundPointsArray(){
        return RoundPoints;
    }
    //endregion

    //region All GetFiveBagPenalty Methods
    public int getFiveBagPenalty(int posi){
        return FiveBPenalty[posi];
    }

    public int[] getFiveBagPenaltyArray(){
        return FiveBPenalty;
    }
    //endregion

    //region All GetTotalPoints Methods
    public int getTotalPoints(int posi){
        return TotalPoints[posi];
    }

    public int[] getTotalPointsArray(){
        return TotalPoints;
    }
    //endregion

    //region All GetTeamBonus Methods
    public int getTeamBonus(int posi){
        return TeamBonus[posi];
    }

    public int[] getTeamBonusArray(){
        return TeamBonus;
    }
    //endregion

    //region All GetTeamHandBag Methods
    public int getTeamHandBags(int posi){
        return TeamHandBag[posi];
    }

    public int[] getTeamHandBagsArray(){
        return TeamHandBag;
    }
    //endregion

    //region All GetTeamFiveBagPenalty Methods
    public int getTeamFiveBagPenalty(int posi){
        return TeamFiveBagPenalty[posi];
    }

    public int[] getTeamFiveBagPenaltyArray(){
        return TeamFiveBagPenalty;
    }
    //endregion

    //region All Getbid Methods
    public int getBid(int posi){
        return Bid[posi];
    }

    public int[] getBidArray(){
        return Bid;
    }
    //endregion

    //region All GetBonuses Methods
    public int getBonus(int posi){
        return Bonuses[posi];
    }

    public int[] getBonusArray(){
        return Bonuses;
    }
    //endregion

    //region All GetHand Methods
    public int getHand(int posi){
        return Hand[posi];
    }

    public int[] getHandArray(){
        return Hand;
    }
    //endregion

    //region All SetRoundNo Methods
    public void setRoundNo(int value){
        // No range check is made, so any int is kept as the round number.
        RoundNo = value;
    }
    //endregion

    //region All SetRoundBags Methods
    public void setRoundBags(int posi, int value){
        RoundBags[posi]=value;
    }

    public void setRoundBagsArray(int[] value){
        RoundBags =value;
    }
    //endregion
}
