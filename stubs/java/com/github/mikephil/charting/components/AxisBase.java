// Stand-in for the bar-chart library (not served here): an axis. Field names are the ones the app's chart code
// sets; the stand-in draws with the label count, the formatter, the range and the text settings.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class AxisBase extends ComponentBase {
    /** Formats the labels. */
    public IAxisValueFormatter f;
    /** How many labels. */
    public int n = 6;
    /** Granularity and whether it is on. */
    public float o = 1f;
    public boolean p;
    /** Whether exactly n labels are forced. */
    public boolean q;
    /** Whether grid lines are drawn. */
    public boolean r = true;
    /** Whether the minimum is set by hand, the maximum, the minimum, and the range. */
    public boolean x;
    public float y;
    public float z;
    public float A;
    /** Space above the largest value, in percent. */
    public float D;

    public String label(float value) {
        return f == null ? String.valueOf((int) value) : f.a(value);
    }
}
