package com.dorlario.spades;

import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import utility.GamePreferences;

@RunWith(RobolectricTestRunner.class)
public class PlayingScratchTest {
    @Test
    public void explore() {
        long before = 0;
        ActivityController<Playing> t = TableTestSupport.playFromMenu(R.id.imgClassic, 1);
        Playing p = t.get();
        System.out.println("bet " + Playing.bet + " coins " + GamePreferences.getCurrentValue() + " mode " + p.mode);
        for (int s = 0; s < 4; s++) System.out.println("seat " + s + " " + p.players.get(s).getCards().size() + " " + p.players.get(s).getName());
        long t0 = System.currentTimeMillis();
        Intent next = TableTestSupport.playUntilNextScreen(t, 3);
        System.out.println("next " + next + " rows " + p.cardList.size() + " in " + (System.currentTimeMillis() - t0));
    }
}
