// Stand-in for the bar-chart library (not served here): a View that draws the series it is given one after another as bars,
// with the y axis labels on the left, the x axis labels below and a legend on top.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class BarChart extends View {
    public BarData data;
    /** Whether the layout is computed (it is when the data has been drawn). */
    public boolean layoutComputed;
    /** The picked bars. */
    public Object highlighted;
    private final XAxis xAxis = new XAxis();
    private final YAxis left = new YAxis();
    private final YAxis right = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean valueAboveBar;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return left;
    }

    public YAxis getAxisRight() {
        return right;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setData(BarData data) {
        this.data = data;
        layoutComputed = false;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
    }

    public void setDrawBarShadow(boolean draw) {
    }

    public void setDrawValueAboveBar(boolean above) {
        valueAboveBar = above;
    }

    public void setPinchZoom(boolean zoom) {
    }

    public void setDrawGridBackground(boolean draw) {
    }

    private float px(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.dataSets.isEmpty()) return;
        float text = px(xAxis.textSize);
        float top = px(legend.formSize) + text * 2;
        float bottom = getHeight() - text * 2;
        float start = px(36);
        float end = getWidth() - px(8);
        float max = left.customMinimum && left.maximum > left.minimum ? left.maximum : data.max() * (1 + left.spaceTop / 100f);
        if (max <= 0) max = 1;

        paint.setTextSize(px(legend.textSize));
        float x = start;
        for (BarDataSet set : data.dataSets) {
            paint.setColor(set.color());
            canvas.drawRect(x, px(4), x + px(legend.formSize), px(4) + px(legend.formSize), paint);
            paint.setColor(legend.textColor);
            canvas.drawText(set.label, x + px(legend.formSize) + px(4), px(4) + px(legend.formSize), paint);
            x += paint.measureText(set.label) + px(legend.formSize) + px(16);
        }

        paint.setTextSize(px(left.textSize));
        paint.setColor(left.textColor);
        int labels = Math.max(left.labelCount, 1);
        for (int i = 0; i <= labels; i++) {
            float value = max * i / labels;
            canvas.drawText(left.label(value), px(2), bottom - (bottom - top) * i / labels, paint);
        }

        int count = 0;
        for (BarDataSet set : data.dataSets) count += set.entries.size();
        int slots = Math.max(count, 1);
        float slot = (end - start) / slots;
        int index = 0;
        for (BarDataSet set : data.dataSets) {
            for (BarEntry entry : set.entries) {
                float left0 = start + slot * index++;
                float width = slot * data.barWidth;
                paint.setColor(set.color());
                canvas.drawRect(left0, bottom - (bottom - top) * entry.y / max, left0 + width, bottom, paint);
                paint.setColor(xAxis.textColor);
                paint.setTextSize(text);
                canvas.drawText(xAxis.label(entry.x), left0, bottom + text * 1.5f, paint);
                if (set.drawValues && valueAboveBar) {
                    canvas.drawText(left.label(entry.y), left0, bottom - (bottom - top) * entry.y / max - px(2), paint);
                }
            }
        }
        layoutComputed = true;
    }
}
