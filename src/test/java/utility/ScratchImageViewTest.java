/*
 * Checks that ScratchImageView reports a reveal fraction only for a touch, not for reveal() or
 * reset(). The listener counts reports and also calls reveal() itself, so a count of exactly one
 * after a single touch also shows that reveal() called from inside the listener adds no report.
 */
package utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

@RunWith(RobolectricTestRunner.class)
public class ScratchImageViewTest {

    /** A scratch reports its fraction; reveal() and reset() report none (the card game's listener reveals from there). */
    @Test
    public void onlyScratchingReportsAFraction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ScratchImageView card = new ScratchImageView(activity);
        activity.setContentView(card, new FrameLayout.LayoutParams(100, 100));
        // Laying the card out at 100x100 puts the touch at (50,50) in its middle.
        card.layout(0, 0, 100, 100);
        card.setSize(100, 100);
        // A one-slot array lets the anonymous listener change the count.
        final int[] reports = {0};
        card.setRevealListener(new ScratchImageView.RevealListener() {
            public void onRevealed(ScratchImageView view) {
            }

            public void onRevealPercentChanged(ScratchImageView view, float fraction) {
                reports[0]++;
                view.reveal();
            }
        });
        card.reveal();
        card.reset();
        assertEquals(0, reports[0]);
        long now = SystemClock.uptimeMillis();
        assertTrue(card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0)));
        assertEquals(1, reports[0]);
    }
}
