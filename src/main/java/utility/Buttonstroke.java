package utility;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button whose text is drawn with an outline: first a stroke in the stroke colour, then the
 * text in its own colour over it.
 */
public class Buttonstroke extends Button {

    private int strokeColor = Color.BLACK;
    // True while the outline pass swaps the text colour, so that swap does not redraw again.
    private boolean drawingStroke = false;

    public Buttonstroke(Context context) {
        super(context);
    }

    public Buttonstroke(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Buttonstroke(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ColorStateList textColors = getTextColors();
        TextPaint paint = getPaint();
        drawingStroke = true;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(getTextSize() / 8f);
        setTextColor(strokeColor);
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        setTextColor(textColors);
        drawingStroke = false;
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        if (!drawingStroke)
            super.invalidate();
    }
}
