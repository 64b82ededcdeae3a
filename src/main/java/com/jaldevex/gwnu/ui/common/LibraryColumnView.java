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
 * view size. seatCount -1 means nothing but the background is drawn.
 */
public class LibraryColumnView extends View {

    public final Bitmap pageBitmap;

    public final Paint backgroundPaint = new Paint();
    public final Paint textPaint = new Paint();

    public int seatCount = -1;
    public int selectedSeat = 0;

    public LibraryColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final BitmapFactory.Options options = new BitmapFactory.Options();
        pageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_column_bookstand, options);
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

        if (seatCount >= 0) {
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // Text size is 60 model units scaled by height, for example 30 px on a 450 px-high
            // view.
            textPaint.setTextSize(scaleY(60));

            // With more than 4 seats, five slots show seat 1, seat 2, a middle seat, and the last
            // two seats. The middle slot shows selectedSeat only when 2 < selectedSeat < seatCount
            // - 2, and otherwise index 2. Example: seatCount 10 and selectedSeat 5 show labels 1,
            // 2, 6, 9, 10.
            if (seatCount > 4) {
                for (int i = 0; i < 5; i++) {
                    int p = i;

                    if (i == 2) {
                        p = selectedSeat > 2 && selectedSeat < (seatCount - 2) ? selectedSeat : i;

                        // The "..." at x 700 marks hidden seats after the middle slot, and the one
                        // at x 500 marks hidden seats before it. Example with 10 seats: selecting
                        // 7 (seatCount - 3) shows only the left one.
                        if (seatCount > 5) {
                            textPaint.setColor(0xFFA3A3A3);

                            if (p == 2) {
                                drawLabel(canvas, "...", 700, 40, textPaint);
                            } else if (p == (seatCount - 3)) {
                                drawLabel(canvas, "...", 500, 40, textPaint);
                            } else {
                                drawLabel(canvas, "...", 700, 40, textPaint);
                                drawLabel(canvas, "...", 500, 40, textPaint);
                            }
                        }
                    } else if (i > 2) {
                        p = seatCount - (5 - i);
                    }

                    if (selectedSeat == p) {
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

                    if (pageBitmap != null) {
                        canvas.drawBitmap(pageBitmap, null, new RectF(scaleX(offsetX), scaleY(y),
                                scaleX(offsetX + w), scaleY(y + h)), backgroundPaint);
                    }

                    if (selectedSeat == p) {
                        // Translucent overlay on the selected column, drawn after the bitmap so it
                        // tints it.
                        backgroundPaint.setColor(0x5000C6FF);
                        canvas.drawRect(scaleX(offsetX), scaleY(y), scaleX(offsetX + w), scaleY(y + h), backgroundPaint);
                        backgroundPaint.setColor(Color.WHITE);
                    }
                }

                return;
            }

            // With 4 or fewer seats, columns are 250 wide starting at x 100. Four seats span
            // 100..1100 and each label is centred at 225 + 250i.
            for (int i = 0; i < seatCount; ++i) {
                if (selectedSeat == i) {
                    textPaint.setColor(0xFF1565C0);
                } else {
                    textPaint.setColor(0xFFA3A3A3);
                }

                final int w = 250;
                final int h = 800;
                final int y = 100;


                drawLabel(canvas, (i + 1) + "", w * i + 225, 50, textPaint);

                float offsetX = 100 + w * i;

                if (pageBitmap != null) {
                    canvas.drawBitmap(pageBitmap, null, new RectF(scaleX(offsetX), scaleY(y),
                            scaleX(offsetX + w), scaleY(y + h)), backgroundPaint);
                }

                if (selectedSeat == i) {
                    backgroundPaint.setColor(0x5000C6FF);
                    canvas.drawRect(scaleX(offsetX), scaleY(y), scaleX(offsetX + w), scaleY(y + h), backgroundPaint);
                    backgroundPaint.setColor(Color.WHITE);
                }
            }
        }
    }
}
