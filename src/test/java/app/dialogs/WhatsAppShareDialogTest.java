/*
 * Checks the main menu's invite popup: it starts HomeScreen, taps the invite button and finds the
 * dialog holding btnInvite. Tapping that button with no WhatsApp installed must raise the install
 * toast.
 */
package app.dialogs;

import static com.dorlario.spades.MenuTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.dorlario.spades.HomeScreen;
import com.dorlario.spades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The invite popup of the main menu's invite button. */
@RunWith(RobolectricTestRunner.class)
public class WhatsAppShareDialogTest {

    private static Dialog open(HomeScreen home) {
        // Lets 1000 ms of looper time pass before the tap. The popup is then found by a view it
        // must contain.
        idle(1000);
        click(home.findViewById(R.id.btninvitefriend));
        return shownWith(R.id.btnInvite);
    }

    @Test
    public void withoutWhatsAppShowsInstallToast() {
        HomeScreen home = startHome();
        click(open(home).findViewById(R.id.btnInvite));
        assertEquals("Please install WhatsApp first and Try again", ShadowToast.getTextOfLatestToast());
    }
}
