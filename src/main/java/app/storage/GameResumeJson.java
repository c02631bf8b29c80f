/*
 * Rebuilds saved-game state from the JSON that GameJsonWriter produces: card lists and maps,
 * primitive arrays, trick history, per-round scorecards, solo and team scores, and the four seats.
 * Public list and array readers loop over entries and pass each one to a private per-item reader,
 * which maps keys to setters and reuses intArrayFromJson and cardMapFromJson for nested arrays.
 * Each reader catches JSONException, prints it, and returns an empty or default result, so a
 * corrupt level loses its data there while the levels above it still load. PlayingCard objects are
 * built against an Activity, and applySeatsFromJson writes directly into the shared
 * Playing.players.
 */
package app.storage;

import android.app.Activity;
import android.util.Log;

import com.dorlario.spades.Playing;

import app.cards.PlayerData;
import app.cards.PlayingCard;
import app.cards.SoloScore;
import app.cards.TeamScore;
import app.cards.TrickHistory;
import app.model.ScorecardDataMultiPlay;
import app.model.ScorecardDataSoloPlay;
import utility.GameUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameResumeJson {

    /**
     * Each element's toString is passed to setCardFromName on a new PlayingCard built with
     * GameUtils.currentActivity, so that field must be set before a resume. If any element fails,
     * the cards already built are discarded and an empty list is returned.
     */
    public static ArrayList<PlayingCard> cardListFromJson(JSONArray array) {
        if (array == null || array.length() <= 0) {
            return new ArrayList<>();
        } else {
            try {
                ArrayList<PlayingCard> list = new ArrayList<PlayingCard>();
                for (int i = 0; i < array.length(); i++) {
                    PlayingCard pcard = new PlayingCard(GameUtils.currentActivity);
                    pcard.setCardFromName(array.get(i).toString());
                    list.add(pcard);
                }
                Log.d("GetResumeGameFromJson", "getCardArrayListFromJson: " + list.toString());
                return list;
            } catch (JSONException e) {
                e.printStackTrace();
                return new ArrayList<PlayingCard>();
            }
        }
    }

    /**
     * Null or [] gives a zero-length array. A bad element replaces the whole result with an
     * all-false array of the input's length. For example, [true, "x"] reads true, fails on "x",
     * and returns [false, false].
     */
    public static boolean[] booleanArrayFromJson(JSONArray array) {
        if (array == null || array.length() <= 0) {
            return new boolean[array == null ? 0 : array.length()];
        } else {
            boolean[] booleanArray = new boolean[array.length()];
            try {
                for (int i = 0; i < array.length(); i++) {
                    booleanArray[i] = array.getBoolean(i);
                }
                Log.d("GetResumeGameFromJson", "getBooleanDataArrayFromJsonArray: " + Arrays.toString(booleanArray));
                return booleanArray;
            } catch (JSONException e) {
                e.printStackTrace();
                return new boolean[array.length()];
            }
        }
    }

    /**
     * Inverse of GameJsonWriter.cardMapToJson. A LinkedHashMap keeps the saved entry order, so
     * iterating the result follows the stored array.
     */
    public static Map<Integer, PlayingCard> cardMapFromJson(Activity currentActivity, JSONArray array) {
        if (array == null || array.length() <= 0) {
            return new LinkedHashMap<>();
        } else {
            Map<Integer, PlayingCard> dataMap = new LinkedHashMap();
            try {
                for (int i = 0; i < array.length(); i++) {

                    // entries are stored as "<key>-<card name>-<card value>"
                    String string = array.get(i).toString();
                    // Splitting on every hyphen means the entry must have exactly a key, a name
                    // and a value: "2-name-7" gives key 2 and card "name-7". A missing part throws
                    // ArrayIndexOutOfBoundsException, and a non-numeric key or value throws
                    // NumberFormatException. The JSONException handler below catches neither.
                    String[] split = string.split("-");

                    int key = Integer.parseInt(split[0]);
                    String name = split[1];
                    int value = Integer.parseInt(split[2]);
                    PlayingCard pcard = new PlayingCard(currentActivity);
                    // Name and value are rejoined with a hyphen because setCardFromName takes the
                    // same combined string that cardListFromJson passes whole.
                    pcard.setCardFromName(name + "-" + value);
                    dataMap.put(key, pcard);
                }
                Log.d("GetResumeGameFromJson", "getCardMapFromJson: " + dataMap.toString());
                return dataMap;
            } catch (JSONException e) {
                e.printStackTrace();
                return new LinkedHashMap<>();
            }
        }
    }

    /**
     * getInt coerces numbers and numeric strings, so 2.7 reads as 2 and "2" as 2. A non-numeric
     * element makes the method return an empty list, dropping any values already read.
     */
    public static ArrayList<Integer> integerListFromJson(JSONArray array) {
        if (array == null || array.length() <= 0) {
            return new ArrayList<>();
        } else {
            ArrayList<Integer> dataArrayList = new ArrayList<Integer>();
            try {
                for (int i = 0; i < array.length(); i++) {
                    dataArrayList.add(array.getInt(i));
                }
                Log.d("GetResumeGameFromJson", "getDataArrayListFromJsonArray: " + dataArrayList.toString());
                return dataArrayList;
            } catch (JSONException e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }
    }

    /**
     * Values are read as double and narrowed to float. A failing element returns an all-zero array
     * of the input's length rather than an empty one.
     */
    public static float[] floatArrayFromJson(JSONArray array) {
        if (array == null || array.length() <= 0) {
            return new float[array == null ? 0 : array.length()];
        } else {
            float[] floatArray = new float[array.length()];
            try {
                for (int i = 0; i < array.length(); i++) {
                    floatArray[i] = (float) array.getDouble(i);
                }
                Log.d("GetResumeGameFromJson", "getFloatDataArrayFromJsonArray: " + Arrays.toString(floatArray));
                return floatArray;
            } catch (JSONException e) {
                e.printStackTrace();
                return new float[array.length()];
            }
        }
    }

    /**
     * Keys must match GameJsonWriter.historyCenterCardsItemToJson. A missing key or a wrongly
     * typed value returns a new blank TrickHistory, so fields set before the failure are lost
     * along with the discarded object.
     */
    private static TrickHistory historyCenterCardsItemFromJson(Activity activity, JSONObject jsonObject) {
        if (jsonObject == null) {
            return new TrickHistory();
        } else {
            try {
                TrickHistory object = new TrickHistory();
                object.setWinnerSeat(jsonObject.getInt("winnerSeatIndex"));
                object.setFirstTurn(jsonObject.getInt("FirstTu"));
                object.setCardsByPlayer(cardMapFromJson(activity, jsonObject.getJSONArray("Cards")));
                object.setHands(intArrayFromJson(jsonObject.getJSONArray("hands")));
                Log.d("GetResumeGameFromJson", "getHistoryCenterCardsItemFromJson: " + object.toString());
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
                return new TrickHistory();
            }
        }
    }

    /**
     * A JSON null or non-object element aborts the loop and returns an empty list, losing all
     * tricks. A malformed trick object only turns into a blank TrickHistory in its own slot.
     */
    public static ArrayList<TrickHistory> historyCenterCardsListFromJson(Activity activity, JSONArray array) {
        if (array == null || array.length() <= 0) {
            return new ArrayList<>();
        } else {
            ArrayList<TrickHistory> objectArrayList = new ArrayList<>();
            try {
                for (int i = 0; i < array.length(); i++) {
                    objectArrayList.add(historyCenterCardsItemFromJson(activity, array.getJSONObject(i)));
                }
                Log.d("GetResumeGameFromJson", "getHistoryCenterCardsListFromJson: " + objectArrayList.toString());
                return objectArrayList;
            } catch (JSONException e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }
    }

    /**
     * Shared by every nested int-array reader in this class, and it never returns null. Null or []
     * gives int[0], and a non-numeric element gives zeros of the input's length: [4, "x", 6]
     * returns [0, 0, 0].
     */
    private static int[] intArrayFromJson(JSONArray array) {
        if (array == null || array.length() <= 0) {
            return new int[array == null ? 0 : array.length()];
        } else {
            int[] intArray = new int[array.length()];
            try {
                for (int i = 0; i < array.length(); i++) {
                    intArray[i] = array.getInt(i);
                }
                Log.d("GetResumeGameFromJson", "getIntDataArrayFromJsonArray: " + Arrays.toString(intArray));
                return intArray;
            } catch (JSONException e) {
                e.printStackTrace();
                return new int[array.length()];
            }
        }
    }

    /**
     * An element that is not a JSON object aborts the whole list. An object that is missing a key
     * becomes a default ScorecardDataMultiPlay in its slot, so the list length still matches the
     * number of saved rounds.
     */
    public static ArrayList<ScorecardDataMultiPlay> scoreCardDoublePlayListFromJson(JSONArray array) {
        if (array == null || array.length() <= 0) {
            return new ArrayList<>();
        } else {
            ArrayList<ScorecardDataMultiPlay> arrayList = new ArrayList<ScorecardDataMultiPlay>();
            try {
                for (int i = 0; i < array.length(); i++) {
                    arrayList.add(scoreCardDoublePlayFromJson(array.getJSONObject(i)));
                }
                Log.d("GetResumeGameFromJson", "getScoreCardDoublePlayFromJsonArrayList: arrayList " + arrayList.toString());
                return arrayList;
            } catch (JSONException e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }
    }

    /**
     * Null input returns a new default scorecard rather than null. An array saved as [] because it
     * was null comes back as int[0], not null.
     */
    private static ScorecardDataMultiPlay scoreCardDoublePlayFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return new ScorecardDataMultiPlay();
        } else {
            try {
                ScorecardDataMultiPlay mpd = new ScorecardDataMultiPlay();
                // Keys and setters must pair exactly as in scoreCardDoublePlayToJson. Change both
                // sides together.
                mpd.setBidArray(intArrayFromJson(jsonObject.getJSONArray("UserBid")));
                mpd.setHandArray(intArrayFromJson(jsonObject.getJSONArray("UserHand")));
                mpd.setBonusArray(intArrayFromJson(jsonObject.getJSONArray("UserBonuses")));
                mpd.setRoundNo(jsonObject.getInt("RoundNo"));
                mpd.setTeamBidArray(intArrayFromJson(jsonObject.getJSONArray("TeamBid")));
                mpd.setTeamHandArray(intArrayFromJson(jsonObject.getJSONArray("TeamHand")));
                mpd.setTeamRoundBagsArray(intArrayFromJson(jsonObject.getJSONArray("TeamRoundBagsValue")));
                mpd.setTeamBonusesArray(intArrayFromJson(jsonObject.getJSONArray("TeamBonusesValue")));
                mpd.setTeamRoundPointsArray(intArrayFromJson(jsonObject.getJSONArray("TeamRoundPointsValue")));
                mpd.setTeamTenBagPenaltyArray(intArrayFromJson(jsonObject.getJSONArray("TeamTenBagPenaltyValue")));
                mpd.setTeamTotalBagsArray(intArrayFromJson(jsonObject.getJSONArray("TeamTotalBagValue")));
                mpd.setTeamTotalPointsArray(intArrayFromJson(jsonObject.getJSONArray("TeamTotalPointsValue")));
                return mpd;
            } catch (JSONException e) {
                e.printStackTrace();
                return new ScorecardDataMultiPlay();
            }
        }
    }

    /**
     * An element that is not a JSON object empties the whole list. A faulty round object becomes a
     * default ScorecardDataSoloPlay in its slot.
     */
    public static ArrayList<ScorecardDataSoloPlay> scoreCardSoloPlayListFromJson(JSONArray array) {
        if (array == null || array.length() <= 0) {
            return new ArrayList<>();
        } else {
            ArrayList<ScorecardDataSoloPlay> arrayList = new ArrayList<ScorecardDataSoloPlay>();
            try {
                for (int i = 0; i < array.length(); i++) {
                    arrayList.add(scoreCardSoloPlayFromJson(array.getJSONObject(i)));
                }
                Log.d("GetResumeGameFromJson", "getScoreCardSoloPlayFromJsonArrayList: arrayList" + arrayList.toString());
                return arrayList;
            } catch (JSONException e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }
    }

    /**
     * Reads RoundNo and eight per-player arrays under the keys scoreCardSoloPlayToJson writes. One
     * missing key returns a default ScorecardDataSoloPlay and keeps none of the other fields.
     */
    private static ScorecardDataSoloPlay scoreCardSoloPlayFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return new ScorecardDataSoloPlay();
        } else {
            try {
                ScorecardDataSoloPlay spd = new ScorecardDataSoloPlay();
                spd.setRoundNo(jsonObject.getInt("RoundNo"));
                spd.setBidArray(intArrayFromJson(jsonObject.getJSONArray("UserBid")));
                spd.setHandArray(intArrayFromJson(jsonObject.getJSONArray("UserHand")));
                spd.setBonusArray(intArrayFromJson(jsonObject.getJSONArray("UserBonuses")));
                spd.setRoundBagsArray(intArrayFromJson(jsonObject.getJSONArray("UserRoundBags")));
                spd.setRoundPointsArray(intArrayFromJson(jsonObject.getJSONArray("UserRoundPoints")));
                spd.setFiveBagPenaltyArray(intArrayFromJson(jsonObject.getJSONArray("User5BagPenalty")));
                spd.setTotalBagsArray(intArrayFromJson(jsonObject.getJSONArray("UserTotalBags")));
                spd.setTotalPointsArray(intArrayFromJson(jsonObject.getJSONArray("UserTotalPoints")));
                return spd;
            } catch (JSONException e) {
                e.printStackTrace();
                return new ScorecardDataSoloPlay();
            }
        }
    }

    /**
     * Returns a zero-length array for null or empty input, including the null that
     * GameJsonWriter.soloPlayArrayToJson returns for an empty array. soloPlayFromJson handles bad
     * entries itself, so only array.get failing reaches the catch. That catch returns an array of
     * the input's length holding null references, not SoloScore objects.
     */
    public static SoloScore[] soloPlayArrayFromJson(JSONArray array) {
        if (array == null || array.length() <= 0) {
            return new SoloScore[array == null ? 0 : array.length()];
        } else {
            Log.d("GetResumeGameFromJson", "getSoloPlayObjectFromJsonArray: " + array.toString());
            SoloScore[] objectArray = new SoloScore[array.length()];
            try {
                for (int i = 0; i < array.length(); i++) {
                    objectArray[i] = soloPlayFromJson(array.get(i));
                }
                Log.d("GetResumeGameFromJson", "getSoloPlayObjectFromJsonArray: objectArray" + Arrays.toString(objectArray));
                return objectArray;
            } catch (JSONException e) {
                e.printStackTrace();
                return new SoloScore[array.length()];
            }
        }
    }

    /**
     * Reparses the raw element from its text, so it accepts either a JSONObject or its string
     * form. A JSON null entry fails that parse, reaches the outer catch, and yields a default
     * SoloScore.
     */
    private static SoloScore soloPlayFromJson(Object object) {
        if (object == null) {
            return new SoloScore();
        } else {
            try {
                JSONObject jsonObject = new JSONObject(object.toString());
                // an entry without round data yields an empty score
                if (jsonObject.isNull("roundBags")) {
                    Log.d("GetResumeGameFromJson", "getSoloPlayObjectFromJsonObject: isNull");
                    return new SoloScore();
                } else {
                    try {
                        SoloScore soloScore = new SoloScore();
                        // Only the presence of roundBags is checked. Any other missing key, such
                        // as "panelty5Bags", throws here, and the inner catch returns a default
                        // SoloScore without the values already read.
                        soloScore.setRoundBags(jsonObject.getInt("roundBags"));
                        soloScore.setRoundPoints(jsonObject.getInt("roundPoints"));
                        soloScore.setTotalBags(jsonObject.getInt("totalBags"));
                        soloScore.setPenalty5Bags(jsonObject.getInt("panelty5Bags"));
                        soloScore.setTotalPoints(jsonObject.getInt("totalPoints"));
                        soloScore.setBonusPoints(jsonObject.getInt("bonusPoints"));
                        return soloScore;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return new SoloScore();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return new SoloScore();
            }
        }
    }

    /**
     * Same shape as soloPlayArrayFromJson: null or empty input gives a zero-length array. A
     * failure in array.get returns an array of the input's length holding null references.
     */
    public static TeamScore[] teamPlayArrayFromJson(JSONArray array) {
        if (array == null || array.length() <= 0) {
            return new TeamScore[array == null ? 0 : array.length()];
        } else {
            Log.d("GetResumeGameFromJson", "getTeamPlayObjectFromJsonArray: " + array.toString());
            TeamScore[] objectArray = new TeamScore[array.length()];
            try {
                for (int i = 0; i < array.length(); i++) {
                    objectArray[i] = teamPlayFromJson(array.get(i));
                }
                Log.d("GetResumeGameFromJson", "getTeamPlayObjectFromJsonArray: objectArray " + Arrays.toString(objectArray));
                return objectArray;
            } catch (JSONException e) {
                e.printStackTrace();
                return new TeamScore[array.length()];
            }
        }
    }

    /**
     * Like soloPlayFromJson, this parses the element's text, so a JSON null entry ends in the
     * outer catch and gives a default TeamScore.
     */
    private static TeamScore teamPlayFromJson(Object object) {
        if (object == null) {
            return new TeamScore();
        } else {
            try {
                JSONObject jsonObject = new JSONObject(object.toString());
                // an entry without bid data yields an empty score
                if (jsonObject.isNull("totalBid")) {
                    Log.d("GetResumeGameFromJson", "getTeamPlayObjectFromJsonObject: isNull");
                    return new TeamScore();
                } else {
                    try {
                        TeamScore score = new TeamScore();
                        // userBonus is required as well. A saved team score without it throws at
                        // the last setter, and the inner catch returns a default TeamScore,
                        // discarding the totals read before it.
                        score.setTotalBid(jsonObject.getInt("totalBid"));
                        score.setTotalHand(jsonObject.getInt("totalHand"));
                        score.setRoundPoints(jsonObject.getInt("roundPoints"));
                        score.setRoundBags(jsonObject.getInt("roundBags"));
                        score.setBonusPoint(jsonObject.getInt("bonuspoint"));
                        score.setPenalty10Bags(jsonObject.getInt("panelty10Bags"));
                        score.setTotalPoints(jsonObject.getInt("totalPoints"));
                        score.setTotalBags(jsonObject.getInt("totalBags"));
                        score.setUserBonus(intArrayFromJson(jsonObject.getJSONArray("userBonus")));
                        return score;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return new TeamScore();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return new TeamScore();
            }
        }
    }

    /**
     * Writes directly into the shared Playing.players, so those players must already exist. The
     * seat names per index must match GameJsonWriter.seatsToJson. Each player is reset before its
     * key is read, so a missing seat key leaves that player reset, stops the loop, and leaves
     * later players untouched. Players past index 3 are reset but load nothing. A null argument
     * leaves every player as it was.
     */
    public static void applySeatsFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                for (int i = 0; i < Playing.players.size(); i++) {
                    PlayerData player = Playing.players.get(i);
                    player.reset();
                    if (i == 0) {
                        player.loadFromJson(jsonObject.getJSONObject("UserIndexBottom"));
                    } else if (i == 1) {
                        player.loadFromJson(jsonObject.getJSONObject("UserIndexLeft"));
                    } else if (i == 2) {
                        player.loadFromJson(jsonObject.getJSONObject("UserIndexTop"));
                    } else if (i == 3) {
                        player.loadFromJson(jsonObject.getJSONObject("UserIndexRight"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
