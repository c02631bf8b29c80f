package app.dialogs;

import static com.dorlario.spades.MenuTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dorlario.spades.HomeScreen;
import com.dorlario.spades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import utility.GamePreferences;
import utility.GameUtils;

/** The follow-us offer that HomeScreen opens on message 34 after a won game. */
@RunWith(RobolectricTestRunner.class)
public class FollowUsDialogTest {

    @Test
    public void facebookInstagramWebFallbackAndCheckboxStored() {
        HomeScreen home = startHome();
        // A won game's result, set before message 34 reaches the home screen's handler.
        GameUtils.lastGameResult = 500;
        HomeScreen.messageHandler.sendEmptyMessage(34);
        idle(100);
        Dialog dialog = shownWith(R.id.chkFollow);
        click(dialog.findViewById(R.id.chkFollow));
        assertTrue(GamePreferences.isFollowUsHidden());

        click(dialog.findViewById(R.id.btnFB));
        assertEquals("fb://page/" + home.getString(R.string.facebook_page_id),
                shadowOf(home).getNextStartedActivity().getDataString());

        // No Instagram app: only a browser answers the page address.
        String page = "https://www.instagram.com/example_studio/";
        // Only this plain view intent for the page address resolves.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), new ResolveInfo());
        // With activity checking on, starting an intent that nothing resolves throws, so the start
        // that gets through has to be this browser one.
        shadowOf(home.getApplication()).checkActivities(true);
        click(dialog.findViewById(R.id.btnINSTA));
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(page, web.getDataString());
        // No package set: the address goes to whatever browser answers, not a named app.
        assertNull(web.getPackage());
        assertFalse(dialog.isShowing());
    }
}
