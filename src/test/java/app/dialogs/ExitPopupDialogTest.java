package app.dialogs;

import static com.dorlario.spades.MenuTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.dorlario.spades.HomeScreen;
import com.dorlario.spades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import crosspromo.CrossPromoDialog;

/**
 * The main menu's exit popup (type 6), which the back key opens online while an interstitial is
 * loaded and ads are not removed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitPopupDialogTest {

    /** The back key, pressed until the cross-promo dialog (1 time in 3, closed again) gives way; never the plain yes/no. */
    private static Dialog open(HomeScreen home) {
        for (int press = 0; press < 60; press++) {
            home.onBackPressed();
            Dialog shown = ShadowDialog.getLatestDialog();
            if (!(shown instanceof CrossPromoDialog)) {
                assertNotNull(shown.findViewById(R.id.nativAd));
                return shown;
            }
            shown.dismiss();
        }
        throw new AssertionError("no exit popup in 60 presses");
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
