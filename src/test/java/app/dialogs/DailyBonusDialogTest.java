package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.dorlario.spades.HomeScreen;
import com.dorlario.spades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import utility.GamePreferences;

@RunWith(RobolectricTestRunner.class)
public class DailyBonusDialogTest {

    @Test
    public void collectSendsRewardAndCoinsArrive() {
        HomeScreen home = DialogTestSupport.startHome();
        DialogTestSupport.idle(300);
        Dialog dialog = DailyBonusDialog.dialog;
        assertTrue(dialog.isShowing());
        long before = GamePreferences.getCurrentValue();
        dialog.findViewById(R.id.btnCollectBonus).performClick();
        DialogTestSupport.idle(5000);
        assertEquals(before + 100, GamePreferences.getCurrentValue());
    }
}
