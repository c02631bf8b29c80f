package app.dialogs;

import static app.dialogs.DialogTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;

import com.dorlario.spades.HomeScreen;
import com.dorlario.spades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import utility.GamePreferences;

/** The invite popup of the main menu's invite button. */
@RunWith(RobolectricTestRunner.class)
public class WhatsAppShareDialogTest {

    private static Dialog open(HomeScreen home) {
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

    /** The share comes back OK: the share bonus popup pays 1000 coins once collected. */
    @Test
    public void sharesToWhatsAppAndReturnGrantsBonus() {
        HomeScreen home = startHome();
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(home.getPackageManager()).installPackage(whatsapp);
        Dialog dialog = open(home);
        click(dialog.findViewById(R.id.btnInvite));
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult share = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("com.whatsapp", share.intent.getPackage());
        assertEquals(HomeScreen.rewardRequestCode, share.requestCode);

        shadowOf(home).receiveResult(share.intent, Activity.RESULT_OK, null);
        Dialog bonus = shownWith(R.id.btn_levelUpCollect);
        idle(4000);
        click(bonus.findViewById(R.id.btn_levelUpCollect));
        idle(5000);
        assertFalse(bonus.isShowing());
        assertEquals(51000, GamePreferences.getCurrentValue());
        assertEquals(home.getString(R.string._TextWpshareSuccess), ShadowToast.getTextOfLatestToast());
        assertFalse(GamePreferences.isShareRewardPending());
    }
}
