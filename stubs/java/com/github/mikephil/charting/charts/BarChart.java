// Stand-in for the bar-chart library (not served here): a View that draws the series it is given one after another as bars,
// with the y axis labels on the left, the x axis labels below and a legend on top. Field names (k: the data,
// G: whether the layout is computed, H: the picked bars) are the ones the app's chart code sets.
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
    public BarData k;
    public boolean G;
    public Object H;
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
        k = data;
        G = false;
        invalidate();
    }

    public BarData getData() {
        return k;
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
        if (k == null || k.i.isEmpty()) return;
        float text = px(xAxis.textSize);
        float top = px(legend.l) + text * 2;
        float bottom = getHeight() - text * 2;
        float start = px(36);
        float end = getWidth() - px(8);
        float max = left.x && left.y > left.z ? left.y : k.max() * (1 + left.D / 100f);
        if (max <= 0) max = 1;

        paint.setTextSize(px(legend.textSize));
        float x = start;
        for (BarDataSet set : k.i) {
            paint.setColor(set.color());
            canvas.drawRect(x, px(4), x + px(legend.l), px(4) + px(legend.l), paint);
            paint.setColor(legend.e);
            canvas.drawText(set.label, x + px(legend.l) + px(4), px(4) + px(legend.l), paint);
            x += paint.measureText(set.label) + px(legend.l) + px(16);
        }

        paint.setTextSize(px(left.textSize));
        paint.setColor(left.e);
        int labels = Math.max(left.n, 1);
        for (int i = 0; i <= labels; i++) {
            float value = max * i / labels;
            canvas.drawText(left.label(value), px(2), bottom - (bottom - top) * i / labels, paint);
        }

        int count = 0;
        for (BarDataSet set : k.i) count += set.entries.size();
        int slots = Math.max(count, 1);
        float slot = (end - start) / slots;
        int index = 0;
        for (BarDataSet set : k.i) {
            for (BarEntry entry : set.entries) {
                float left0 = start + slot * index++;
                float width = slot * k.j;
                paint.setColor(set.color());
                canvas.drawRect(left0, bottom - (bottom - top) * entry.y / max, left0 + width, bottom, paint);
                paint.setColor(xAxis.e);
                paint.setTextSize(text);
                canvas.drawText(xAxis.label(entry.x), left0, bottom + text * 1.5f, paint);
                if (set.f && valueAboveBar) {
                    canvas.drawText(left.label(entry.y), left0, bottom - (bottom - top) * entry.y / max - px(2), paint);
                }
            }
        }
        G = true;
    }
}
