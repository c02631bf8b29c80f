/*
 * Shows each stored game setting on a button and changes it on a tap. onCreate styles the title
 * and the close and reset buttons, walks the rows of linSettings to style each label and button
 * and register this activity as their listener, then fills every button through showSettings.
 * onClick plays the click sound, then either flips an on/off preference or moves an option index
 * one step modulo its array's length, and redraws all buttons. Reset and close finish the screen
 * and return before that redraw.
 */
package com.dorlario.spades;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

/**
 * The settings screen. Each button shows a stored setting and changes it on a tap: on/off
 * settings toggle, option settings step to the next option.
 */
public class HomeScreenSetting extends Activity implements View.OnClickListener {

    /**
     * GamePreferences stores these options by index. Entry 0 is the default of leading spades,
     * nil and blind nil points; entry 1 the default of min and max points.
     */
    public static String[] leadingSpadesOptions = {"WHEN BROKEN", "ANY TIME"};
    public static int[] nilPointsOptions = {100, 50, 200};
    public static int[] blindNilPointsOptions = {200, 100, 400};
    public static int[] minPointsOptions = {-100, -200, -300, -500};
    public static int[] maxPointsOptions = {250, 500, 750, 1000};
    // Top trumps modes 0..5, in the order of PlayingCard's effective ranks.
    static String[] topTrumpsOptions = {"ACE HIGH", "JOKERS, 2D, 2S", "JOKERS", "JOKERS, 2S", "DEUCES HIGH", "JS, JC"};
    // Game speed factors: higher is faster. The middle one is the default speed.
    static float[] gameSpeedOptions = {0.5f, 1.0f, 2.0f};
    /**
     * Parallel to gameSpeedOptions: name i labels factor i, so the two arrays must keep the same
     * length and order.
     */
    static String[] gameSpeedNames = {"SLOW", "NORMAL", "FAST"};

    /**
     * Matches the stored factor by exact float comparison. A stored value not in gameSpeedOptions
     * falls back to index 1, so the button shows NORMAL and the next tap moves to index 2.
     */
    private int gameSpeedIndex() {
        for (int i = 0; i < gameSpeedOptions.length; i++) {
            if (gameSpeedOptions[i] == GamePreferences.getGameSpeed()) return i;
        }
        return 1;
    }

    /**
     * The text comes from string resources, not from the raw boolean.
     */
    private void showOnOff(int id, boolean on) {
        ((TextView) findViewById(id)).setText(on ? R.string.scr_on : R.string.scr_off);
    }

    /**
     * Reads every value back from the GamePreferences getters, so after each tap the buttons show
     * what the getters now return rather than a cached copy.
     */
    private void showSettings() {
        showOnOff(R.id.btnSound, GamePreferences.isSoundEffectsEnabled());
        showOnOff(R.id.btnMusic, GamePreferences.isMusicOn());
        showOnOff(R.id.btnVibration, GamePreferences.isVibrationOn());
        showOnOff(R.id.btnNotification, GamePreferences.isNotificationOn());
        showOnOff(R.id.btnHint, GamePreferences.isHintOn());
        showOnOff(R.id.btnAutoSort, GamePreferences.isAutoSortOn());
        showOnOff(R.id.btnAnimation, GamePreferences.isAnimationOn());
        showOnOff(R.id.btnBlindBid, GamePreferences.isBlindBidAvailable());
        ((TextView) findViewById(R.id.btnGameSpeed)).setText(gameSpeedNames[gameSpeedIndex()]);
        ((TextView) findViewById(R.id.btnLeadingSpades)).setText(GamePreferences.getLeadingSpades());
        ((TextView) findViewById(R.id.btnNilPoints)).setText(String.valueOf(GamePreferences.getNilPoints()));
        ((TextView) findViewById(R.id.btnBlindNilPoints)).setText(String.valueOf(GamePreferences.getBlindNilPoints()));
        ((TextView) findViewById(R.id.btnTopTrumps)).setText(topTrumpsOptions[GamePreferences.getTopTrumpsIndex()]);
        ((TextView) findViewById(R.id.btnMinPoints)).setText(String.valueOf(GamePreferences.getMinPoints()));
        ((TextView) findViewById(R.id.btnMaxPoints)).setText(String.valueOf(GamePreferences.getMaxPoints()));
    }

    @Override
    public void onClick(View view) {
        // Plays for every tap, including close and reset, before the branch runs.
        SoundManager.getInstance(this).playSound(SoundManager.soundButtonClick);
        int id = view.getId();
        if (id == R.id.btnSound) {
            GamePreferences.setSoundEffectsEnabled(!GamePreferences.isSoundEffectsEnabled());
        } else if (id == R.id.btnMusic) {
            GamePreferences.setMusic(!GamePreferences.isMusicOn());
            // Reads the flag back after setting it, then starts the background music service when
            // it is on and stops it when it is off.
            if (GamePreferences.isMusicOn()) SoundManager.startBackgroundService(this);
            else SoundManager.stopBackgroundService(this);
        } else if (id == R.id.btnVibration) {
            GamePreferences.setVibrationOn(!GamePreferences.isVibrationOn());
        } else if (id == R.id.btnNotification) {
            GamePreferences.setNotificationOn(!GamePreferences.isNotificationOn());
        } else if (id == R.id.btnHint) {
            GamePreferences.setHintOn(!GamePreferences.isHintOn());
        } else if (id == R.id.btnAutoSort) {
            GamePreferences.setAutoSortOn(!GamePreferences.isAutoSortOn());
        } else if (id == R.id.btnAnimation) {
            GamePreferences.setAnimationOn(!GamePreferences.isAnimationOn());
        } else if (id == R.id.btnBlindBid) {
            GamePreferences.setBlindBidAvailable(!GamePreferences.isBlindBidAvailable());
        } else if (id == R.id.btnGameSpeed) {
            // Steps cyclically through the factors: from index 2, (2 + 1) % 3 = 0 wraps back to
            // the first factor.
            GamePreferences.setGameSpeed(gameSpeedOptions[(gameSpeedIndex() + 1) % gameSpeedOptions.length]);
        } else if (id == R.id.btnLeadingSpades) {
            // Option settings advance their stored index modulo their array's length. For example,
            // min points at index 3 (-500) wraps to index 0 (-100).
            GamePreferences.setLeadingSpadesIndex((GamePreferences.getLeadingSpadesIndex() + 1) % leadingSpadesOptions.length);
        } else if (id == R.id.btnNilPoints) {
            GamePreferences.setNilPointsIndex((GamePreferences.getNilPointsIndex() + 1) % nilPointsOptions.length);
        } else if (id == R.id.btnBlindNilPoints) {
            GamePreferences.setBlindNilPointsIndex((GamePreferences.getBlindNilPointsIndex() + 1) % blindNilPointsOptions.length);
        } else if (id == R.id.btnTopTrumps) {
            GamePreferences.setTopTrumpsIndex((GamePreferences.getTopTrumpsIndex() + 1) % topTrumpsOptions.length);
        } else if (id == R.id.btnMinPoints) {
            GamePreferences.setMinPointsIndex((GamePreferences.getMinPointsIndex() + 1) % minPointsOptions.length);
        } else if (id == R.id.btnMaxPoints) {
            GamePreferences.setMaxPointsIndex((GamePreferences.getMaxPointsIndex() + 1) % maxPointsOptions.length);
        } else if (id == R.id.btnResetRules) {
            // The main menu asks before it resets the rules (its message 27).
            Message message = new Message();
            message.what = 27;
            // Sent only while the main menu's static handler exists; without it, the tap just
            // closes this screen.
            if (HomeScreen.messageHandler != null) {
                HomeScreen.messageHandler.sendMessage(message);
            }
            // Returning here skips the redraw at the end, since the screen is going away.
            finish();
            overridePendingTransition(0, R.anim.intoright);
            return;
        } else if (id == R.id.btnClose) {
            finish();
            overridePendingTransition(0, R.anim.intoright);
            return;
        }
        // Redraws every button, not only the tapped one.
        showSettings();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings);
        GameUtils.applyTextStyle(22, (TextView) findViewById(R.id.tvTitle));
        GameUtils.applyTextStyle(15, (TextView) findViewById(R.id.btnClose));
        GameUtils.applyTextStyle(15, (TextView) findViewById(R.id.btnResetRules));
        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.btnResetRules).setOnClickListener(this);
        // Each row holds a label and the button of its setting.
        ViewGroup rows = findViewById(R.id.linSettings);
        // Each child of linSettings must be a ViewGroup whose child 0 is the label and child 1 the
        // button. A button whose id matches no branch of onClick only plays the sound and redraws.
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            GameUtils.applyTextStyle(15, (TextView) row.getChildAt(0));
            GameUtils.applyTextStyle(15, (TextView) row.getChildAt(1));
            row.getChildAt(1).setOnClickListener(this);
        }
        showSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SoundManager.restartBackgroundService(this);
    }
}
