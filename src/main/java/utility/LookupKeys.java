/*
 * Holds the string constants used as lookup keys, plus a few default values. Every field is public
 * static and not final, so code that reads one gets whatever was last assigned to it. The string,
 * not the constant's name, is the key: renaming a constant changes nothing, while editing a string
 * means anything kept under the old string is no longer found.
 */
package utility;

public class LookupKeys {
	/**
	 * Short keys follow one pattern: the value is the constant's name in lower case with the
	 * underscore dropped, as QC_2 becomes "qc2", except that SOUND_ and DRAW_ shorten to "sd" and
	 * "dr".
	 */
	public static String SOUND_2 = "sd2";
	public static String QC_2 = "qc2";
	
	public static String SOUND_3 = "sd3";
	public static String QC_3 = "qc3";
	
	public static String SOUND_4 = "sd4";
	public static String QC_4 = "qc4";
	
	public static String SOUND_5 = "sd5";
	public static String QC_5 = "qc5";

	/**
	 * DRAW_n and QS_n pair by number from 1 to 5.
	 */
	public static String DRAW_1 = "dr1";
	public static String QS_1 = "qs1";

	public static String DRAW_2 = "dr2";
	public static String QS_2 = "qs2";

	public static String DRAW_3= "dr3";
	public static String QS_3= "qs3";

	public static String DRAW_4 = "dr4";
	public static String QS_4 = "qs4";

	public static String DRAW_5 = "dr5";
	public static String QS_5= "qs5";

	/**
	 * DRAW_7 to DRAW_9 have no QS partner, and there is no DRAW_6, so the DRAW numbers do not form
	 * a contiguous run.
	 */
	public static String DRAW_7 = "dr7";
	public static String DRAW_8 = "dr8";
	public static String DRAW_9 = "dr9";

	/**
	 * The RE numbers skip 3: only 1, 2, 4 and 5 exist.
	 */
	public static String RE_1 = "re1";
	public static String RE_2 = "re2";
	public static String RE_4 = "re4";
	public static String RE_5 = "re5";

	/**
	 * A_1 to A_10 run without gaps.
	 */
	public static String A_1= "a1";
	public static String A_2 = "a2";
	public static String A_3 = "a3";
	public static String A_4 = "a4";
	public static String A_5= "a5";
	public static String A_6 = "a6";
	public static String A_7= "a7";
	public static String A_8 = "a8";
	public static String A_9= "a9";
	public static String A_10 = "a10";
	/**
	 * Lookups match this exact string, "deafaultuser", not the constant's name.
	 */
	public static String DEFAULT_USER = "deafaultuser";
	/**
	 * AC_1 to AC_10 are interleaved with other keys below but still run 1 to 10 without gaps.
	 */
	public static String AC_1 = "ac1";
	/**
	 * Unlike the short keys around it, this value starts with a capital letter; string matching is
	 * case-sensitive, so "guest" would be a different value.
	 */
	public static String GUEST_NAME = "Guest";
	public static String AC_2 = "ac2";
	/**
	 * IS_AVATAR and AVATAR hold "isAvatar" and "avatar", two distinct strings despite the shared
	 * stem.
	 */
	public static String IS_AVATAR = "isAvatar";
    public static String AC_3 = "ac3";
	public static String AVATAR = "avatar";
	public static String AC_4 = "ac4";
	/**
	 * US numbers run 1 to 20 but skip 9 and 14, so US_9 and US_14 do not exist.
	 */
	public static String US_1 = "us1";

	public static String AC_5 = "ac5";
	public static String US_2 = "us2";

	public static String AC_6 = "ac6";
	public static String US_3 = "us3";

	public static String AC_7 = "ac7";
	public static String US_4 = "us4";

	public static String AC_8 = "ac8";
	public static String US_5 = "us5";


	public static String AC_9 = "ac9";
	public static String US_6 = "us6";

	public static String AC_10 = "ac10";
	public static String US_7 = "us7";


	/**
	 * AS_1 to AS_10 run without gaps, each declared next to a US key.
	 */
	public static String AS_1 = "as1";
	public static String US_8 = "us8";


	public static String AS_2 = "as2";
	public static String US_10 = "us10";

	public static String AS_3 = "as3";
	public static String US_11 = "us11";

	public static String AS_4 = "as4";
	public static String US_12 = "us12";

	public static String AS_5 = "as5";
	public static String US_13 = "us13";

	public static String AS_6 = "as6";
	public static String US_15 = "us15";

	public static String AS_7 = "as7";
	public static String US_16 = "us16";

	public static String AS_8 = "as8";
	public static String US_17 = "us17";

	public static String AS_9 = "as9";
	public static String US_18 = "us18";

	public static String AS_10 = "as10";
	public static String US_19 = "us19";
	/**
	 * Q_1 to Q_5 and CRD_1 to CRD_3 are declared interleaved, and each run has no gaps.
	 */
	public static String Q_1 = "q1";
	public static String US_20 = "us20";
	public static String Q_2 = "q2";

	public static String CRD_1 = "crd1";
	public static String Q_3 = "q3";
	public static String CRD_2 = "crd2";
	public static String Q_4 = "q4";
	public static String CRD_3 = "crd3";
	public static String Q_5 = "q5";
	/**
	 * SOUND_1 and QC_1 are declared last, after SOUND_5; this does not affect their values because
	 * each field is initialized from its own literal.
	 */
	public static String SOUND_1 = "sd1";

	public static String QC_1 = "qc1";

	/**
	 * Keys of the preference accessors in GamePreferences. Each key holds one value type.
	 */
	public static String RATED = "isRated";
	public static String ANIMATION = "isAnimation";
	public static String VIBRATION = "isVibration";
	public static String NOTIFICATION = "isNotification";
	public static String HINT = "isHint";
	public static String AUTO_SORT = "isAutoSort";
	public static String AVATAR_DRAWABLE = "isAvatarDrawable";
	/**
	 * The constant name and the string differ: HAS_SAVED_GAME looks up "isTutorialShown".
	 */
	public static String HAS_SAVED_GAME = "isTutorialShown";
	public static String INFO_SHOWN = "isInfoShown";
	public static String PROMPT_SHOWN = "isPromptShown";
	public static String HELP_SHOWN = "isHelpShown";
	public static String SOUND_EFFECTS = "isSoundEffects";
	/**
	 * Each task from 1 to 5 has three keys, progress, collected and completed, built as "task" +
	 * number + suffix.
	 */
	public static String TASK_1_PROGRESS = "task1Progress";
	public static String TASK_1_COLLECTED = "task1Collected";
	public static String TASK_1_COMPLETED = "task1Completed";
	public static String TASK_2_PROGRESS = "task2Progress";
	public static String TASK_2_COLLECTED = "task2Collected";
	public static String TASK_2_COMPLETED = "task2Completed";
	public static String TASK_3_PROGRESS = "task3Progress";
	public static String TASK_3_COLLECTED = "task3Collected";
	public static String TASK_3_COMPLETED = "task3Completed";
	public static String TASK_4_PROGRESS = "task4Progress";
	public static String TASK_4_COLLECTED = "task4Collected";
	public static String TASK_4_COMPLETED = "task4Completed";
	public static String TASK_5_PROGRESS = "task5Progress";
	public static String TASK_5_COLLECTED = "task5Collected";
	public static String TASK_5_COMPLETED = "task5Completed";
	/**
	 * Achievements 1 to 10 follow the same triple pattern with the "achievement" prefix.
	 */
	public static String ACHIEVEMENT_1_PROGRESS = "achievement1Progress";
	public static String ACHIEVEMENT_1_COLLECTED = "achievement1Collected";
	public static String ACHIEVEMENT_1_COMPLETED = "achievement1Completed";
	public static String ACHIEVEMENT_2_PROGRESS = "achievement2Progress";
	public static String ACHIEVEMENT_2_COLLECTED = "achievement2Collected";
	public static String ACHIEVEMENT_2_COMPLETED = "achievement2Completed";
	public static String ACHIEVEMENT_3_PROGRESS = "achievement3Progress";
	public static String ACHIEVEMENT_3_COLLECTED = "achievement3Collected";
	public static String ACHIEVEMENT_3_COMPLETED = "achievement3Completed";
	public static String ACHIEVEMENT_4_PROGRESS = "achievement4Progress";
	public static String ACHIEVEMENT_4_COLLECTED = "achievement4Collected";
	public static String ACHIEVEMENT_4_COMPLETED = "achievement4Completed";
	public static String ACHIEVEMENT_5_PROGRESS = "achievement5Progress";
	public static String ACHIEVEMENT_5_COLLECTED = "achievement5Collected";
	public static String ACHIEVEMENT_5_COMPLETED = "achievement5Completed";
	public static String ACHIEVEMENT_6_PROGRESS = "achievement6Progress";
	public static String ACHIEVEMENT_6_COLLECTED = "achievement6Collected";
	public static String ACHIEVEMENT_6_COMPLETED = "achievement6Completed";
	public static String ACHIEVEMENT_7_PROGRESS = "achievement7Progress";
	public static String ACHIEVEMENT_7_COLLECTED = "achievement7Collected";
	public static String ACHIEVEMENT_7_COMPLETED = "achievement7Completed";
	public static String ACHIEVEMENT_8_PROGRESS = "achievement8Progress";
	public static String ACHIEVEMENT_8_COLLECTED = "achievement8Collected";
	public static String ACHIEVEMENT_8_COMPLETED = "achievement8Completed";
	public static String ACHIEVEMENT_9_PROGRESS = "achievement9Progress";
	public static String ACHIEVEMENT_9_COLLECTED = "achievement9Collected";
	public static String ACHIEVEMENT_9_COMPLETED = "achievement9Completed";
	public static String ACHIEVEMENT_10_PROGRESS = "achievement10Progress";
	public static String ACHIEVEMENT_10_COLLECTED = "achievement10Collected";
	public static String ACHIEVEMENT_10_COMPLETED = "achievement10Completed";
	public static String MAX_POINTS = "maxPoints";
	public static String MIN_POINTS = "minPoints";
	public static String BONUS_COUNT = "bonusCount";
	public static String SELECTED_INDEX = "selectedIndex";
	public static String DAY_OF_YEAR = "dayOfYear";
	public static String PLAYER_LEVEL = "playerLevel";
	public static String HANDS_PLAYED = "handsPlayed";
	public static String RANK_INDEX = "rankIndex";
	public static String HISTORY_COUNT = "historyCount";
	/**
	 * From here several constants hold strings unlike their names: SAVED_MONTH is "gameCount",
	 * MIRROR_WINS "spadesCount", VIP_WINS "passCount", DAILY_BONUS_DAY "bidCount", WHIZ_WINS
	 * "redealCount" and CLASSIC_WINS "streakCount"; search by the string when tracing a value.
	 */
	public static String SAVED_MONTH = "gameCount";
	public static String MIRROR_WINS = "spadesCount";
	public static String VIP_WINS = "passCount";
	public static String TRUMP_COUNT = "trumpCount";
	public static String NIL_COUNT = "nilCount";
	public static String DAILY_BONUS_DAY = "bidCount";
	public static String WHIZ_WINS = "redealCount";
	public static String LEVEL_COUNT = "levelCount";
	public static String SCORE_BOOST = "scoreBoost";
	public static String WIN_COUNT = "winCount";
	public static String CLASSIC_WINS = "streakCount";
	public static String SAVED_TIME = "savedTime";
	/**
	 * COINS and COIN_RECORD look up "currentValue" and "recordValue".
	 */
	public static String COINS = "currentValue";
	public static String COIN_RECORD = "recordValue";
	public static String LONG_VALUE = "longValue";
	public static String GAME_SPEED = "gameSpeed";
	public static String LEVEL = "levelValue";
	public static String AVATAR_NAME = "avatarName";
	/**
	 * USER_NAME's key string is "coinName".
	 */
	public static String USER_NAME = "coinName";
	/**
	 * Default values, not keys. The avatar default is a drawable name.
	 */
	public static String DEFAULT_AVATAR_NAME = "a_man_1";
}
