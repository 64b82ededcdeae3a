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
    public List<Integer> a = new ArrayList<>();
    /** Whether each bar's value is written above it. */
    public boolean f = true;
    /** The series' largest value, as last computed. */
    public float max;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
        a.add(Color.GRAY);
        b();
    }

    /** Computes the series' range again. */
    public void b() {
        max = 0;
        for (BarEntry e : entries) max = Math.max(max, e.y);
    }

    /** The entries changed: the range follows. */
    public void d() {
        b();
    }

    public int color() {
        return a.isEmpty() ? Color.GRAY : a.get(0);
    }
}
