package com.dorlario.spades;

import static com.dorlario.spades.MenuTestSupport.home;
import static com.dorlario.spades.MenuTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.cards.PlayingCard;
import utility.GamePreferences;

/** Starts the table from the main menu's PLAY and taps through it as the user. */
final class TableTestSupport {

    static long coinsAtPlay;

    private TableTestSupport() {
    }

    /** The main menu as Splash leaves it. */
    static HomeScreen startMenu() {
        MenuTestSupport.launchHome();
        idle(1000);
        Dialog shown = ShadowDialog.getLatestDialog();
        if (shown != null) shown.dismiss();
        return home.get();
    }

    /** A mode button, the first room, the bet tier, PLAY; the table it starts. */
    static ActivityController<Playing> playFromMenu(int modeButton, int betTier) {
        return play(startMenu(), modeButton, betTier);
    }

    static ActivityController<Playing> play(HomeScreen menu, int modeButton, int betTier) {
        // The widest limits, so that a few rounds do not end the game by chance.
        GamePreferences.setMaxPointsIndex(3);
        GamePreferences.setMinPointsIndex(3);
        MenuTestSupport.click(menu.findViewById(modeButton));
        idle(2000);
        MenuTestSupport.click(((RecyclerView) menu.findViewById(R.id.gridview_rooms)).getChildAt(0).findViewById(R.id.frm_room));
        idle(2000);
        ((SeekBar) menu.findViewById(R.id.bootseek)).setProgress(betTier);
        coinsAtPlay = GamePreferences.getCoins();
        MenuTestSupport.click(menu.findViewById(R.id.playroom));
        idle(3000);
        // Frames wait for the clock from here on, so animations do not hurry the table's timers.
        ShadowChoreographer.setPaused(true);
        ActivityController<Playing> table = openNext(menu, Playing.class, home);
        while (shadowOf(menu).getNextStartedActivity() != null) {
            // Screens the menu opened on its own (the profile on a first start).
        }
        return table;
    }

    /** Builds the screen of that class that the current one started; the current one goes behind. */
    static <T extends Activity> ActivityController<T> openNext(Activity from, Class<T> type, ActivityController<?> current) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (!next.getComponent().getClassName().equals(type.getName()));
        return open(next, type, current);
    }

    /** Builds the screen for the intent, the current one behind it, and lets the table deal (4 s in all). */
    static <T extends Activity> ActivityController<T> open(Intent next, Class<T> type, ActivityController<?> current) {
        ActivityController<T> opened = MenuTestSupport.open(next, type, current);
        idle(3400);
        return opened;
    }

    /** Taps through the deal's offers until the user's bid buttons show. */
    static void awaitUserBid(Playing playing) {
        while (playing.bidPanel.getVisibility() != View.VISIBLE) {
            if (playing.blindPanel.getVisibility() == View.VISIBLE) MenuTestSupport.click(playing.findViewById(R.id.btnShowCards));
            idle(300);
        }
    }

    /**
     * Plays the user's seat by tapping: the bid button of value bid (else the first one enabled),
     * "show cards" on a blind offer, and the hand's cards from the left until one is taken (it
     * must follow the led suit when the hand holds it). Stops when the table starts another
     * screen or finishes, and returns the started intent; or, with null, once until holds.
     */
    static Intent playUntil(Playing playing, int bid, BooleanSupplier until) {
        for (int step = 0; step < 2000; step++) {
            idle(500);
            Intent next = shadowOf(playing).getNextStartedActivity();
            if (next != null || playing.isFinishing()) return next;
            if (until.getAsBoolean()) return null;
            if (playing.blindPanel.getVisibility() == View.VISIBLE) {
                MenuTestSupport.click(playing.findViewById(R.id.btnShowCards));
            } else if (playing.bidPanel.getVisibility() == View.VISIBLE) {
                Button chosen = null;
                for (Button button : playing.bidButtons) {
                    if (button.isEnabled() && (chosen == null || (Integer) button.getTag() == bid)) chosen = button;
                }
                MenuTestSupport.click(chosen);
            } else if (playing.userTurn) {
                PlayingCard led = playing.ledCard();
                ArrayList<PlayingCard> hand = new ArrayList<>(Playing.players.get(0).getCards());
                boolean canFollow = false;
                for (PlayingCard card : hand) canFollow |= led != null && card.getEffectiveSuitInt() == led.getEffectiveSuitInt();
                for (PlayingCard card : hand) {
                    MenuTestSupport.click(card);
                    if (!playing.userTurn) {
                        if (canFollow) assertEquals(led.getEffectiveSuitInt(), card.getEffectiveSuitInt());
                        break;
                    }
                }
            }
        }
        return null;
    }

    static Intent playUntilNextScreen(Playing playing, int bid) {
        return playUntil(playing, bid, () -> false);
    }

    /** Plays a round to its scorecard and closes it; the table deals the next round. */
    static void playRoundAndCloseScorecard(ActivityController<Playing> table) {
        Intent next = playUntilNextScreen(table.get(), 3);
        ActivityController<ScoreCardDoublePlayer> card = open(next, ScoreCardDoublePlayer.class, table);
        MenuTestSupport.click(card.get().findViewById(R.id.btnClose));
        backTo(table, card);
    }

    /** Leaves the finishing screen on top and brings the one below back, the table with its next deal (4 s). */
    static void backTo(ActivityController<?> below, ActivityController<?> top) {
        idle(500);
        MenuTestSupport.backTo(below, top);
        idle(3500);
    }
}
