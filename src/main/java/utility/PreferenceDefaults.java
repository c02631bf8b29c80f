package utility;

/**
 * Default values that GamePreferences falls back on.
 */
public class PreferenceDefaults {

    public static final int DEFAULT_SELECTED_INDEX = 0;
    public static final float DEFAULT_GAME_SPEED = 1.0f;
    // Full free-coin and free-diamond countdown, in ms (15 minutes).
    public static final long DEFAULT_TIMER = 15 * 60 * 1000;
    // The magic-coin timeout last stored through GamePreferences.setMagicCoinTimeout.
    public static long magicCoinTimeout = 2 * 60 * 1000;
}
