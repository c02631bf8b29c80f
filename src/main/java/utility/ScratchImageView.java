/*
 * Draws a grey cover bitmap over the image and clears round strokes from it wherever the finger
 * moves, so the image shows through. The cover is its own bitmap, sized by setSize or else by the
 * laid-out view size. Touches are scaled from view to cover pixels, each stroke segment is erased
 * into the bitmap at once, and onDraw stretches the bitmap over the whole view. After each handled
 * touch the listener gets a fraction counted from a grid of samples. The revealed flag hides the
 * cover and stops scratching until reset refills it.
 */
package utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView under an opaque cover that the finger scratches away. While scratching, the
 * listener is told which fraction of the cover is gone. reveal() removes the whole cover and
 * reset() puts it back; neither reports a fraction.
 */
public class ScratchImageView extends ImageView {

    /**
     * onRevealed comes only from reveal, at most once between resets; onRevealPercentChanged comes
     * after each handled down, move, up or cancel, with a value from 0 to 1.
     */
    public interface RevealListener {
        void onRevealed(ScratchImageView imageView);

        void onRevealPercentChanged(ScratchImageView imageView, float visiblePixelsPercent);
    }

    private static final int COVER_COLOR = Color.rgb(170, 170, 180);

    private Bitmap coverBitmap;
    private Canvas coverCanvas;
    /**
     * CLEAR mode makes the pixels under each stroke fully transparent, which is exactly what
     * getScratchedFraction counts as scratched.
     */
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Path scratchPath = new Path();
    private final Rect destRect = new Rect();
    /**
     * While true the cover is not drawn and touches go straight to the superclass.
     */
    private boolean revealed = false;
    private RevealListener revealListener;

    public ScratchImageView(Context context) {
        super(context);
        init();
    }

    public ScratchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScratchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setRevealListener(RevealListener listener) {
        revealListener = listener;
    }

    /**
     * The cover's size in pixels; given before the view is laid out.
     */
    public void setSize(int width, int height) {
        // Bitmap.createBitmap rejects non-positive sizes, so these are ignored; this also covers
        // onSizeChanged for a view laid out at zero size.
        if (width <= 0 || height <= 0)
            return;
        coverBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        coverCanvas = new Canvas(coverBitmap);
        // The brush is a sixth of the longer side: for a 300 by 120 cover it is 50 pixels wide.
        erasePaint.setStrokeWidth(Math.max(width, height) / 6f);
        fillCover();
    }

    private void fillCover() {
        if (coverBitmap != null)
            coverBitmap.eraseColor(COVER_COLOR);
        // Drops any pending segment so the next stroke does not join one from before the refill.
        scratchPath.reset();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A cover sized through setSize that differs from the laid-out size is replaced here by
        // one at the view's size, and the refill loses any scratches made so far.
        if (coverBitmap == null || coverBitmap.getWidth() != w || coverBitmap.getHeight() != h)
            setSize(w, h);
    }

    /**
     * Removes the whole cover.
     */
    public void reveal() {
        if (revealed)
            return;
        // Set before the listener runs, so a reveal from inside the callback returns at once.
        revealed = true;
        invalidate();
        if (revealListener != null)
            revealListener.onRevealed(this);
    }

    /**
     * Puts the whole cover back for a new round.
     */
    public void reset() {
        revealed = false;
        fillCover();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!revealed && coverBitmap != null) {
            // The cover is stretched to the full view whatever the scale type, the same scaling
            // used for the touch points.
            destRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(coverBitmap, null, destRect, bitmapPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Zero width or height is checked here because the scaling below divides by them.
        if (revealed || coverBitmap == null || getWidth() == 0 || getHeight() == 0 || !isEnabled())
            return super.onTouchEvent(event);
        // Touch points in cover pixels.
        float x = event.getX() * coverBitmap.getWidth() / getWidth();
        float y = event.getY() * coverBitmap.getHeight() / getHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the gesture over mid-scratch.
                getParent().requestDisallowInterceptTouchEvent(true);
                scratchPath.reset();
                scratchPath.moveTo(x, y);
                // The tiny second point gives the path length, so a tap without movement still
                // clears a round dot.
                scratchPath.lineTo(x + 0.1f, y);
                break;
            case MotionEvent.ACTION_MOVE:
                scratchPath.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scratchPath.lineTo(x, y);
                break;
            default:
                // Other actions, such as extra pointers, are consumed without erasing or
                // reporting.
                return true;
        }
        // Only the segment since the previous point is erased; the path then restarts at the
        // current point, so it never grows while the bitmap keeps every segment.
        coverCanvas.drawPath(scratchPath, erasePaint);
        scratchPath.reset();
        scratchPath.moveTo(x, y);
        invalidate();
        if (revealListener != null)
            revealListener.onRevealPercentChanged(this, getScratchedFraction());
        return true;
    }

    // Fraction 0..1 of the cover that is scratched away, sampled on a grid.
    private float getScratchedFraction() {
        int width = coverBitmap.getWidth();
        int height = coverBitmap.getHeight();
        // About 40 samples along the shorter side: a 400 by 200 cover gets step 5, with samples at
        // 2, 7, … giving 80 by 40 = 3200 points.
        int step = Math.max(1, Math.min(width, height) / 40);
        int total = 0, clear = 0;
        for (int y = step / 2; y < height; y += step) {
            for (int x = step / 2; x < width; x += step) {
                total++;
                if (Color.alpha(coverBitmap.getPixel(x, y)) == 0)
                    clear++;
            }
        }
        // Only fully transparent samples count, so a half-cleared anti-aliased edge does not.
        return total == 0 ? 0f : ((float) clear) / total;
    }
}
