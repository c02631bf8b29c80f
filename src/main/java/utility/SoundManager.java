/*
 * Plays the game's short sound effects through one shared SoundPool and starts or stops background
 * music as an Android service. The first getInstance call builds the pool and loads twelve clips,
 * storing their ids in static fields that callers pass to playSound. Every getInstance call also
 * refreshes the silent-mode flag. playSound plays only when sound effects are enabled in
 * GamePreferences and the ringer was not silent at that last check.
 */
package utility;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.dorlario.spades.R;

public class SoundManager {

	/**
	 * Sound ids for playSound; they keep the default 0 until the first getInstance call runs the
	 * constructor.
	 */
	public static int soundCardDistribute;
	public static int soundSpadeBroken;
	public static int soundCardThrow;
	public static int soundMagicBoxFull;
    public static int soundCoinCollection;
    public static int soundWinnerHand;
    public static int soundButtonClick;
    public static int soundGameWinner;

	public static int soundSpinner;
	public static int soundPopupOpen;
	public static  int soundLevelUp1;
	public static  int soundLevelUp2;

	private static SoundManager instance;
	private SoundPool soundPool;
	private static boolean isSilentMode;
	
	private static Intent serviceIntent;

	private SoundManager(Context context) {
		// SoundPool.Builder and AudioAttributes exist only from API 21; older devices use the
		// constructor with 10 streams on the music stream.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Biến thể cho API >= 21
			AudioAttributes audioAttributes = new AudioAttributes
					.Builder()
					.setUsage(AudioAttributes.USAGE_GAME)
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.build();

			soundPool = new SoundPool.Builder()
					.setAudioAttributes(audioAttributes)
					.setMaxStreams(10)
					.build();

		} else {
			// Biến thể cho API < 21
			soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);
		}

		// load returns an id at once while decoding continues in the background, so a clip played
		// before it finishes loading may not sound.
		soundCardDistribute = soundPool.load(context, R.raw.sound_carddistribute, 1);
		soundCardThrow = soundPool.load(context, R.raw.sound_cardthrow, 1);
		soundMagicBoxFull = soundPool.load(context, R.raw.souond_magicboxfull, 1);
        soundCoinCollection = soundPool.load(context, R.raw.sound_coincollection, 1);
        soundWinnerHand = soundPool.load(context, R.raw.sound_winnerhand, 1);
        soundButtonClick = soundPool.load(context, R.raw.sound_buttonclick, 1);
        soundGameWinner = soundPool.load(context, R.raw.sound_gamewinner, 1);
        soundSpadeBroken = soundPool.load(context, R.raw.sound_spadebroken, 1);
		soundSpinner=soundPool.load(context, R.raw.sound_spiner,1);
		soundPopupOpen=soundPool.load(context, R.raw.sound_popup_open,1);
		soundLevelUp1=soundPool.load(context, R.raw.level_up1,1);
		soundLevelUp2=soundPool.load(context, R.raw.levelup2,1);
	}

	public static SoundManager getInstance(Context context) {
		// Checked before the null test so every call, not only the first, updates the flag.
		isSilentMode = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_SILENT;
		if (instance == null)
			instance = new SoundManager(context);
		return instance;
	}

	public static void startBackgroundService(Context context){
		// The intent is kept even when music is off, so stopBackgroundService has one to stop once
		// start has been called.
		serviceIntent = new Intent(context, BackgroundSoundService.class);
		if(GamePreferences.isMusicOn()) {
			context.startService(serviceIntent);
		}
	}

	public static void stopSound(Context context){
		stopBackgroundService(context);
	}

	public static void restartBackgroundService(Context context){
		startBackgroundService(context);
	}
	public static void stopBackgroundService(Context context){
		// Before any start call there is no intent, and stopping does nothing.
		if(serviceIntent!=null)
			context.stopService(serviceIntent);
	}


	public void playSound(int sound) {
		try {
			if (GamePreferences.isSoundEffectsEnabled()) {
				if (!isSilentMode) {
					// Full volume on both channels, priority 1, no loop, normal rate.
					soundPool.play(sound, 1, 1, 1, 0, 1);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}
}
