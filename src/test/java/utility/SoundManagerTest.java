/*
 * Drives the settings screen's sound and music buttons and checks their effects through
 * Robolectric shadows. Button sounds are seen through the ShadowSoundPool of SoundManager's pool,
 * and started services through the application's shadow. Each check first clears what earlier
 * clicks recorded, and each switch is clicked twice so that both of its states are checked.
 */
package utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.SoundPool;

import com.dorlario.spades.HomeScreenSetting;
import com.dorlario.spades.MenuTestSupport;
import com.dorlario.spades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

    /** The settings screen's switches: no click sound while sound is off; music on starts the music service. */
    @Test
    public void settingsSwitchSoundAndMusic() {
        MenuTestSupport.splashSizes();
        Activity settings = Robolectric.buildActivity(HomeScreenSetting.class).setup().get();
        // The pool is read by its private field name, so renaming soundPool in SoundManager breaks
        // this test.
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(SoundManager.getInstance(settings), "soundPool"));
        MenuTestSupport.click(settings.findViewById(R.id.btnSound));
        assertFalse(GamePreferences.isSoundEffectsEnabled());
        // Clears the sounds recorded so far, such as any from the btnSound click, so the next
        // check sees only the hint click.
        pool.clearPlayed();
        MenuTestSupport.click(settings.findViewById(R.id.btnHint));
        assertFalse(pool.wasResourcePlayed(R.raw.sound_buttonclick));
        MenuTestSupport.click(settings.findViewById(R.id.btnSound));
        MenuTestSupport.click(settings.findViewById(R.id.btnHint));
        assertTrue(pool.wasResourcePlayed(R.raw.sound_buttonclick));

        ShadowApplication app = shadowOf(settings.getApplication());
        // Drops services started during setup, so getNextStartedService returns only what the
        // music clicks start.
        app.clearStartedServices();
        MenuTestSupport.click(settings.findViewById(R.id.btnMusic));
        assertNull(app.getNextStartedService());
        MenuTestSupport.click(settings.findViewById(R.id.btnMusic));
        assertEquals(BackgroundSoundService.class.getName(), app.getNextStartedService().getComponent().getClassName());
    }
}
