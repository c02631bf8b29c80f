/*
 * One test opens the main menu's spin wheel, spins it, works out the winning label from view
 * rotations, and checks that the prize popup credits it once. It checks both GamePreferences and
 * the wheel's own balance labels. The spin sound is confirmed by reading SoundManager's private
 * soundPool through reflection and asking Robolectric's shadow whether the resource was played.
 */
package com.dorlario.spades;

import static com.dorlario.spades.MenuTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

/** The main menu's spin wheel. */
@RunWith(RobolectricTestRunner.class)
public class MySpinnerClassTest {

    private static String shown(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void spinStopsOnAPrizeThatThePopupCreditsOnceToTheShownBalances() throws Exception {
        MenuTestSupport.startHome();
        MySpinnerClass spinner = MenuTestSupport.open(R.id.roundspinner, MySpinnerClass.class).get();
        // The wheel starts from the 50000 coins and 5 diamonds that this test expects from the
        // menu setup.
        assertEquals(GameUtils.formatCompactNumber(false, 50000), shown(spinner.findViewById(R.id.txtcoin_spin)));
        assertEquals("5", shown(spinner.findViewById(R.id.txtdiamond_spin)));

        MenuTestSupport.click(spinner.findViewById(R.id.btnSpin));
        // Close stays disabled while the wheel turns. After 4500 ms the wheel has stopped.
        assertFalse(spinner.findViewById(R.id.btnClose).isEnabled());
        Field pool = SoundManager.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        assertTrue(shadowOf((SoundPool) pool.get(SoundManager.getInstance(spinner))).wasResourcePlayed(R.raw.sound_spiner));
        idle(4500);

        // The prize is the label that the wheel brought under the pointer at the top.
        ViewGroup wheel = spinner.findViewById(R.id.imgWheel);
        int atPointer = -1;
        for (int i = 0; i < wheel.getChildCount(); i++) {
            if (Math.round(wheel.getRotation() + wheel.getChildAt(i).getRotation()) % 360 == 0) atPointer = i;
        }
        long prize = spinner.prizeValues[atPointer];
        // This test treats prizes of 2 or 3 as diamonds and every other value as coins.
        boolean diamonds = prize == 2 || prize == 3;
        assertEquals(GameUtils.formatCompactNumber(false, prize), shown(wheel.getChildAt(atPointer)));
        Dialog popup = MenuTestSupport.shownWith(R.id.btn_levelUpCollect);
        // After 4000 ms the popup's coin or diamond label shows the full prize.
        idle(4000);
        assertEquals(GameUtils.formatCompactNumber(false, prize), shown(popup.findViewById(diamonds ? R.id.txtDiam : R.id.txtCoin)));

        MenuTestSupport.click(popup.findViewById(R.id.btn_levelUpCollect));
        idle(3000);
        assertFalse(popup.isShowing());
        // Collecting adds the prize once: a coin prize p gives 50000 + p coins with 5 diamonds,
        // and a diamond prize of 3 gives 50000 coins with 8 diamonds.
        long coins = 50000 + (diamonds ? 0 : prize);
        int diamondCount = 5 + (diamonds ? (int) prize : 0);
        assertEquals(coins, GamePreferences.getCoins());
        assertEquals(diamondCount, GamePreferences.getDiamonds());
        assertEquals(GameUtils.formatCompactNumber(false, coins), shown(spinner.findViewById(R.id.txtcoin_spin)));
        assertEquals(String.valueOf(diamondCount), shown(spinner.findViewById(R.id.txtdiamond_spin)));

        // Spin is enabled again after the collect, and close now finishes the activity.
        assertTrue(spinner.findViewById(R.id.btnSpin).isEnabled());
        MenuTestSupport.click(spinner.findViewById(R.id.btnClose));
        assertTrue(spinner.isFinishing());
    }
}
