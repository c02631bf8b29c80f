/*
 * Keeps the game's saved settings, counters, reward flags and saved lists in the default
 * SharedPreferences store, opened once when the process starts and then used through static
 * getters and setters. Each getter reads one key with a fixed default, and each setter stages its
 * value on one shared Editor and commits at once. A few setters do more: setCoins clamps and
 * passes on to setCoinRecord, which messages HomeScreen, saveLevel raises the level-up flag, the
 * index setters also store the HomeScreenSetting option they pick, and the update…Progress methods
 * move progress toward a HomeScreen target. No static method works before onCreate has assigned
 * prefs and editor.
 */
package utility;

import GoogleClasses.AppOpenManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import app.cards.PlayingCard;

import com.dorlario.spades.HomeScreen;
import com.dorlario.spades.HomeScreenSetting;

import androidx.multidex.MultiDexApplication;
import androidx.multidex.MultiDex;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

/**
 * Android makes one instance of this Application class per process and calls attachBaseContext and
 * then onCreate before any activity starts. All preference state lives in static fields that this
 * onCreate fills.
 */
public class GamePreferences extends MultiDexApplication {
    /**
     * Assigned in onCreate. Until then it is null, and every static getter fails with
     * NullPointerException.
     */
    static SharedPreferences prefs;
    /**
     * Set to this in onCreate and handed out by getInstance. It is null before that.
     */
    private static GamePreferences instance;
    public static Typeface typeface;
    public GoogleClasses.AdsManager helper;
    /**
     * One Editor shared by every setter. A value staged by one method stays pending until some
     * commit, so a put not followed by its own commit is written by whichever setter commits next.
     */
    static SharedPreferences.Editor editor;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate. MultiDex.install lets classes in the extra dex files resolve for
        // the rest of the process.
        MultiDex.install(GamePreferences.this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context ties the store to the process rather than to an activity that
        // may be destroyed.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Only one editor is taken, here, and it is reused for the life of the process.
        editor = prefs.edit();

        // Must come before the next line, because AppOpenManager is handed getInstance(), which
        // would still be null otherwise.
        instance = this;

        // The new AppOpenManager is not kept in any field of this class.
        new AppOpenManager(GamePreferences.getInstance());
    }

    public static GamePreferences getInstance() {
        return instance;
    }

    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo gives null when no network is active, which the null test below
        // turns into false.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // True while the active network is connected or still connecting. Being connected does not
        // by itself show that any particular server can be reached.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Reward and progress flags default to false. User options such as animation, vibration,
     * notifications, hints, auto-sort and sound default to true, so a fresh install starts with
     * them on.
     */
    public static boolean isRated() {
        return prefs.getBoolean(LookupKeys.RATED, false);
    }

    public static boolean isAnimationOn() {
        return prefs.getBoolean(LookupKeys.ANIMATION, true);
    }


    public static void setRated(boolean flag) {
        editor.putBoolean(LookupKeys.RATED, flag);
        // Like every setter here, commit writes synchronously on the calling thread and returns
        // only after the value is stored.
        editor.commit();
    }


    /**
     * Each achievement and task keeps two flags. Completed is set by its update…Progress method
     * when progress hits the target; collected is set by whoever hands out the reward. Once either
     * is true, the update method stops reporting completion.
     */
    public static boolean isAchievement2Collected() {
        return prefs.getBoolean(LookupKeys.ACHIEVEMENT_2_COLLECTED, false);
    }


    /**
     * Marking an entry collected without its completed flag still stops updateAchievement2Progress
     * from ever returning true for it.
     */
    public static void setAchievement2Collected(boolean flag) {
        editor.putBoolean(LookupKeys.ACHIEVEMENT_2_COLLECTED, flag);
        editor.commit();
    }

    public static boolean isVibrationOn() {
        return prefs.getBoolean(LookupKeys.VIBRATION, true);
    }


    public static void setVibrationOn(boolean flag) {
        editor.putBoolean(LookupKeys.VIBRATION, flag);
        editor.commit();
    }



    public static boolean isNotificationOn() {
        return prefs.getBoolean(LookupKeys.NOTIFICATION, true);
    }


    public static void setNotificationOn(boolean flag) {
        editor.putBoolean(LookupKeys.NOTIFICATION, flag);
        editor.commit();
    }

    public static boolean isTask1Collected() {
        return prefs.getBoolean(LookupKeys.TASK_1_COLLECTED, false);
    }

    /**
     * Task flags use the same collected/completed pair as achievements. Every task is measured
     * against HomeScreen.dailyQuestTarget.
     */
    public static void setTask1Collected(boolean flag) {
        editor.putBoolean(LookupKeys.TASK_1_COLLECTED, flag);
        editor.commit();
    }

    public static boolean isTask2Collected() {
        return prefs.getBoolean(LookupKeys.TASK_2_COLLECTED, false);
    }


    public static void setTask2Collected(boolean flag) {
        editor.putBoolean(LookupKeys.TASK_2_COLLECTED, flag);
        editor.commit();
    }

    public static boolean isTask3Collected() {
        return prefs.getBoolean(LookupKeys.TASK_3_COLLECTED, false);
    }


    public static void setTask3Collected(boolean flag) {
        editor.putBoolean(LookupKeys.TASK_3_COLLECTED, flag);
        editor.commit();
    }

    public static boolean isTask5Collected() {
        return prefs.getBoolean(LookupKeys.TASK_5_COLLECTED, false);
    }



    public static void setTask5Collected(boolean flag) {
        editor.putBoolean(LookupKeys.TASK_5_COLLECTED, flag);
        editor.commit();
    }

    public static boolean isTask1Completed() {
        return prefs.getBoolean(LookupKeys.TASK_1_COMPLETED, false);
    }


    public static void setTask1Completed(boolean flag) {
        editor.putBoolean(LookupKeys.TASK_1_COMPLETED, flag);
        editor.commit();
    }

    public static boolean isTask2Completed() {
        return prefs.getBoolean(LookupKeys.TASK_2_COMPLETED, false);
    }


    public static void setTask2Completed(boolean flag) {
        editor.putBoolean(LookupKeys.TASK_2_COMPLETED, flag);
        editor.commit();
    }

    public static boolean isTask3Completed() {
        return prefs.getBoolean(LookupKeys.TASK_3_COMPLETED, false);
    }


    public static void setTask3Completed(boolean flag) {
        editor.putBoolean(LookupKeys.TASK_3_COMPLETED, flag);
        editor.commit();
    }

    public static boolean isAchievement8Collected() {
        return prefs.getBoolean(LookupKeys.ACHIEVEMENT_8_COLLECTED, false);
    }


    public static void setAchievement8Collected(boolean flag) {
        editor.putBoolean(LookupKeys.ACHIEVEMENT_8_COLLECTED, flag);
        editor.commit();
    }

    public static boolean isTask5Completed() {
        return prefs.getBoolean(LookupKeys.TASK_5_COMPLETED, false);
    }


    public static void setTask5Completed(boolean flag) {
        editor.putBoolean(LookupKeys.TASK_5_COMPLETED, flag);
        editor.commit();
    }

    public static boolean isAchievement10Collected() {
        return prefs.getBoolean(LookupKeys.ACHIEVEMENT_10_COLLECTED, false);
    }


    public static void setAchievement10Collected(boolean flag) {
        editor.putBoolean(LookupKeys.ACHIEVEMENT_10_COLLECTED, flag);
        editor.commit();
    }

    public static boolean isAchievement1Completed() {
        return prefs.getBoolean(LookupKeys.ACHIEVEMENT_1_COMPLETED, false);
    }



    public static void setAchievement1Completed(boolean flag) {
        editor.putBoolean(LookupKeys.ACHIEVEMENT_1_COMPLETED, flag);
        editor.commit();
    }

    public static boolean isAchievement2Completed() {
        return prefs.getBoolean(LookupKeys.ACHIEVEMENT_2_COMPLETED, false);
    }


    public static void setAchievement2Completed(boolean flag) {
        editor.putBoolean(LookupKeys.ACHIEVEMENT_2_COMPLETED, flag);
        editor.commit();
    }

    public static boolean isAchievement3Completed() {
        return prefs.getBoolean(LookupKeys.ACHIEVEMENT_3_COMPLETED, false);
    }


    public static void setAchievement3Completed(boolean flag) {
        editor.putBoolean(LookupKeys.ACHIEVEMENT_3_COMPLETED, flag);
        editor.commit();
    }

    public static boolean isAchievement4Completed() {
        return prefs.getBoolean(LookupKeys.ACHIEVEMENT_4_COMPLETED, false);
    }


    public static void setAchievement4Completed(boolean flag) {
        editor.putBoolean(LookupKeys.ACHIEVEMENT_4_COMPLETED, flag);
        editor.commit();
    }

    public static boolean isAchievement5Completed() {
        return prefs.getBoolean(LookupKeys.ACHIEVEMENT_5_COMPLETED, false);
    }


    public static void setAchievement5Completed(boolean flag) {
        editor.putBoolean(LookupKeys.ACHIEVEMENT_5_COMPLETED, flag);
        editor.commit();
    }

    public static boolean isAchievement6Completed() {
        return prefs.getBoolean(LookupKeys.ACHIEVEMENT_6_COMPLETED, false);
    }


    public static void setAchievement6Completed(boolean flag) {
        editor.putBoolean(LookupKeys.ACHIEVEMENT_6_COMPLETED, flag);
        editor.commit();
    }

    public static boolean isAchievement8Completed() {
        return prefs.getBoolean(LookupKeys.ACHIEVEMENT_8_COMPLETED, false);
    }


    public static void setAchievement8Completed(boolean flag) {
        editor.putBoolean(LookupKeys.ACHIEVEMENT_8_COMPLETED, flag);
        editor.commit();
    }

    public static boolean isAchievement9Completed() {
        return prefs.getBoolean(LookupKeys.ACHIEVEMENT_9_COMPLETED, false);
    }


    public static void setAchievement9Completed(boolean flag) {
        editor.putBoolean(LookupKeys.ACHIEVEMENT_9_COMPLETED, flag);
        editor.commit();
    }

    public static boolean isAchievement10Completed() {
        return prefs.getBoolean(LookupKeys.ACHIEVEMENT_10_COMPLETED, false);
    }


    public static void setAchievement10Completed(boolean flag) {
        editor.putBoolean(LookupKeys.ACHIEVEMENT_10_COMPLETED, flag);
        editor.commit();
    }

    /**
     * Uses the literal key "gdr" instead of a LookupKeys constant. Getter and setter must keep the
     * same literal, or values already stored on a device are no longer found.
     */
    public static boolean isDailyRewardGranted() {
        return prefs.getBoolean("gdr", false);
    }


    public static void setDailyRewardGranted(boolean flag) {
        editor.putBoolean("gdr", flag);
        editor.commit();
    }

    /**
     * Raised by saveLevel whenever the whole level goes up. saveLevel only ever sets it to true,
     * so lowering it is left to callers of setLevelUpRewardPending.
     */
    public static boolean isLevelUpRewardPending() {
        return prefs.getBoolean("swp", false);
    }

    public static void setLevelUpRewardPending(boolean flag) {
        editor.putBoolean("swp", flag);
        editor.commit();
    }

    public static void setTask4Collected(boolean flag) {
        editor.putBoolean(LookupKeys.TASK_4_COLLECTED, flag);
        editor.commit();
    }
    public static boolean isTask4Collected() {
        return prefs.getBoolean(LookupKeys.TASK_4_COLLECTED, false);
    }

    public static void setTask4Completed(boolean flag) {
        editor.putBoolean(LookupKeys.TASK_4_COMPLETED, flag);
        editor.commit();
    }
    public static boolean isTask4Completed() {
        return prefs.getBoolean(LookupKeys.TASK_4_COMPLETED, false);
    }

    /**
     * Written together with the avatar name by saveAvatar. It reads true until anything is stored.
     */
    public static boolean isAvatarDrawable() {
        return prefs.getBoolean(LookupKeys.AVATAR_DRAWABLE, true);
    }
    public static void setHintOn(boolean flag) {
        editor.putBoolean(LookupKeys.HINT, flag);
        editor.commit();
    }
    public static boolean isHintOn() {
        return prefs.getBoolean(LookupKeys.HINT, true);
    }
    public static void setAutoSortOn(boolean flag) {
        editor.putBoolean(LookupKeys.AUTO_SORT, flag);
        editor.commit();
    }
    public static boolean isAutoSortOn() {
        return prefs.getBoolean(LookupKeys.AUTO_SORT, true);
    }
    public static void setAnimationOn(boolean flag) {
        editor.putBoolean(LookupKeys.ANIMATION, flag);
        editor.commit();
    }
    public static void setAchievement7Collected(boolean flag) {
        editor.putBoolean(LookupKeys.ACHIEVEMENT_7_COLLECTED, flag);
        editor.commit();
    }
    public static boolean isAchievement7Collected() {
        return prefs.getBoolean(LookupKeys.ACHIEVEMENT_7_COLLECTED, false);
    }
    public static void setAchievement6Collected(boolean flag) {
        editor.putBoolean(LookupKeys.ACHIEVEMENT_6_COLLECTED, flag);
        editor.commit();
    }
    public static boolean isAchievement6Collected() {
        return prefs.getBoolean(LookupKeys.ACHIEVEMENT_6_COLLECTED, false);
    }
    public static void setAchievement5Collected(boolean flag) {
        editor.putBoolean(LookupKeys.ACHIEVEMENT_5_COLLECTED, flag);
        editor.commit();
    }
    public static boolean isAchievement5Collected() {
        return prefs.getBoolean(LookupKeys.ACHIEVEMENT_5_COLLECTED, false);
    }
    public static void setAchievement9Collected(boolean flag) {
        editor.putBoolean(LookupKeys.ACHIEVEMENT_9_COLLECTED, flag);
        editor.commit();
    }
    public static boolean isAchievement9Collected() {
        return prefs.getBoolean(LookupKeys.ACHIEVEMENT_9_COLLECTED, false);
    }
    /**
     * Called by setMaxPointsIndex with the chosen option value. getMaxPoints reads it back,
     * defaulting to maxPointsOptions[1].
     */
    public static void setMaxPoints(int count) {
        editor.putInt(LookupKeys.MAX_POINTS, count);
        editor.commit();
    }

    /**
     * Any int is stored, with no clamp. getBonusCount reads 0 until something has been written.
     */
    public static void setBonusCount(int count) {
        editor.putInt(LookupKeys.BONUS_COUNT, count);
        editor.commit();
    }

    public static int getBonusCount() {
        return prefs.getInt(LookupKeys.BONUS_COUNT, 0);
    }

    public static long getSavedTime() {
        return prefs.getLong(LookupKeys.SAVED_TIME, 0);
    }

    public static void setSelectedIndex(int count) {
        editor.putInt(LookupKeys.SELECTED_INDEX, count);
        editor.commit();
    }

    /**
     * The default comes from PreferenceDefaults, so changing that constant changes what a fresh
     * install sees.
     */
    public static int getSelectedIndex() {
        return prefs.getInt(LookupKeys.SELECTED_INDEX, PreferenceDefaults.DEFAULT_SELECTED_INDEX);
    }

    /**
     * Stored as a float. A fresh install reads PreferenceDefaults.DEFAULT_GAME_SPEED.
     */
    public static float getGameSpeed() {
        return prefs.getFloat(LookupKeys.GAME_SPEED, PreferenceDefaults.DEFAULT_GAME_SPEED);
    }

    public static void setGameSpeed(float value) {
        editor.putFloat(LookupKeys.GAME_SPEED, value);
        editor.commit();
    }

    public static long getCoins() {
        // A fresh install starts at 50000, above the default record of 15000 in getCoinRecord.
        return prefs.getLong(LookupKeys.COINS, 50000);
    }

    public static int getDayOfYear() {
        Calendar cal = Calendar.getInstance();
        // With nothing stored, the default is today's day of the year from the device calendar, so
        // a fresh install reads as if today had been saved. On day 34 of the year it returns 34.
        return prefs.getInt(LookupKeys.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR));
    }

    public static void setDayOfYear(int day) {
        editor.putInt(LookupKeys.DAY_OF_YEAR, day);
        editor.commit();
    }



    /**
     * Player level is a separate int key from the float read by getLevel, and saveLevel does not
     * change it.
     */
    public static int getPlayerLevel() {
        return prefs.getInt(LookupKeys.PLAYER_LEVEL, 0);
    }

    public static void setPlayerLevel(int pLevel) {
        editor.putInt(LookupKeys.PLAYER_LEVEL, pLevel);
        editor.commit();
    }

    public static int getHandsPlayed() {
        return prefs.getInt(LookupKeys.HANDS_PLAYED, 0);
    }

    public static void setHandsPlayed(int count) {
        editor.putInt(LookupKeys.HANDS_PLAYED, count);
        editor.commit();
    }

    /**
     * Defaults to 1.0. saveLevel compares only the whole-number part of this value against the new
     * one.
     */
    public static float getLevel() {
        return prefs.getFloat(LookupKeys.LEVEL, 1.0f);
    }

    // Raises the "swp" flag whenever the whole-number part of the level goes up.
    public static boolean saveLevel(float value) {
        // Example: a stored 2.8 and a new 3.1 give 3 > 2, so the flag is raised; 3.1 to 3.9 gives
        // 3 > 3, which is false. The old value must be read here, before the writes below replace
        // it.
        if ((int) value > (int) getLevel()) {
            GamePreferences.setLevelUpRewardPending(true);
        }
        // The same value also goes under "lvel", a key getLevel never reads. Each of the two
        // writes gets its own commit.
        editor.putFloat("lvel", value);
        editor.commit();
        editor.putFloat(LookupKeys.LEVEL, value);
        editor.commit();
        // Callers get false in every case, so the result tells them nothing about a level-up.
        return false;
    }

    public static boolean isMusicOn() {
        // The music flag uses the literal key "Music" and defaults to on.
        return prefs.getBoolean("Music", true);
    }

    public static void setMusic(boolean flag) {
        editor.putBoolean("Music", flag);
        editor.commit();
    }

    public static void setAdCount(int count) {
        editor.putInt("adcnt", count);
        editor.commit();
    }

    /**
     * Counter under the literal key "CoinADCnt". It reads 0 until setCoinAdCount writes it.
     */
    public static int getCoinAdCount() {
        return prefs.getInt("CoinADCnt", 0);
    }

    public static void setCoinAdCount(int count) {
        editor.putInt("CoinADCnt", count);
        editor.commit();
    }

    public static void setSavePosition(int count) {
        editor.putInt("savepos", count);
        editor.commit();
    }

    /**
     * Reads 10 when nothing has been saved.
     */
    public static int getSavePosition() {
        return prefs.getInt("savepos", 10);
    }

    public static void setMagicCoinTimeout(long timeout) {

        // The in-memory copy in PreferenceDefaults changes first, so it holds the new timeout even
        // if the write below throws.
        PreferenceDefaults.magicCoinTimeout = timeout;
        // Any exception from the editor is printed and swallowed, so callers never learn that the
        // write failed.
        try {
            editor.putLong("MCCT", timeout);

            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getMagicCoinTimeout() {
        // Reads the stored key only, not PreferenceDefaults.magicCoinTimeout. With nothing stored
        // it returns 2 * 60 * 1000 = 120000.
        return prefs.getLong("MCCT", 2 * 60 * 1000);
    }

    // Never stores a negative value and keeps the record value up to date.
    public static void setCoins(long value) {
        // Example: -300 is stored as 0, and so cannot raise the record.
        if (value < 0) {
            value = 0;
        }
        editor.putLong(LookupKeys.COINS, value);
        editor.commit();
        // Checked after the coins are committed, against the stored record, which defaults to
        // 15000. Coins of 20000 with no saved record make 20000 the record and send the
        // home-screen message. Coins of 12000 change nothing else.
        if (value > GamePreferences.getCoinRecord()) {
            GamePreferences.setCoinRecord(value);
        }
    }
    /**
     * Each progress getter reads what the matching update…Progress method last stored. That value
     * never exceeds the target, because larger values are not written.
     */
    public static int getTask3Progress() {
        return prefs.getInt(LookupKeys.TASK_3_PROGRESS, 0);
    }
    public static int getAchievement10Progress() {
        return prefs.getInt(LookupKeys.ACHIEVEMENT_10_PROGRESS, 0);
    }
    public static int getAchievement4Progress() {
        return prefs.getInt(LookupKeys.ACHIEVEMENT_4_PROGRESS, 0);
    }
    public static int getAchievement9Progress() {
        return prefs.getInt(LookupKeys.ACHIEVEMENT_9_PROGRESS, 0);
    }
    public static int getTask1Progress() {
        return prefs.getInt(LookupKeys.TASK_1_PROGRESS, 0);
    }
    public static int getTask2Progress() {
        return prefs.getInt(LookupKeys.TASK_2_PROGRESS, 0);
    }
    public static int getTask4Progress() {
        return prefs.getInt(LookupKeys.TASK_4_PROGRESS, 0);
    }
    public static int getTask5Progress() {
        return prefs.getInt(LookupKeys.TASK_5_PROGRESS, 0);
    }
    public static int getAchievement6Progress() {
        return prefs.getInt(LookupKeys.ACHIEVEMENT_6_PROGRESS, 0);
    }
    public static int getAchievement7Progress() {
        return prefs.getInt(LookupKeys.ACHIEVEMENT_7_PROGRESS, 0);
    }
    public static int getAchievement8Progress() {
        return prefs.getInt(LookupKeys.ACHIEVEMENT_8_PROGRESS, 0);
    }
    public static int getAchievement3Progress() {
        return prefs.getInt(LookupKeys.ACHIEVEMENT_3_PROGRESS, 0);
    }
    public static int getAchievement5Progress() {
        return prefs.getInt(LookupKeys.ACHIEVEMENT_5_PROGRESS, 0);
    }

    /**
     * Reads 0 until setPid has stored a value.
     */
    public static int getPid() {
        return prefs.getInt("pid", 0);
    }

    public static void setPid(int pid) {
        editor.putInt("pid", pid);
        editor.commit();

    }
    /**
     * getBoolValue1 and getBoolValue read alike: any key, false when absent.
     */
    public static boolean getBoolValue1(String key) {
        return prefs.getBoolean(key, false);
    }
    public static boolean getBoolValue(String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * A null Boolean fails with NullPointerException when it is unboxed for putBoolean.
     */
    public static void putBoolValue(String key, Boolean b) {
        GamePreferences.editor.putBoolean(key, b);
        GamePreferences.editor.commit();
        // commit has already written the value. apply then schedules an asynchronous write of
        // whatever is still staged on the shared editor.
        GamePreferences.editor.apply();
    }

    /**
     * Same steps as putBoolValue but takes a primitive, so null cannot be passed.
     */
    public static void putBooleanValue(String key, boolean value) {
        GamePreferences.editor.putBoolean(key, value);
        GamePreferences.editor.commit();
        GamePreferences.editor.apply();
    }

    public static void putIntValue(String key, int s) {
        GamePreferences.editor.putInt(key, s);
        GamePreferences.editor.commit();
        GamePreferences.editor.apply();
    }

    /**
     * Any key; missing keys read as 0, the same as a stored 0.
     */
    public static int getIntValue(String key) {
        return prefs.getInt(key, 0);
    }

    /**
     * Rank index reads 0 until set, and any int is accepted.
     */
    public static int getRankIndex() {
        return prefs.getInt(LookupKeys.RANK_INDEX, 0);
    }
    public static void setRankIndex(int index) {
        editor.putInt(LookupKeys.RANK_INDEX, index);
        editor.commit();
    }
    /**
     * HAS_SAVED_GAME is a separate flag from the "save_Gamesaved" key used by isGameSaved. Setting
     * one leaves the other as it was.
     */
    public static boolean hasSavedGame() {
        return prefs.getBoolean(LookupKeys.HAS_SAVED_GAME, false);
    }
    public static void setHasSavedGame(boolean state) {
        editor.putBoolean(LookupKeys.HAS_SAVED_GAME, state);
        editor.commit();
    }
    /**
     * The default of 15000 is what setCoins compares against until a first record is stored.
     */
    public static long getCoinRecord() {
        return prefs.getLong(LookupKeys.COIN_RECORD, 15000);
    }

    // Stores the new record and asks the home screen to refresh.
    public static void setCoinRecord(long recordValue) {
        editor.putLong(LookupKeys.COIN_RECORD, recordValue);
        editor.commit();
        Log.d("INFO. ", "Handler in DASHBOARD 11");

        // HomeScreen.messageHandler is null while no home screen has set it. The record is then
        // still saved, but no message goes out.
        if (HomeScreen.messageHandler != null) {
            Log.d("INFO. ", "Handler in DASHBOARD 12");
            // The message carries only what = 7 and no data, so the receiver does not get the new
            // record value from it.
            Message productMessage = new Message();
            productMessage.what = 7;
            HomeScreen.messageHandler.sendMessage(productMessage);
        }
    }
    public static boolean isAchievement1Collected() {
        return prefs.getBoolean(LookupKeys.ACHIEVEMENT_1_COLLECTED, false);
    }
    public static void setAchievement1Collected(boolean flag) {
        editor.putBoolean(LookupKeys.ACHIEVEMENT_1_COLLECTED, flag);
        editor.commit();
    }
    public static boolean isAchievement7Completed() {
        return prefs.getBoolean(LookupKeys.ACHIEVEMENT_7_COMPLETED, false);
    }
    public static void setAchievement7Completed(boolean flag) {
        editor.putBoolean(LookupKeys.ACHIEVEMENT_7_COMPLETED, flag);
        editor.commit();
    }
    /**
     * Writes only "Cavtar", which getAvatar reads. saveAvatar and getAvatarName use AVATAR_NAME
     * instead, so the two can name different avatars unless setRandomAvatar sets both.
     */
    public static void setAvatar(String avatar) {
        editor.putString("Cavtar", avatar);
        editor.commit();
    }
    /**
     * Defaults to true, so the free-coins offer reads as ready on a first run before any timer is
     * set.
     */
    public static boolean isFreeCoinsReady() {
        return prefs.getBoolean("IsCoinAD", true);
    }
    public static void setFreeCoinsReady(boolean flag) {
        editor.putBoolean("IsCoinAD", flag);
        editor.commit();
    }
    public static boolean isFreeDiamondsReady() {
        return prefs.getBoolean("IsDiamAD", true);
    }
    public static void setFreeDiamondsReady(boolean flag) {
        editor.putBoolean("IsDiamAD", flag);
        editor.commit();
    }
    /**
     * Diamonds default to 5 under "setdimonds". The key must not change, or stored balances are
     * lost.
     */
    public static int getDiamonds() {
        return prefs.getInt("setdimonds", 5);
    }
    /**
     * Any int is stored, negative ones included. Unlike setCoins, there is no clamp and no record.
     */
    public static void setDiamonds(int diamonds) {
        editor.putInt("setdimonds", diamonds);
        editor.commit();
    }
    public static void setUserName(String name) {
        editor.putString(LookupKeys.USER_NAME, name);
        editor.commit();
    }
    /**
     * A user who never set a name reads LookupKeys.GUEST_NAME.
     */
    public static String getUserName() {
        return prefs.getString(LookupKeys.USER_NAME, LookupKeys.GUEST_NAME);
    }
    /**
     * A flag of its own under "save_Gamesaved", apart from HAS_SAVED_GAME and the minigames flag.
     */
    public static boolean isGameSaved() {
        return prefs.getBoolean("save_Gamesaved", false);
    }
    public static void setGameSaved(boolean flag) {
        editor.putBoolean("save_Gamesaved", flag);
        editor.commit();
    }
    public static boolean isMinigamesSaved() {
        return prefs.getBoolean("getISminigamesSaved", false);
    }
    public static void setMinigamesSaved(boolean flag) {
        editor.putBoolean("getISminigamesSaved", flag);
        editor.commit();
    }
    /**
     * Reads false until setIsScratched stores true.
     */
    public static boolean isScratched() {
        return prefs.getBoolean("setIsscratched", false);
    }
    public static void setIsScratched(boolean flag) {
        editor.putBoolean("setIsscratched", flag);
        editor.commit();
    }
    public static boolean isInfoShown() {
        return prefs.getBoolean(LookupKeys.INFO_SHOWN, false);
    }
    public static void setInfoShown(boolean flag) {
        editor.putBoolean(LookupKeys.INFO_SHOWN, flag);
        editor.commit();
    }
    public static boolean isAchievement4Collected() {
        return prefs.getBoolean(LookupKeys.ACHIEVEMENT_4_COLLECTED, false);
    }
    public static void setAchievement4Collected(boolean flag) {
        editor.putBoolean(LookupKeys.ACHIEVEMENT_4_COLLECTED, flag);
        editor.commit();
    }


    public static boolean isPromptShown() {
        return prefs.getBoolean(LookupKeys.PROMPT_SHOWN, false);
    }
    public static void setPromptShown(boolean flag) {
        editor.putBoolean(LookupKeys.PROMPT_SHOWN, flag);
        editor.commit();
    }
    /**
     * Both values change in a single commit. "Cavtar", read by getAvatar, is left untouched.
     */
    public static void saveAvatar(String name, boolean drawable) {
        editor.putBoolean(LookupKeys.AVATAR_DRAWABLE, drawable);
        editor.putString(LookupKeys.AVATAR_NAME, name);
        editor.commit();
    }
    public static void setRandomAvatar() {
        // nextInt(8) yields 0 to 7, one for each of the eight names. A name added to the array
        // also needs the bound raised, or it is never chosen. Example: 4 picks "a_female_1".
        String avatar = (new String[]{"a_man_1", "a_man_2", "a_man_3", "a_man_4", "a_female_1", "a_female_2",
                "a_female_3", "a_female_4"})[new Random().nextInt(8)];
        // The chosen name goes to both "Cavtar" (through setAvatar, with its own commit) and
        // LookupKeys.AVATAR_NAME, so getAvatar and getAvatarName agree afterwards.
        // AVATAR_DRAWABLE is left as it was.
        setAvatar(avatar);
        editor.putString(LookupKeys.AVATAR_NAME, avatar);
        editor.commit();
    }
    public static String getAvatarName() {
        // Returns LookupKeys.DEFAULT_AVATAR_NAME until saveAvatar or setRandomAvatar writes a
        // name.
        return prefs.getString(LookupKeys.AVATAR_NAME, LookupKeys.DEFAULT_AVATAR_NAME);
    }
    public static int getAchievement1Progress() {
        return prefs.getInt(LookupKeys.ACHIEVEMENT_1_PROGRESS, 0);
    }
    /**
     * Counter under the literal key "sad1", defaulting to 0.
     */
    public static int getDiamondAdCount() {
        return prefs.getInt("sad1", 0);
    }
    public static void setDiamondAdCount(int count) {
        editor.putInt("sad1", count);
        editor.commit();

    }

    /**
     * The magic-coin count is kept under "MCCNT", apart from the timeout stored under "MCCT".
     */
    public static void setMagicCoinCount(int count) {
        editor.putInt("MCCNT", count);
        editor.commit();
    }
    public static int getMagicCoinCount() {
        return prefs.getInt("MCCNT", 0);
    }

    public static int getAchievement2Progress() {
        return prefs.getInt(LookupKeys.ACHIEVEMENT_2_PROGRESS, 0);
    }
    public static String getAvatar() {
        // Reads "a_man_1", the first name setRandomAvatar can choose, when nothing is stored.
        return prefs.getString("Cavtar", "a_man_1");
    }


    public static String getLeadingSpades() {
        // Defaults to option 0, which matches the default index 0 from getLeadingSpadesIndex, so
        // the pair agrees before anything is stored.
        return prefs.getString("setLeadingSpades", HomeScreenSetting.leadingSpadesOptions[0]);
    }
    public static int getLeadingSpadesIndex() {
        return prefs.getInt("setLeadingSpadesIndex", 0);
    }
    public static void setLeadingSpadesIndex(int index) {
        editor.putInt("setLeadingSpadesIndex", index);
        // Index and option string are committed together. An index outside leadingSpadesOptions
        // throws ArrayIndexOutOfBoundsException after the index is already staged. That index is
        // then written by the next commit elsewhere, while the string keeps its old value.
        editor.putString("setLeadingSpades", HomeScreenSetting.leadingSpadesOptions[index]);
        editor.commit();
    }
    public static int getNilPoints() {
        // Defaults to nilPointsOptions[0], matching the default index 0.
        return prefs.getInt("getNilPointsFromSettings", HomeScreenSetting.nilPointsOptions[0]);
    }
    public static int getNilPointsIndex() {
        return prefs.getInt("setNilPointsIndex", 0);
    }
    public static void setNilPointsIndex(int index) {
        editor.putInt("setNilPointsIndex", index);
        // Same pairing and failure as setLeadingSpadesIndex. Index 2 stores 2 and
        // nilPointsOptions[2], while an out-of-range index is staged and the method throws before
        // committing.
        editor.putInt("getNilPointsFromSettings", HomeScreenSetting.nilPointsOptions[index]);
        editor.commit();
    }
    public static int getBlindNilPoints() {
        return prefs.getInt("getBlindNilPointsFromSettings", HomeScreenSetting.blindNilPointsOptions[0]);
    }
    public static int getBlindNilPointsIndex() {
        return prefs.getInt("setBlindNilPointsIndex", 0);
    }
    /**
     * Same pairing and out-of-range rule as setNilPointsIndex, against blindNilPointsOptions.
     */
    public static void setBlindNilPointsIndex(int index) {
        editor.putInt("setBlindNilPointsIndex", index);
        editor.putInt("getBlindNilPointsFromSettings", HomeScreenSetting.blindNilPointsOptions[index]);
        editor.commit();
    }
    public static boolean isBlindBidAvailable() {
        // Defaults to true, so blind bids are allowed until turned off.
        return prefs.getBoolean("setBlindBidAvailable", true);
    }
    public static void setBlindBidAvailable(boolean flag) {
        editor.putBoolean("setBlindBidAvailable", flag);
        editor.commit();
    }
    /**
     * Only the index is stored here. There is no paired option value, unlike the other index
     * settings.
     */
    public static int getTopTrumpsIndex() {
        return prefs.getInt("setTopTrumpsIndex", 0);
    }
    public static void setTopTrumpsIndex(int index) {
        editor.putInt("setTopTrumpsIndex", index);
        editor.commit();
    }
    public static int getMinPoints() {
        // Defaults to minPointsOptions[1], matching the default index 1 from getMinPointsIndex.
        return prefs.getInt(LookupKeys.MIN_POINTS, HomeScreenSetting.minPointsOptions[1]);
    }
    public static void setMinPoints(int pointsValue) {
        editor.putInt(LookupKeys.MIN_POINTS, pointsValue);
        editor.commit();
    }
    public static int getMaxPoints() {
        return prefs.getInt(LookupKeys.MAX_POINTS, HomeScreenSetting.maxPointsOptions[1]);
    }
    public static int getMinPointsIndex() {
        return prefs.getInt("setMinPointsIndex", 1);
    }
    public static void setMinPointsIndex(int index) {
        editor.putInt("setMinPointsIndex", index);
        // The option value is looked up before setMinPoints runs, so a bad index throws with only
        // the index staged. setMinPoints then commits both index and value, leaving nothing for
        // the commit after it.
        setMinPoints(HomeScreenSetting.minPointsOptions[index]);
        editor.commit();
    }
    public static int getMaxPointsIndex() {
        return prefs.getInt("setMaxPointsIndex", 1);
    }
    public static void setMaxPointsIndex(int index) {
        editor.putInt("setMaxPointsIndex", index);
        // Same order as setMinPointsIndex: maxPointsOptions[index] is looked up, then setMaxPoints
        // commits the staged index and the value together.
        setMaxPoints(HomeScreenSetting.maxPointsOptions[index]);
        editor.commit();
    }

    public static ArrayList<String> getStringList(String key) {
        // A list is stored as key_size plus one entry per element at key_0, key_1, and so on. For
        // key "h" with two items, that is h_size = 2, h_0 and h_1.
        int size = prefs.getInt(key + "_size", 0);
        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // An element missing from the store comes back as null. Only indices below the stored
            // size are read.
            strings.add(prefs.getString(key + "_" + i, null));
        }
        return strings;
    }

    public static boolean saveStringList(ArrayList<String> strings, String key, Context context) {
        // Entries beyond the new size, left from an earlier longer list, stay in the store but are
        // never read back, because the size bounds the loop in getStringList.
        editor.putInt(key + "_size", strings.size());
        for (int i = 0; i < strings.size(); i++) {
            editor.putString(key + "_" + i, strings.get(i));
        }
        // The result is the commit outcome, so false means the list may not have been written.
        return editor.commit();
    }

    public static long getFreeCoinTimer() {
        // Defaults to PreferenceDefaults.DEFAULT_TIMER, while the diamond timer below defaults to
        // 0.
        return prefs.getLong("timer", PreferenceDefaults.DEFAULT_TIMER);
    }

    public static void setFreeCoinTimer(long time) {
        editor.putLong("timer", time);
        editor.commit();
    }

    public static long getFreeDiamondTimer() {
        return prefs.getLong("timerD", 0);
    }

    public static void setFreeDiamondTimer(long time) {
        editor.putLong("timerD", time);
        editor.commit();
    }

    public static long getLongValue() {
        return prefs.getLong(LookupKeys.LONG_VALUE, 0);
    }
    public static void setLongValue(long longValue) {
        editor.putLong(LookupKeys.LONG_VALUE, longValue);
        editor.commit();
    }
    /**
     * Reads 1 rather than 0 when nothing is stored.
     */
    public static int getFirstScore() {
        return prefs.getInt("fs1", 1);
    }

    public static void setFirstScore(int d) {
        editor.putInt("fs1", d);
        editor.commit();
    }

    public static boolean isFollowUsHidden() {
        return prefs.getBoolean("fu1", false);
    }

    public static void setFollowUsHidden(boolean flag) {
        editor.putBoolean("fu1", flag);
        editor.commit();
    }
    public static void setSavedMonth(int month) {
        editor.putInt(LookupKeys.SAVED_MONTH, month);
        editor.commit();
    }

    public static int getSavedMonth() {
        return prefs.getInt(LookupKeys.SAVED_MONTH, 0);
    }
    public static void setMirrorWins(int count) {
        editor.putInt(LookupKeys.MIRROR_WINS, count);
        editor.commit();
    }

    public static int getMirrorWins() {
        return prefs.getInt(LookupKeys.MIRROR_WINS, 0);
    }

    public static void setVipWins(int count) {
        editor.putInt(LookupKeys.VIP_WINS, count);
        editor.commit();
    }

    public static int getVipWins() {
        return prefs.getInt(LookupKeys.VIP_WINS, 0);
    }

    public static void setTrumpCount(int tCount) {
        editor.putInt(LookupKeys.TRUMP_COUNT, tCount);
        editor.commit();
    }

    public static int getTrumpCount() {
        return prefs.getInt(LookupKeys.TRUMP_COUNT, 0);
    }

    public static void setNilCount(int nCount) {
        editor.putInt(LookupKeys.NIL_COUNT, nCount);
        editor.commit();
    }

    public static int getNilCount() {
        return prefs.getInt(LookupKeys.NIL_COUNT, 0);
    }

    public static void setDailyBonusDay(int day) {
        editor.putInt(LookupKeys.DAILY_BONUS_DAY, day);
        editor.commit();
    }

    public static int getDailyBonusDay() {
        return prefs.getInt(LookupKeys.DAILY_BONUS_DAY, 0);
    }

    public static void setWhizWins(int count) {
        editor.putInt(LookupKeys.WHIZ_WINS, count);
        editor.commit();
    }

    public static int getWhizWins() {
        return prefs.getInt(LookupKeys.WHIZ_WINS, 0);
    }

    public static void setLevelCount(int lCount) {
        editor.putInt(LookupKeys.LEVEL_COUNT, lCount);
        editor.commit();
    }

    public static int getLevelCount() {
        return prefs.getInt(LookupKeys.LEVEL_COUNT, 0);
    }

    public static void setScoreBoost(int sCount) {
        editor.putInt(LookupKeys.SCORE_BOOST, sCount);
        editor.commit();
    }

    public static int getScoreBoost() {
        return prefs.getInt(LookupKeys.SCORE_BOOST, 0);
    }

    public static void setWinCount(int wCount) {
        editor.putInt(LookupKeys.WIN_COUNT, wCount);
        editor.commit();
    }

    public static int getWinCount() {
        return prefs.getInt(LookupKeys.WIN_COUNT, 0);
    }

    public static void setClassicWins(int count) {
        editor.putInt(LookupKeys.CLASSIC_WINS, count);
        editor.commit();
    }

    public static int getClassicWins() {
        return prefs.getInt(LookupKeys.CLASSIC_WINS, 0);
    }

    public static void setAppReviewCount(int count) {
        editor.putInt("APPREVIEW", count);
        editor.commit();
    }

    /**
     * Reads 1 until setAppReviewCount writes a value.
     */
    public static int getAppReviewCount() {
        return prefs.getInt("APPREVIEW", 1);
    }

    /**
     * Reads 5 when no version code has been stored yet.
     */
    public static int getSavedVersionCode() {
        return prefs.getInt("currentversion", 5);
    }

    public static void setSavedVersionCode(int version) {
        editor.putInt("currentversion", version);
        editor.commit();
    }

    /**
     * Sound effects default to on.
     */
    public static boolean isSoundEffectsEnabled() {
        return prefs.getBoolean(LookupKeys.SOUND_EFFECTS, true);
    }

    public static void setSoundEffectsEnabled(boolean state) {
        editor.putBoolean(LookupKeys.SOUND_EFFECTS, state);
        editor.commit();
    }

    public static boolean isAchievement3Collected() {
        return prefs.getBoolean(LookupKeys.ACHIEVEMENT_3_COLLECTED, false);
    }

    public static void setAchievement3Collected(boolean state) {
        editor.putBoolean(LookupKeys.ACHIEVEMENT_3_COLLECTED, state);
        editor.commit();
    }

    public static ArrayList<PlayingCard> loadCardList(String key, Context context) {
        // Reads the same key_size/key_i layout that saveCardList writes.
        int size = prefs.getInt(key + "_size", 0);
        ArrayList<String> cardNames = new ArrayList<>();
        ArrayList<PlayingCard> playingCards = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // A missing entry is read as an empty string, not null, before it is handed to
            // setTempCardFromName.
            cardNames.add(prefs.getString(key + "_" + i, ""));
            // Each load builds new PlayingCard objects from the given context, so the list never
            // shares cards with an earlier load.
            PlayingCard playingCard = new PlayingCard(context);
            playingCard.setTempCardFromName(cardNames.get(i));
            playingCards.add(playingCard);

        }
        return playingCards;
    }

    public static void saveCardList(ArrayList<PlayingCard> playingCards, String key) {
        editor.putInt(key + "_size", playingCards.size());
        for (int i = 0; i < playingCards.size(); i++) {
            // Each card is stored as its getCardsParam string. loadCardList passes that string
            // back to setTempCardFromName.
            editor.putString(key + "_" + i, playingCards.get(i).getCardsParam());
        }
        editor.commit();
    }

    public static void setHistoryCount(int hvalue) {
        editor.putInt(LookupKeys.HISTORY_COUNT, hvalue);
        editor.commit();
    }
    /**
     * History count reads 0 until set.
     */
    public static int getHistoryCount() {
        return prefs.getInt(LookupKeys.HISTORY_COUNT, 0);
    }

    public static boolean isHelpShown() {
        return prefs.getBoolean(LookupKeys.HELP_SHOWN, false);
    }

    public static void setHelpShown(boolean flag) {
        editor.putBoolean(LookupKeys.HELP_SHOWN, flag);
        editor.commit();
    }

    // Each update stores the progress while it is within the target and marks the
    // entry completed once the target is reached, unless it was already collected
    // or completed. Returns whether it has just been completed.
    public static boolean updateAchievement1Progress(int progress) {
        // Example with a target of 10: progress 7 is stored and returns false. Progress 10 is
        // stored, marks the entry completed and returns true, and a second call with 10 returns
        // false. Progress 12 is neither stored nor counted, so a jump from 9 to 12 never completes
        // the entry.
        if (progress <= HomeScreen.achievement1Target) {
            editor.putInt(LookupKeys.ACHIEVEMENT_1_PROGRESS, progress);
            editor.commit();
        }
        boolean completed;
        // Only an exact match with the target counts. A collected or completed flag that is
        // already set blocks a second report.
        if (progress == HomeScreen.achievement1Target && !isAchievement1Collected() && !isAchievement1Completed()) {
            completed = true;
        } else {
            completed = false;
        }
        // The completed flag gets its own commit, after the progress commit above.
        if (completed) {
            setAchievement1Completed(true);
        }
        return completed;
    }

    /**
     * Identical to updateAchievement1Progress, but against HomeScreen.achievement2Target and the
     * achievement 2 keys.
     */
    public static boolean updateAchievement2Progress(int progress) {
        if (progress <= HomeScreen.achievement2Target) {
            editor.putInt(LookupKeys.ACHIEVEMENT_2_PROGRESS, progress);
            editor.commit();
        }
        boolean completed;
        if (progress == HomeScreen.achievement2Target && !isAchievement2Collected() && !isAchievement2Completed()) {
            completed = true;
        } else {
            completed = false;
        }
        if (completed) {
            setAchievement2Completed(true);
        }
        return completed;
    }

    /**
     * Identical to updateAchievement1Progress, but with achievement3Target and the achievement 3
     * keys.
     */
    public static boolean updateAchievement3Progress(int progress) {
        if (progress <= HomeScreen.achievement3Target) {
            editor.putInt(LookupKeys.ACHIEVEMENT_3_PROGRESS, progress);
            editor.commit();
        }
        boolean completed;
        if (progress == HomeScreen.achievement3Target && !isAchievement3Collected() && !isAchievement3Completed()) {
            completed = true;
        } else {
            completed = false;
        }
        if (completed) {
            setAchievement3Completed(true);
        }
        return completed;
    }

    /**
     * Identical to updateAchievement1Progress, but with achievement4Target and the achievement 4
     * keys.
     */
    public static boolean updateAchievement4Progress(int progress) {
        if (progress <= HomeScreen.achievement4Target) {
            editor.putInt(LookupKeys.ACHIEVEMENT_4_PROGRESS, progress);
            editor.commit();
        }
        boolean completed;
        if (progress == HomeScreen.achievement4Target && !isAchievement4Collected() && !isAchievement4Completed()) {
            completed = true;
        } else {
            completed = false;
        }
        if (completed) {
            setAchievement4Completed(true);
        }
        return completed;
    }

    /**
     * Identical to updateAchievement1Progress, but with achievement5Target and the achievement 5
     * keys.
     */
    public static boolean updateAchievement5Progress(int progress) {
        if (progress <= HomeScreen.achievement5Target) {
            editor.putInt(LookupKeys.ACHIEVEMENT_5_PROGRESS, progress);
            editor.commit();
        }
        boolean completed;
        if (progress == HomeScreen.achievement5Target && !isAchievement5Collected() && !isAchievement5Completed()) {
            completed = true;
        } else {
            completed = false;
        }
        if (completed) {
            setAchievement5Completed(true);
        }
        return completed;
    }

    /**
     * Identical to updateAchievement1Progress, but with achievement6Target and the achievement 6
     * keys.
     */
    public static boolean updateAchievement6Progress(int progress) {
        if (progress <= HomeScreen.achievement6Target) {
            editor.putInt(LookupKeys.ACHIEVEMENT_6_PROGRESS, progress);
            editor.commit();
        }
        boolean completed;
        if (progress == HomeScreen.achievement6Target && !isAchievement6Collected() && !isAchievement6Completed()) {
            completed = true;
        } else {
            completed = false;
        }
        if (completed) {
            setAchievement6Completed(true);
        }
        return completed;
    }

    /**
     * Identical to updateAchievement1Progress, but with achievement7Target and the achievement 7
     * keys.
     */
    public static boolean updateAchievement7Progress(int progress) {
        if (progress <= HomeScreen.achievement7Target) {
            editor.putInt(LookupKeys.ACHIEVEMENT_7_PROGRESS, progress);
            editor.commit();
        }
        boolean completed;
        if (progress == HomeScreen.achievement7Target && !isAchievement7Collected() && !isAchievement7Completed()) {
            completed = true;
        } else {
            completed = false;
        }
        if (completed) {
            setAchievement7Completed(true);
        }
        return completed;
    }

    /**
     * Identical to updateAchievement1Progress, but with achievement8Target and the achievement 8
     * keys.
     */
    public static boolean updateAchievement8Progress(int progress) {
        if (progress <= HomeScreen.achievement8Target) {
            editor.putInt(LookupKeys.ACHIEVEMENT_8_PROGRESS, progress);
            editor.commit();
        }
        boolean completed;
        if (progress == HomeScreen.achievement8Target && !isAchievement8Collected() && !isAchievement8Completed()) {
            completed = true;
        } else {
            completed = false;
        }
        if (completed) {
            setAchievement8Completed(true);
        }
        return completed;
    }

    /**
     * Identical to updateAchievement1Progress, but with achievement9Target and the achievement 9
     * keys.
     */
    public static boolean updateAchievement9Progress(int progress) {
        if (progress <= HomeScreen.achievement9Target) {
            editor.putInt(LookupKeys.ACHIEVEMENT_9_PROGRESS, progress);
            editor.commit();
        }
        boolean completed;
        if (progress == HomeScreen.achievement9Target && !isAchievement9Collected() && !isAchievement9Completed()) {
            completed = true;
        } else {
            completed = false;
        }
        if (completed) {
            setAchievement9Completed(true);
        }
        return completed;
    }

    /**
     * Identical to updateAchievement1Progress, but with achievement10Target and the achievement 10
     * keys.
     */
    public static boolean updateAchievement10Progress(int progress) {
        if (progress <= HomeScreen.achievement10Target) {
            editor.putInt(LookupKeys.ACHIEVEMENT_10_PROGRESS, progress);
            editor.commit();
        }
        boolean completed;
        if (progress == HomeScreen.achievement10Target && !isAchievement10Collected() && !isAchievement10Completed()) {
            completed = true;
        } else {
            completed = false;
        }
        if (completed) {
            setAchievement10Completed(true);
        }
        return completed;
    }

    /**
     * All five tasks share HomeScreen.dailyQuestTarget, so changing it moves every task's goal at once.
     * Otherwise the rules are those of updateAchievement1Progress.
     */
    public static boolean updateTask1Progress(int progress) {
        if (progress <= HomeScreen.dailyQuestTarget) {
            editor.putInt(LookupKeys.TASK_1_PROGRESS, progress);
            editor.commit();
        }
        boolean completed;
        // A task collected or completed earlier stays blocked even after its progress is reset to
        // 0 and counted up again, until those two flags are cleared.
        if (progress == HomeScreen.dailyQuestTarget && !isTask1Collected() && !isTask1Completed()) {
            completed = true;
        } else {
            completed = false;
        }
        if (completed) {
            setTask1Completed(true);
        }
        return completed;
    }

    /**
     * Same rules as updateTask1Progress, with the shared dailyQuestTarget.
     */
    public static boolean updateTask2Progress(int progress) {
        if (progress <= HomeScreen.dailyQuestTarget) {
            editor.putInt(LookupKeys.TASK_2_PROGRESS, progress);
            editor.commit();
        }
        boolean completed;
        if (progress == HomeScreen.dailyQuestTarget && !isTask2Collected() && !isTask2Completed()) {
            completed = true;
        } else {
            completed = false;
        }
        if (completed) {
            setTask2Completed(true);
        }
        return completed;
    }

    /**
     * Same rules as updateTask1Progress, with the shared dailyQuestTarget.
     */
    public static boolean updateTask3Progress(int progress) {
        if (progress <= HomeScreen.dailyQuestTarget) {
            editor.putInt(LookupKeys.TASK_3_PROGRESS, progress);
            editor.commit();
        }
        boolean completed;
        if (progress == HomeScreen.dailyQuestTarget && !isTask3Collected() && !isTask3Completed()) {
            completed = true;
        } else {
            completed = false;
        }
        if (completed) {
            setTask3Completed(true);
        }
        return completed;
    }

    /**
     * Same rules as updateTask1Progress, with the shared dailyQuestTarget.
     */
    public static boolean updateTask4Progress(int progress) {
        if (progress <= HomeScreen.dailyQuestTarget) {
            editor.putInt(LookupKeys.TASK_4_PROGRESS, progress);
            editor.commit();
        }
        boolean completed;
        if (progress == HomeScreen.dailyQuestTarget && !isTask4Collected() && !isTask4Completed()) {
            completed = true;
        } else {
            completed = false;
        }
        if (completed) {
            setTask4Completed(true);
        }
        return completed;
    }

    /**
     * Same rules as updateTask1Progress, with the shared dailyQuestTarget.
     */
    public static boolean updateTask5Progress(int progress) {
        if (progress <= HomeScreen.dailyQuestTarget) {
            editor.putInt(LookupKeys.TASK_5_PROGRESS, progress);
            editor.commit();
        }
        boolean completed;
        if (progress == HomeScreen.dailyQuestTarget && !isTask5Collected() && !isTask5Completed()) {
            completed = true;
        } else {
            completed = false;
        }
        if (completed) {
            setTask5Completed(true);
        }
        return completed;
    }

    /**
     * Told when a magic-coin claim is collected. Does nothing until a screen sets its own.
     */
    public interface CollectListener {
        void onCollect(Object source);
    }

    /**
     * This is an instance field, unlike the static preferences, so a screen reaches it through
     * getInstance() on the single Application object.
     */
    public CollectListener collectListener = new CollectListener() {
        public void onCollect(Object source) {
        }
    };

    // Game mode 0..4 of the game last started at the table.
    public static int getSavedGameMode() {
        // Reads 0 until a mode is saved.
        return prefs.getInt("savedGameMode", 0);
    }

    public static void setSavedGameMode(int mode) {
        editor.putInt("savedGameMode", mode);
        editor.commit();
    }

    // Remove-ads bought.
    public static boolean isAdFree() {
        return prefs.getBoolean("isAdFree", false);
    }

    public static void setAdFree(boolean flag) {
        editor.putBoolean("isAdFree", flag);
        editor.commit();
    }

    // Set by the game table while its scorecard may offer continue and exit.
    public static boolean isGameOver() {
        return prefs.getBoolean("pFlag", false);
    }

    public static void setGameOver(boolean flag) {
        editor.putBoolean("pFlag", flag);
        editor.commit();
    }

    // Date saved by HomeScreen.saveCurrentDate and by each daily bonus: the day of month, with
    // getSavedMonth (0-based) and getSavedYear.
    public static int getSavedDayOfMonth() {
        // The literal keys "fCount" and "roundBid" hold the day and the year. Renaming them would
        // lose dates already stored.
        return prefs.getInt("fCount", 0);
    }

    public static void setSavedDayOfMonth(int day) {
        editor.putInt("fCount", day);
        editor.commit();
    }

    public static int getSavedYear() {
        return prefs.getInt("roundBid", 0);
    }

    public static void setSavedYear(int year) {
        editor.putInt("roundBid", year);
        editor.commit();
    }

    /**
     * Any int is stored; the count reads 0 until then.
     */
    public static int getRatePromptCount() {
        return prefs.getInt("ratePromptCount", 0);
    }

    public static void setRatePromptCount(int count) {
        editor.putInt("ratePromptCount", count);
        editor.commit();
    }

    public static boolean isNextDayFlag() {
        return prefs.getBoolean("nextDayFlag", false);
    }

    public static void setNextDayFlag(boolean flag) {
        editor.putBoolean("nextDayFlag", flag);
        editor.commit();
    }

    /**
     * Reads false until setBonusBlocked stores true.
     */
    public static boolean isBonusBlocked() {
        return prefs.getBoolean("bonusBlocked", false);
    }

    public static void setBonusBlocked(boolean flag) {
        editor.putBoolean("bonusBlocked", flag);
        editor.commit();
    }

    public static boolean isShareRewardPending() {
        return prefs.getBoolean("shareRewardPending", false);
    }

    public static void setShareRewardPending(boolean flag) {
        editor.putBoolean("shareRewardPending", flag);
        editor.commit();
    }

}
