/*
 * Checks that the splash screen launches the home menu through its handler only once it is
 * resumed. A pause right after setup holds the launch, even over several seconds of idle, and a
 * resume lets it run.
 */
package handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorlario.spades.HomeScreen;
import com.dorlario.spades.MenuTestSupport;
import com.dorlario.spades.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameHandlerTest {

    /** Splash's launch of the menu is scheduled on its GameHandler: held while paused, run on resume. */
    @Test
    public void splashLaunchWaitsWhilePausedAndRunsOnResume() {
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        // Pausing straight after setup catches the launch before it is due.
        splash.pause();
        // Four idle seconds pass while paused, yet no screen starts.
        MenuTestSupport.idle(4000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        splash.resume();
        // An idle of zero runs only what is already due, so the launch happens on the resume
        // itself.
        MenuTestSupport.idle(0);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
    }
}
