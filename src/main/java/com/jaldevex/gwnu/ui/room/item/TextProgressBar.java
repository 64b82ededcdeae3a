/*
 * Draws a text label centered over a standard ProgressBar. The setters store the text or the
 * color, and postInvalidate schedules onDraw, which paints the label after the bar itself.
 */
package com.jaldevex.gwnu.ui.room.item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TextProgressBar extends ProgressBar {

    public String text = "";
    public String textColor = "";
    public float textSize = 15;

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    @Override
    public final synchronized void onDraw(Canvas canvas) {

        // The bar is drawn first so that the label lands on top of it.
        super.onDraw(canvas);

        Resources resources = getContext().getResources();
        float density = resources.getDisplayMetrics().density;

        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        // The color string is parsed on every draw, so setTextColor must have been given a value
        // Color.parseColor accepts before the view first draws.
        textPaint.setColor(Color.parseColor(textColor));
        // The drawn size comes from screen density, not from textSize: at density 2.0 the paint
        // size is 20 pixels.
        textPaint.setTextSize(10 * density);
        Rect rect = new Rect();
        String mText = text;

        textPaint.getTextBounds(mText, 0, mText.length(), rect);
        // Text bounds are measured from the baseline origin, so subtracting their center centers
        // the glyphs. For width 200 and bounds centerX 30, x is 70; for height 40 and centerY -7,
        // the baseline y is 27.
        int x = getWidth() / 2 - rect.centerX();
        int y = getHeight() / 2 - rect.centerY();

        canvas.drawText(text, x, y, textPaint);
    }

    public synchronized void setText(String text) {
        // Null becomes an empty string, so getTextBounds and drawText always get a non-null value.
        if (text != null) {
            this.text = text;
        } else {
            this.text = "";
        }
        // postInvalidate may be called from any thread and redraws on the UI thread.
        this.postInvalidate();
    }

    public synchronized void setTextColor(String textColor) {
        this.textColor = textColor;
        this.postInvalidate();
    }

    public synchronized void setTextSize(float textSize) {
        this.textSize = textSize;
        this.postInvalidate();
    }
}
