package utility;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlario.spades.HomeScreen;
import com.dorlario.spades.MenuTestSupport;
import com.dorlario.spades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class FastScrollerTest {

    /** The result popup after a lost game: its three-row item strip fits, and the scroller that follows it stays at the start. */
    @Test
    public void stripThatFitsOnScreenLeavesTheHandleAtTheStart() {
        HomeScreen.gameResultCoins = -200;
        HomeScreen.pendingGameResult = true;
        MenuTestSupport.launchHome();
        MenuTestSupport.idle(1100);
        MenuTestSupport.closeRemoveAdsOffer();
        Dialog result = MenuTestSupport.shownWith(R.id.img_buycoin);
        RecyclerView strip = result.findViewById(R.id.listItem);
        FastScroller scroller = result.findViewById(R.id.fastscroll);
        assertEquals(3, strip.getAdapter().getItemCount());
        assertEquals(strip.computeHorizontalScrollExtent(), strip.computeHorizontalScrollRange());
        // The strip's first layout reported a scroll of (0, 0); a 0 / 0 fraction would place the handle at NaN.
        assertEquals(0f, scroller.getChildAt(0).getTranslationX(), 0f);
    }
}
