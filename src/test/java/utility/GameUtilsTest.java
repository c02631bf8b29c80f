/*
 * Checks two GameUtils services under Robolectric: mapping design units to screen pixels, and
 * shortening large numbers for the HUD. The scaling test depends on Splash writing the static
 * screenWidth and screenHeight, so it runs Splash before checking the mapping. The number test
 * passes each formatted value to HomeScreen's coin renderer to see that it can be drawn.
 */
package utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorlario.spades.HomeScreen;
import com.dorlario.spades.MenuTestSupport;
import com.dorlario.spades.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GameUtilsTest {

    /** Sizes are 0 until Splash measures the screen, then the design grid spans it exactly. */
    @Test
    @Config(qualifiers = "w640dp-h400dp-land-mdpi")
    public void scalingFollowsTheSizeSplashSets() {
        // The sizes are static and may still hold a value from an earlier test, so they are zeroed
        // to check the unset state.
        GameUtils.screenWidth = 0;
        GameUtils.screenHeight = 0;
        assertEquals(0, GameUtils.scaleWidth(50));
        assertEquals(0, GameUtils.scaleHeight(50));

        // Once Splash is set up and idled, it writes the measured sizes into GameUtils.
        Robolectric.buildActivity(Splash.class).setup();
        MenuTestSupport.idle(3100);
        assertTrue(GameUtils.screenWidth > 0);
        // The screen is 640x400 landscape, yet width must not exceed height, so the sizes are kept
        // portrait-wise with the short side as width.
        assertTrue(GameUtils.screenWidth <= GameUtils.screenHeight);
        assertEquals(GameUtils.screenWidth, GameUtils.scaleWidth(GameUtils.designWidth));
        assertEquals(GameUtils.screenHeight, GameUtils.scaleHeight(640));
        // A 640-unit row still fits the short side's scale on a squat screen.
        assertTrue(GameUtils.scaleWidth(640) <= GameUtils.screenHeight);
    }

    /** K/M/B/T forms, and every HUD form draws through HomeScreen's digit bitmap. */
    @Test
    public void compactNumbersUseOnlyDigitGlyphs() {
        assertEquals("999", GameUtils.formatCompactNumber(false, 999));
        assertEquals("1.5K", GameUtils.formatCompactNumber(false, 1500));
        // 999,999 is 999.999K, and the expected 999.9K shows that the decimal is cut off, not
        // rounded up to 1000.0K.
        assertEquals("999.9K", GameUtils.formatCompactNumber(false, 999_999));
        // A zero decimal is dropped, so the result is 2M and not 2.0M.
        assertEquals("2M", GameUtils.formatCompactNumber(false, 2_000_000));
        assertEquals("3.2B", GameUtils.formatCompactNumber(false, 3_200_000_000L));
        assertEquals("4T", GameUtils.formatCompactNumber(false, 4_000_000_000_000L));

        HomeScreen home = MenuTestSupport.launchHome();
        long[] values = {0, 7, 1000, 1050, 99_999, 1_234_567, 987_654_321_012L, Long.MAX_VALUE};
        for (long value : values) {
            String text = GameUtils.formatCompactNumber(false, value);
            // The formatted text is the assertion message, so a failure names the value that did
            // not render.
            assertNotNull(text, home.renderCoinTextBitmap("+" + text));
            assertNotNull(text, home.renderCoinTextBitmap("-" + text));
        }
    }
}
