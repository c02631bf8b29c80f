/*
 * Moves a handle along a track to mirror a RecyclerView's scroll position, and scrolls the list
 * when the handle is dragged. setRecyclerView registers a scroll listener built around this view;
 * shouldUpdatePosition and setScrollerPosition are the public entry points for moving the handle.
 * The handle's place is kept as a 0..1 fraction in position, and placeHandle turns it into a
 * translation, so a resize can re-apply it. While a finger is down, dragging makes
 * shouldUpdatePosition return false, so list-driven moves do not fight the drag.
 */
package utility;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A track with a handle that follows a RecyclerView's scroll position, along the layout's
 * orientation. Dragging the handle scrolls the list.
 */
public class FastScroller extends LinearLayout {

    private RecyclerView recyclerView;
    private final View handle;
    private boolean dragging = false;
    /**
     * Fraction of the track, from 0 at the start to 1 at the end, always kept in that range by
     * setScrollerPosition.
     */
    private float position = 0f;

    public FastScroller(Context context) {
        this(context, null);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        handle = new View(context);
        handle.setBackgroundColor(Color.rgb(255, 200, 40));
        addView(handle, new LayoutParams(0, 0));
    }

    /**
     * Follows this list from now on.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new FastScrollerScrollListener(this));
    }

    public boolean isVertical() {
        return getOrientation() == VERTICAL;
    }

    /**
     * The handle follows the list unless it is being dragged.
     */
    public boolean shouldUpdatePosition() {
        return !dragging && recyclerView != null;
    }

    private int scrollableLength() {
        // Range minus the visible extent gives the offset at the list's end: range 5000 and extent
        // 1000 give 4000. It is 0 or less when everything fits.
        if (isVertical())
            return recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        return recyclerView.computeHorizontalScrollRange() - recyclerView.computeHorizontalScrollExtent();
    }

    /**
     * Moves the handle to a fraction 0..1 of the track.
     */
    public void setScrollerPosition(float fraction) {
        // Out-of-range input is clamped, so -0.2 becomes 0 and 1.3 becomes 1.
        position = Math.max(0f, Math.min(1f, fraction));
        placeHandle();
    }

    private void placeHandle() {
        if (isVertical())
            handle.setTranslationY(position * (getHeight() - handle.getHeight()));
        else
            handle.setTranslationX(position * (getWidth() - handle.getWidth()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The handle is a quarter of the track long and as thick as the track.
        LayoutParams params = (LayoutParams) handle.getLayoutParams();
        // A vertical track 40 by 800 gives a handle 40 by 200.
        params.width = isVertical() ? w : w / 4;
        params.height = isVertical() ? h / 4 : h;
        handle.setLayoutParams(params);
        // Posted because the new layout params take effect only after the next layout, and
        // placeHandle needs the handle's new size.
        post(new Runnable() {
            public void run() {
                placeHandle();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null)
            return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                // Keeps the parent from taking the gesture over as its own scroll mid-drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The handle travels 800 - 200 = 600 px. A touch at y=400 gives along = 300, so
                // the fraction is 0.5 and the handle is centred under the finger. A track of 0 or
                // less maps to 0 instead of dividing by it.
                float track = isVertical() ? getHeight() - handle.getHeight() : getWidth() - handle.getWidth();
                float along = isVertical() ? event.getY() - handle.getHeight() / 2f : event.getX() - handle.getWidth() / 2f;
                setScrollerPosition(track > 0 ? along / track : 0f);
                scrollListTo(position);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lets scroll events move the handle again.
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void scrollListTo(float fraction) {
        int length = scrollableLength();
        if (length <= 0)
            return;
        if (isVertical())
            recyclerView.scrollBy(0, Math.round(fraction * length) - recyclerView.computeVerticalScrollOffset());
        else
            recyclerView.scrollBy(Math.round(fraction * length) - recyclerView.computeHorizontalScrollOffset(), 0);
    }
}
