/*
 * Converts saved-game state (card lists and maps, primitive arrays, trick history, per-round
 * scorecards, solo and team scores, and the four seats) into org.json values, and deletes the save
 * file. Public list and array converters loop over their input and pass each element to a private
 * per-item converter, which in turn reuses intArrayToJson, cardListToJson and cardMapToJson for
 * nested values. Null or empty input gives an empty JSONArray or JSONObject from every converter
 * except soloPlayArrayToJson and teamPlayArrayToJson, which return null. GameResumeJson reads
 * these keys and value shapes back, so both classes must change together.
 */
package app.storage;

import android.content.Context;
import android.util.SparseArray;

import app.cards.PlayerData;
import app.cards.SoloScore;
import app.cards.TeamScore;
import app.cards.TrickHistory;
import app.cards.PlayingCard;
import app.model.ScorecardDataMultiPlay;
import app.model.ScorecardDataSoloPlay;
import utility.GameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameJsonWriter {

    /**
     * Boxed Integers are appended in list order, so index i of the result matches index i of the
     * list; GameResumeJson.integerListFromJson reads them back with getInt.
     */
    public static JSONArray integerListToJson(ArrayList<Integer> dataArrayList) {
        if (dataArrayList == null || dataArrayList.size() <= 0) {
            return new JSONArray();
        } else {
            JSONArray jsonObjectArray = new JSONArray();
            for (int i = 0; i < dataArrayList.size(); i++) {
                jsonObjectArray.put(dataArrayList.get(i));
            }
            return jsonObjectArray;
        }
    }

    /**
     * Each card is written as its getCardsParam string. cardListFromJson rebuilds a card by
     * passing that same string to setCardFromName, so the two methods must stay inverse.
     */
    public static JSONArray cardListToJson(ArrayList<PlayingCard> cards) {
        if (cards == null || cards.size() <= 0) {
            return new JSONArray();
        } else {
            JSONArray jsonObjectArray = new JSONArray();
            for (PlayingCard card : cards) {
                jsonObjectArray.put(card.getCardsParam());
            }
            return jsonObjectArray;
        }
    }

    /**
     * Each map entry becomes one string of the form key, hyphen, card param.
     * GameResumeJson.cardMapFromJson splits on hyphens and reads exactly three parts, so the card
     * param must itself hold one hyphen: key 2 with param "name-7" is written as "2-name-7" and
     * read back as key 2 with card "name-7". Every value must be non-null because getCardsParam is
     * called on it. Entry order follows the map's own key iteration.
     */
    public static JSONArray cardMapToJson(Map<Integer, PlayingCard> dataMap) {
        if (dataMap == null || dataMap.size() <= 0) {
            return new JSONArray();
        } else {
            JSONArray jsonArray = new JSONArray();
            for (Integer key : dataMap.keySet()) {
                jsonArray.put(key + "-" + dataMap.get(key).getCardsParam());
            }
            return jsonArray;
        }
    }

    /**
     * Floats are stored boxed as Float; floatArrayFromJson reads them with getDouble and narrows
     * them back to float.
     */
    public static JSONArray floatArrayToJson(float[] floatArray) {
        if (floatArray == null || floatArray.length <= 0) {
            return new JSONArray();
        } else {
            JSONArray jsonArray = new JSONArray();
            for (float value : floatArray) {
                jsonArray.put(Float.valueOf(value));
            }
            return jsonArray;
        }
    }

    /**
     * Used by the scorecard, trick-history and team-score writers. A null array is written as []
     * so that its key is still present, and it reads back as a zero-length int array rather than
     * null.
     */
    public static JSONArray intArrayToJson(int[] intArray) {
        if (intArray == null || intArray.length <= 0) {
            return new JSONArray();
        } else {
            JSONArray jsonIntArray = new JSONArray();
            for (int value : intArray) {
                jsonIntArray.put(Integer.valueOf(value));
            }
            return jsonIntArray;
        }
    }

    /**
     * Element order is kept, so position i keeps its meaning when booleanArrayFromJson reloads it.
     */
    public static JSONArray booleanArrayToJson(boolean[] booleanArray) {
        if (booleanArray == null || booleanArray.length <= 0) {
            return new JSONArray();
        } else {
            JSONArray jsonBooleanArray = new JSONArray();
            for (boolean value : booleanArray) {
                jsonBooleanArray.put(Boolean.valueOf(value));
            }
            return jsonBooleanArray;
        }
    }

    /**
     * Tricks are written in list order through historyCenterCardsItemToJson. A null trick becomes
     * {}, while a trick whose fields fail to serialise is appended as null.
     */
    public static JSONArray historyCenterCardsListToJson(ArrayList<TrickHistory> historyList) {
        if (historyList == null || historyList.size() <= 0) {
            return new JSONArray();
        } else {
            JSONArray jsonArray = new JSONArray();
            for (TrickHistory data : historyList) {
                jsonArray.put(historyCenterCardsItemToJson(data));
            }
            return jsonArray;
        }
    }

    /**
     * Writes one object per round through scoreCardDoublePlayToJson, keeping round order.
     */
    public static JSONArray scoreCardDoublePlayListToJson(ArrayList<ScorecardDataMultiPlay> mpdArrayList) {
        if (mpdArrayList == null || mpdArrayList.size() <= 0) {
            return new JSONArray();
        } else {
            JSONArray jsonArray = new JSONArray();
            for (ScorecardDataMultiPlay data : mpdArrayList) {
                jsonArray.put(scoreCardDoublePlayToJson(data));
            }
            return jsonArray;
        }
    }

    /**
     * Writes one object per round through scoreCardSoloPlayToJson, keeping round order.
     */
    public static JSONArray scoreCardSoloPlayListToJson(ArrayList<ScorecardDataSoloPlay> spdArrayList) {
        if (spdArrayList == null || spdArrayList.size() <= 0) {
            return new JSONArray();
        } else {
            JSONArray jsonArray = new JSONArray();
            for (ScorecardDataSoloPlay data : spdArrayList) {
                jsonArray.put(scoreCardSoloPlayToJson(data));
            }
            return jsonArray;
        }
    }

    /**
     * Unlike the list converters, null or empty input returns null. soloPlayArrayFromJson turns a
     * null array into a zero-length SoloScore array. A null element is written as {}, and
     * soloPlayFromJson reads that back as a default SoloScore because roundBags is absent.
     */
    public static JSONArray soloPlayArrayToJson(SoloScore[] dataArray) {
        if (dataArray == null || dataArray.length <= 0) {
            return null;
        } else {
            JSONArray jsonArray = new JSONArray();
            for (SoloScore data : dataArray) {
                jsonArray.put(soloPlayToJson(data));
            }
            return jsonArray;
        }
    }

    /**
     * Null or empty input returns null, as in soloPlayArrayToJson. A null element is written as
     * {}, and teamPlayFromJson reads that back as a default TeamScore because totalBid is absent.
     */
    public static JSONArray teamPlayArrayToJson(TeamScore[] dataArray) {
        if (dataArray == null || dataArray.length <= 0) {
            return null;
        } else {
            JSONArray jsonArray = new JSONArray();
            for (TeamScore data : dataArray) {
                jsonArray.put(teamPlayToJson(data));
            }
            return jsonArray;
        }
    }

    /**
     * The seat name comes from the loop index: 0 is bottom, 1 left, 2 top and 3 right, the same
     * names applySeatsFromJson reads. players.get(i) looks up by key, not by position, so players
     * are expected under keys 0 to 3. A missing key gives null and therefore an empty seat object,
     * and entries past the fourth are not written. A failed put skips only that seat.
     */
    public static JSONObject seatsToJson(SparseArray<PlayerData> players) {
        if (players == null || players.size() <= 0) {
            return new JSONObject();
        } else {
            JSONObject object = new JSONObject();
            for (int i = 0; i < players.size(); i++) {
                if (i == 0) {
                    try {
                        object.put("UserIndexBottom", seatToJson(players.get(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (i == 1) {
                    try {
                        object.put("UserIndexLeft", seatToJson(players.get(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (i == 2) {
                    try {
                        object.put("UserIndexTop", seatToJson(players.get(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (i == 3) {
                    try {
                        object.put("UserIndexRight", seatToJson(players.get(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return object;
        }
    }

    /**
     * Writes the winning seat, the first-turn value, the per-player card map and the hands array
     * under the keys historyCenterCardsItemFromJson reads. A JSONException drops the whole trick
     * and returns null.
     */
    private static JSONObject historyCenterCardsItemToJson(TrickHistory data) {
        if (data == null)
            return new JSONObject();
        try {
            JSONObject object = new JSONObject();
            object.put("winnerSeatIndex", data.getWinnerSeat());
            object.put("FirstTu", data.getFirstTurn());
            object.put("Cards", cardMapToJson(data.getCardsByPlayer()));
            object.put("hands", intArrayToJson(data.getHands()));
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Values are copied directly from SoloScore's public fields. The key spellings, including
     * "panelty5Bags", must match soloPlayFromJson exactly. On a JSONException the object is
     * returned with only the keys added before the failure.
     */
    private static JSONObject soloPlayToJson(SoloScore data) {
        if (data == null) {
            return new JSONObject();
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("roundBags", data.roundBags);
                jsonObject.put("roundPoints", data.roundPoints);
                jsonObject.put("totalBags", data.totalBags);
                jsonObject.put("panelty5Bags", data.penalty5Bags);
                jsonObject.put("totalPoints", data.totalPoints);
                jsonObject.put("bonusPoints", data.bonusPoints);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    }

    /**
     * userBonus is nested as an int array. teamPlayFromJson requires it, and without it the reader
     * discards the whole team score. On a JSONException the object is returned with only the keys
     * added before the failure.
     */
    private static JSONObject teamPlayToJson(TeamScore data) {
        if (data == null) {
            return new JSONObject();
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("totalBid", data.totalBid);
                jsonObject.put("totalHand", data.totalHand);
                jsonObject.put("roundPoints", data.roundPoints);
                jsonObject.put("roundBags", data.roundBags);
                jsonObject.put("bonuspoint", data.bonusPoint);
                jsonObject.put("panelty10Bags", data.penalty10Bags);
                jsonObject.put("totalPoints", data.totalPoints);
                jsonObject.put("totalBags", data.totalBags);
                jsonObject.put("userBonus", intArrayToJson(data.userBonus));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    }

    /**
     * Every array is written even when null, as [], because scoreCardDoublePlayFromJson calls
     * getJSONArray for each key and fails on any missing one.
     */
    private static JSONObject scoreCardDoublePlayToJson(ScorecardDataMultiPlay scorecard) {
        if (scorecard == null) {
            return new JSONObject();
        }
        try {
            JSONObject object = new JSONObject();
            // The keys must match scoreCardDoublePlayFromJson. Change both sides together.
            object.put("UserBid", intArrayToJson(scorecard.getBidArray()));
            object.put("UserHand", intArrayToJson(scorecard.getHandArray()));
            object.put("UserBonuses", intArrayToJson(scorecard.getBonusArray()));
            object.put("RoundNo", scorecard.getRoundNo());
            object.put("TeamBid", intArrayToJson(scorecard.getTeamBidArray()));
            object.put("TeamHand", intArrayToJson(scorecard.getTeamHandArray()));
            object.put("TeamRoundBagsValue", intArrayToJson(scorecard.getTeamRoundBagsArray()));
            object.put("TeamBonusesValue", intArrayToJson(scorecard.getTeamBonusesArray()));
            object.put("TeamRoundPointsValue", intArrayToJson(scorecard.getTeamRoundPointsArray()));
            object.put("TeamTenBagPenaltyValue", intArrayToJson(scorecard.getTeamTenBagPenaltyArray()));
            object.put("TeamTotalBagValue", intArrayToJson(scorecard.getTeamTotalBagsArray()));
            object.put("TeamTotalPointsValue", intArrayToJson(scorecard.getTeamTotalPointsArray()));
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Mirrors scoreCardSoloPlayFromJson key for key. RoundNo is a plain int; the other values are
     * per-player int arrays, written as [] when null.
     */
    private static JSONObject scoreCardSoloPlayToJson(ScorecardDataSoloPlay data) {
        if (data == null) {
            return new JSONObject();
        }
        try {
            JSONObject object = new JSONObject();
            object.put("RoundNo", data.getRoundNo());
            object.put("UserBid", intArrayToJson(data.getBidArray()));
            object.put("UserHand", intArrayToJson(data.getHandArray()));
            object.put("UserBonuses", intArrayToJson(data.getBonusArray()));
            object.put("UserRoundBags", intArrayToJson(data.getRoundBagsArray()));
            object.put("UserRoundPoints", intArrayToJson(data.getRoundPointsArray()));
            object.put("User5BagPenalty", intArrayToJson(data.getFiveBagPenaltyArray()));
            object.put("UserTotalBags", intArrayToJson(data.getTotalBagsArray()));
            object.put("UserTotalPoints", intArrayToJson(data.getTotalPointsArray()));
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * This object is placed in seatsToJson's result, and applySeatsFromJson passes that seat
     * object to PlayerData.loadFromJson. Renaming a key here therefore affects the load side.
     * Cards go through cardListToJson, so each card is stored as its getCardsParam string.
     */
    private static JSONObject seatToJson(PlayerData data) {
        if (data == null) {
            return new JSONObject();
        } else {
            try {
                JSONObject object = new JSONObject();
                object.put("cards", cardListToJson(data.getCards()));
                object.put("Coin", data.getCoins());
                object.put("Name", data.getName());
                object.put("ImageIndexInArray", data.getImageIndex());
                object.put("isNilBid", data.isNilBid());
                object.put("isBlindNilBid", data.isBlindNilBid());
                object.put("isDeclaredBid", data.isDeclaredBid());
                object.put("Bid", data.getBid());
                object.put("Hand", data.getHand());
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Builds the path from the app's internal files directory and GameUtils.saveFileName plus
     * ".json". If the file is absent nothing happens. The boolean result of delete is not checked.
     */
    public static void deleteSavedGame(Context activity) {
        File file = new File(activity.getFilesDir(), GameUtils.saveFileName + ".json");
        if (file.exists()) {
            file.delete();
        }
    }
}
