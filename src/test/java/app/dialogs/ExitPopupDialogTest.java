package app.dialogs;

import static com.dorlario.spades.MenuTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.dorlario.spades.HomeScreen;
import com.dorlario.spades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import utility.DialogType;

/**
 * The main menu's exit popup (type 6). HomeScreen.onBackPressed opens it only with a loaded
 * interstitial, which the ad stand-in never has, so it is opened with the same arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitPopupDialogTest {

    private static Dialog open(HomeScreen home) {
        new ExitPopupDialog(home, DialogType.EXIT, home.getString(R.string._TextConfimationToCloseHomescreen),
                home.getString(R.string._TextQuit), home.getString(R.string._TextKeepPlaying), 6);
        return shownWith(R.id.nativAd);
    }

    @Test
    public void keepPlayingClosesAndQuitFinishes() {
        HomeScreen home = startHome();
        Dialog dialog = open(home);
        assertEquals(home.getString(R.string.text_exit), ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("KEEP PLAYING", ((TextView) dialog.findViewById(R.id.btnRight)).getText().toString());
        click(dialog.findViewById(R.id.btnRight));
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        dialog = open(home);
        click(dialog.findViewById(R.id.btnLeft));
        assertFalse(dialog.isShowing());
        assertTrue(home.isFinishing());
    }
}
