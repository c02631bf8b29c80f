package com.dorlario.spades;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.cards.PlayingCard;
import utility.GameUtils;

/** Starts the table from the main menu's PLAY and taps through it as the user. */
final class TableTestSupport {

    static ActivityController<HomeScreen> home;

    private TableTestSupport() {
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The main menu as Splash leaves it: a mode button, the first room, the bet tier, PLAY. */
    static ActivityController<Playing> playFromMenu(int modeButton, int betTier) {
        GameUtils.screenWidth = 720;
        GameUtils.screenHeight = 1280;
        GameUtils.aspectRatio = 1280f / 720f;
        GameUtils.designWidth = GameUtils.getInstance().getDialogWidth();
        home = Robolectric.buildActivity(HomeScreen.class).setup();
        idle(1000);
        Dialog shown = ShadowDialog.getLatestDialog();
        if (shown != null) shown.dismiss();
        HomeScreen menu = home.get();
        menu.findViewById(modeButton).performClick();
        idle(2000);
        ((RecyclerView) menu.findViewById(R.id.gridview_rooms)).getChildAt(0).findViewById(R.id.frm_room).performClick();
        idle(2000);
        ((SeekBar) menu.findViewById(R.id.bootseek)).setProgress(betTier);
        menu.findViewById(R.id.playroom).performClick();
        idle(3000);
        Intent start = shadowOf(menu).getNextStartedActivity();
        home.pause().stop();
        ActivityController<Playing> table = Robolectric.buildActivity(Playing.class, start).setup();
        idle(4000);
        return table;
    }

    /**
     * Plays the user's seat by tapping: the bid button of value bid (else the first one enabled),
     * "show cards" on a blind offer, and the hand's cards from the left until one is taken. Stops
     * when the table starts another screen and returns its intent.
     */
    static Intent playUntilNextScreen(ActivityController<Playing> table, int bid) {
        Playing playing = table.get();
        for (int step = 0; step < 2000; step++) {
            idle(500);
            Intent next = shadowOf(playing).getNextStartedActivity();
            if (next != null || playing.isFinishing()) return next;
            if (playing.blindPanel.getVisibility() == View.VISIBLE) {
                playing.findViewById(R.id.btnShowCards).performClick();
            } else if (playing.bidPanel.getVisibility() == View.VISIBLE) {
                tapBid(playing, bid);
            } else if (playing.userTurn) {
                for (PlayingCard card : playing.players.get(0).getCards().toArray(new PlayingCard[0])) {
                    card.performClick();
                    if (!playing.userTurn) break;
                }
            }
        }
        return null;
    }

    static void tapBid(Playing playing, int bid) {
        Button chosen = null;
        for (Button button : playing.bidButtons) {
            if (button.isEnabled() && (chosen == null || (Integer) button.getTag() == bid)) chosen = button;
        }
        chosen.performClick();
    }
}
