/*
 * Turns RecyclerView scroll events into a scroll fraction for a FastScroller. On each scroll
 * callback where the scroller says it should update, the offset, extent and range along its axis
 * become a fraction. That fraction goes to the scroller and then to each registered
 * ScrollFractionListener. Scroll state changes are tracked only to log when scrolling starts and
 * finishes.
 */
package utility;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FastScrollerScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Last state seen, compared with the incoming one to detect moves to and from idle.
     */
    int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    private final FastScroller fastScroller;
    List<ScrollFractionListener> listeners = new ArrayList<>();
    private String tag = "RecyclerViewScrollListener";

    public FastScrollerScrollListener(FastScroller fastScroller) {
        this.fastScroller = fastScroller;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Moving to idle logs a finish and idle to moving logs a start; a change between two
        // moving states, such as dragging to settling, logs nothing.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            Log.d(tag, "onScrollStateChanged: onScrollFinished");
        } else if (newState != RecyclerView.SCROLL_STATE_IDLE && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            Log.d(tag, "onScrollStateChanged: onScrollStarted");
        }
        // Stored after the comparison so the next call compares against this state.
        scrollState = newState;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // When the scroller declines, no fraction is computed and no listener is told.
        if (fastScroller.shouldUpdatePosition()) {
            updateScrollPosition(recyclerView);
        }
    }

    /**
     * Listeners are called in list order with the same fraction the scroller just received.
     */
    public void dispatchScrollFraction(float fraction){
        for (ScrollFractionListener listener : listeners) {
            listener.onScrollFraction(fraction);
        }
    }

    void updateScrollPosition(RecyclerView recyclerView) {
        int offset, extent, range;
        if (fastScroller.isVertical()) {
            offset = recyclerView.computeVerticalScrollOffset();
            extent = recyclerView.computeVerticalScrollExtent();
            range = recyclerView.computeVerticalScrollRange();
        } else {
            offset = recyclerView.computeHorizontalScrollOffset();
            extent = recyclerView.computeHorizontalScrollExtent();
            range = recyclerView.computeHorizontalScrollRange();
        }
        // The fraction is offset over the scrollable distance. With range 2000, extent 500 and
        // offset 750, it is 750 / 1500 = 0.5. A list that fits (range equal to extent) is at 0.
        float fraction = range > extent ? (float) offset / (range - extent) : 0f;
        fastScroller.setScrollerPosition(fraction);
        dispatchScrollFraction(fraction);
    }

    public interface ScrollFractionListener{
        void onScrollFraction(float fraction);
    }
}
