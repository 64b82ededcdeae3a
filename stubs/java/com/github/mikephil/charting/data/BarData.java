// Stand-in for the bar-chart library (not served here): the series a bar chart draws side by side.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData {
    /** The series. */
    public final List<BarDataSet> dataSets;
    /** The width of a group of bars, as a share of the space between two x values. */
    public float barWidth = 0.85f;

    public BarData(List<BarDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public float max() {
        float max = 0;
        for (BarDataSet set : dataSets) max = Math.max(max, set.max);
        return max;
    }
}
