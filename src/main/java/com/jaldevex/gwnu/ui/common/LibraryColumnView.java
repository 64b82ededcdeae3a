package com.jaldevex.gwnu.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jaldevex.gwnu.R;

/**
 * Draws bookstand columns in a fixed 1200×900 model space, which scaleX and scaleY stretch to the
 * view size. columnCount -1 means nothing but the background is drawn.
 */
public class LibraryColumnView extends View {

    public final Bitmap bookstandBitmap;

    public final Paint backgroundPaint = new Paint();
    public final Paint textPaint = new Paint();

    public int columnCount = -1;
    public int selectedColumn = 0;

    public LibraryColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final BitmapFactory.Options options = new BitmapFactory.Options();
        bookstandBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_column_bookstand, options);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {

    }

    /**
     * A scale function for different devices
     *
     * @param modelX x position in the 1200-wide model.
     *
     * @return scale applied x position
     */
    public final float scaleX(float modelX) {
        if (modelX == 0) {
            return 0;
        }

        // see: onDraw() draws figure with a standard width, 1200
        final int w = 1200;
        // Example: a view 600 px wide gives a scale of 0.5, so modelX 700 maps to 350 px.
        return (((float) getWidth()) / w) * modelX;
    }

    /**
     * A scale function for different devices
     *
     * @param modelY y position in the 900-high model.
     *
     * @return scale applied y position
     */
    public final float scaleY(float modelY) {
        if (modelY == 0) {
            return 0;
        }

        // see: onDraw() draws figure with a standard height, 900
        final int h = 900;

        // here height / h implies the scale factor (the ratio between the standard and the current version)
        return ((float) (getHeight()) / h) * modelY;
    }

    public final void drawLabel(Canvas canvas, String str, float offsetX, float offsetY, Paint paint) {
        canvas.drawText(str, scaleX(offsetX), scaleY(offsetY), paint);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // set white background color
        backgroundPaint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);

        if (columnCount >= 0) {
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // Text size is 60 model units scaled by height, for example 30 px on a 450 px-high
            // view.
            textPaint.setTextSize(scaleY(60));

            // With more than 4 columns, five slots show column 1, column 2, a middle column, and the
            // last two columns. The middle slot shows selectedColumn only when 2 < selectedColumn <
            // columnCount - 2, and otherwise index 2. Example: columnCount 10 and selectedColumn 5
            // show labels 1, 2, 6, 9, 10.
            if (columnCount > 4) {
                for (int i = 0; i < 5; i++) {
                    int p = i;

                    if (i == 2) {
                        p = selectedColumn > 2 && selectedColumn < (columnCount - 2) ? selectedColumn : i;

                        // The "..." at x 700 marks hidden columns after the middle slot, and the one
                        // at x 500 marks hidden columns before it. Example with 10 columns: selecting
                        // 7 (columnCount - 3) shows only the left one.
                        if (columnCount > 5) {
                            textPaint.setColor(0xFFA3A3A3);

                            if (p == 2) {
                                drawLabel(canvas, "...", 700, 40, textPaint);
                            } else if (p == (columnCount - 3)) {
                                drawLabel(canvas, "...", 500, 40, textPaint);
                            } else {
                                drawLabel(canvas, "...", 700, 40, textPaint);
                                drawLabel(canvas, "...", 500, 40, textPaint);
                            }
                        }
                    } else if (i > 2) {
                        p = columnCount - (5 - i);
                    }

                    if (selectedColumn == p) {
                        textPaint.setColor(0xFF1565C0);
                    } else {
                        textPaint.setColor(0xFFA3A3A3);
                    }

                    final int w = 200;
                    final int h = 800;
                    final int y = 100;

                    // The label sits at the column centre: a column spans 100 + 200i to 300 +
                    // 200i, so its centre is 200 + 200i.
                    drawLabel(canvas, (p + 1) + "", w * i + w, 50, textPaint);

                    float offsetX = 100 + w * i;

                    if (bookstandBitmap != null) {
                        canvas.drawBitmap(bookstandBitmap, null, new RectF(scaleX(offsetX), scaleY(y),
                                scaleX(offsetX + w), scaleY(y + h)), backgroundPaint);
                    }

                    if (selectedColumn == p) {
                        // Translucent overlay on the selected column, drawn after the bitmap so it
                        // tints it.
                        backgroundPaint.setColor(0x5000C6FF);
                        canvas.drawRect(scaleX(offsetX), scaleY(y), scaleX(offsetX + w), scaleY(y + h), backgroundPaint);
                        backgroundPaint.setColor(Color.WHITE);
                    }
                }

                return;
            }

            // With 4 or fewer columns, they are 250 wide starting at x 100. Four columns span
            // 100..1100 and each label is centred at 225 + 250i.
            for (int i = 0; i < columnCount; ++i) {
                if (selectedColumn == i) {
                    textPaint.setColor(0xFF1565C0);
                } else {
                    textPaint.setColor(0xFFA3A3A3);
                }

                final int w = 250;
                final int h = 800;
                final int y = 100;


                drawLabel(canvas, (i + 1) + "", w * i + 225, 50, textPaint);

                float offsetX = 100 + w * i;

                if (bookstandBitmap != null) {
                    canvas.drawBitmap(bookstandBitmap, null, new RectF(scaleX(offsetX), scaleY(y),
                            scaleX(offsetX + w), scaleY(y + h)), backgroundPaint);
                }

                if (selectedColumn == i) {
                    backgroundPaint.setColor(0x5000C6FF);
                    canvas.drawRect(scaleX(offsetX), scaleY(y), scaleX(offsetX + w), scaleY(y + h), backgroundPaint);
                    backgroundPaint.setColor(Color.WHITE);
                }
            }
        }
    }
}
