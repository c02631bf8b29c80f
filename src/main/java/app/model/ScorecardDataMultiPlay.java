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
    private int RoundNo,Bid[],Hand[],Bonuses[],TeamBid[],TeamHand[],TeamRoundBags[],
            TeamBonuses[],TeamRoundPoints[],TeamTenBagPenalty[],TeamTotalBags[],TeamTotalPoints[];

    /**
     * Sizes are fixed here. An index outside them makes the matching per-index getter or setter
     * throw ArrayIndexOutOfBoundsException.
     */
    public ScorecardDataMultiPlay(){
        Bid=new int[4];
        Hand=new int[4];
        Bonuses=new int[4];
        TeamBid=new int[2];
        TeamHand=new int[2];
        TeamRoundBags=new int[2];
        TeamBonuses=new int[2];
        TeamRoundPoints=new int[2];
        TeamTenBagPenalty=new int[2];
        TeamTotalBags=new int[2];
        TeamTotalPoints=new int[2];
    }

    //region All SetTeamBonuses Methods
    public void setTeamBonuses(int posi, int value){
        TeamBonuses[posi]=value;
    }

    /**
     * Stores the caller's array itself, not a copy. Later writes through either reference are seen
     * by both. A null argument makes every later per-index call on this field throw
     * NullPointerException.
     */
    public void setTeamBonusesArray(int[] value){
        TeamBonuses =value;
    }
    //endregion

    //region All SetTeamHand Methods
    public void setTeamHand(int posi, int value){
        TeamHand[posi]=value;
    }

    public void setTeamHandArray(int[] value){
        TeamHand =value;
    }
    //endregion

    //region All SetTeamRoundBags Methods
    public void setTeamRoundBags(int posi, int value){
        TeamRoundBags[posi]=value;
    }

    public void setTeamRoundBagsArray(int[] value){
        TeamRoundBags =value;
    }
    //endregion

    //region All SetTeamRoundPoints Methods
    public void setTeamRoundPoints(int posi, int value){
        TeamRoundPoints[posi]=value;
    }

    public void setTeamRoundPointsArray(int[] value){
        TeamRoundPoints =value;
    }
    //endregion

    //region All SetTeamTenBagPenalty Methods
    public void setTeamTenBagPenalty(int posi, int value){
        TeamTenBagPenalty[posi]=value;
    }

    public void setTeamTenBagPenaltyArray(int[] value){
        TeamTenBagPenalty =value;
    }
    //endregion

    //region All SetTeamTotalBags Methods
    public void setTeamTotalBags(int posi, int value){
        TeamTotalBags[posi]=value;
    }

    public void setTeamTotalBagsArray(int[] value){
        TeamTotalBags =value;
    }
    //endregion

    //region All SetTeamTotalPoints Methods
    public void setTeamTotalPoints(int posi, int value){
        TeamTotalPoints[posi]=value;
    }

    public void setTeamTotalPointsArray(int[] value){
        TeamTotalPoints =value;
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

    //region All GetTeamBid Methods
    public int getTeamBid(int posi){
        return TeamBid[posi];
    }

    /**
     * Returns the live array. Writing into the result changes this record without going through a
     * setter.
     */
    public int[] getTeamBidArray(){
        return TeamBid;
    }
    //endregion

    //region All GetTeamBonuses Methods
    public int getTeamBonuses(int posi){
        return TeamBonuses[posi];
    }

    public int[] getTeamBonusesArray(){
        return TeamBonuses;
    }
    //endregion

    //region All GetTeamHand Methods
    public int getTeamHand(int posi){
        return TeamHand[posi];
    }

    public int[] getTeamHandArray(){
        return TeamHand;
    }
    //endregion

    //region All GetTeamRoundBags Methods
    public int getTeamRoundBags(int posi){
        return TeamRoundBags[posi];
    }

    public int[] getTeamRoundBagsArray(){
        return TeamRoundBags;
    }
    //endregion

    //region All GetTeamRoundPoints Methods
    public int getTeamRoundPoints(int posi){
        return TeamRoundPoints[posi];
    }

    public int[] getTeamRoundPointsArray(){
        return TeamRoundPoints;
    }
    //endregion

    //region All GetTeamTenBagPenalty Methods
    public int getTeamTenBagPenalty(int posi){
        return TeamTenBagPenalty[posi];
    }

    public int[] getTeamTenBagPenaltyArray(){
        return TeamTenBagPenalty;
    }
    //endregion

    //region All GetTeamTotalBags Methods
    public int getTeamTotalBags(int posi){
        return TeamTotalBags[posi];
    }

    public int[] getTeamTotalBagsArray(){
        return TeamTotalBags;
    }
    //endregion

    //region All GetTeamTotalPoints Methods
    public int getTeamTotalPoints(int posi){
        return TeamTotalPoints[posi];
    }

    public int[] getTeamTotalPointsArray(){
        return TeamTotalPoints;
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

    //region All SetTeamBid Methods
    public void setTeamBid(int posi, int value){
        TeamBid[posi]=value;
    }

    public void setTeamBidArray(int[] value){
        TeamBid =value;
    }
    //endregion
}
