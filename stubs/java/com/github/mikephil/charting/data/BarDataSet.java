// Stand-in for the bar-chart library (not served here): a labelled series of bars and how they are drawn.
// Field and method names are the ones the app's chart code uses.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet {
    public final List<BarEntry> entries;
    public final String label;
    /** The bars' colours (the first is used). */
    public List<Integer> colors = new ArrayList<>();
    /** Whether each bar's value is written above it. */
    public boolean drawValues = true;
    /** The series' largest value, as last computed. */
    public float max;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
        colors.add(Color.GRAY);
        computeRange();
    }

    /** Computes the series' range again. */
    public void computeRange() {
        max = 0;
        for (BarEntry e : entries) max = Math.max(max, e.y);
    }

    /** The entries changed: the range follows. */
    public void notifyDataSetChanged() {
        computeRange();
    }

    public int color() {
        return colors.isEmpty() ? Color.GRAY : colors.get(0);
    }
}
