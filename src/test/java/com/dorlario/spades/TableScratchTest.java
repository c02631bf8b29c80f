package com.dorlario.spades;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

import app.cards.PlayingCard;
import utility.GamePreferences;
import utility.GameUtils;

@RunWith(RobolectricTestRunner.class)
public class TableScratchTest {
    static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    @Test
    public void playsARound() throws Exception {
        GameUtils.screenWidth = 720; GameUtils.screenHeight = 1280; GameUtils.aspectRatio = 1280f / 720f;
        GameUtils.designWidth = GameUtils.getInstance().getDialogWidth();
        Robolectric.buildActivity(HomeScreen.class).setup();
        idle(500);
        Playing.bet = 1000;
        GamePreferences.setSavedGameMode(2);
        long before = GamePreferences.getCurrentValue();
        Playing table = Robolectric.buildActivity(Playing.class).setup().get();
        System.out.println("coins " + before + " -> " + GamePreferences.getCurrentValue());
        idle(5000);
        System.out.println("blind visible " + (table.blindPanel.getVisibility() == View.VISIBLE) + " tutorial " + GamePreferences.isTutorialShown());
        table.findViewById(R.id.btnShowCards).performClick();
        Intent started = null;
        for (int step = 0; step < 400 && started == null; step++) {
            idle(1000);
            if (table.bidPanel.getVisibility() == View.VISIBLE) {
                for (Button b : table.bidButtons) if (b.isEnabled()) { System.out.println("user bids " + b.getTag()); b.performClick(); break; }
            } else if (table.userTurn) {
                ArrayList<PlayingCard> legal = Playing.legalCards(Playing.players.get(0).getCards(), table.ledCard(), table.spadesBroken, false);
                legal.get(0).performClick();
            }
            started = shadowOf(table).getNextStartedActivity();
        }
        System.out.println("started " + started + " rows " + table.cardList.size() + " tricks " + table.trickHistory.size());
        for (int s = 0; s < 4; s++) System.out.println("seat " + s + " bid " + Playing.players.get(s).getBid() + " nil " + Playing.players.get(s).isNilBid() + " hand " + Playing.players.get(s).getHand());
        Playing.ScoreRow r = table.cardList.get(0);
        for (int t = 0; t < 2; t++) System.out.println("team " + t + " bid " + r.getBid(t) + " made " + r.getMade(t) + " pts " + r.getRoundPoints(t) + " bonus " + r.getBonuses(t) + " bags " + r.getRoundBags(t));
        // resume in a new table
        Playing.players.get(0).getCards();
        Intent i = new Intent(table, Playing.class); i.putExtra("IsResume", true);
        Playing second = Robolectric.buildActivity(Playing.class, i).setup().get();
        System.out.println("resumed rows " + second.cardList.size() + " phase " + second.phase + " round " + second.round + " total " + second.teamScores[0].totalPoints + "/" + table.teamScores[0].totalPoints);
        idle(5000);
        System.out.println("resumed dealt " + Playing.players.get(0).getCards().size());
    }
}
