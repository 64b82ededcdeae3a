// Stand-in for the bar-chart library (not served here): an axis. The stand-in draws with the label count, the
// formatter, the range and the text settings.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class AxisBase extends ComponentBase {
    /** Formats the labels. */
    public IAxisValueFormatter valueFormatter;
    /** How many labels. */
    public int labelCount = 6;
    /** Granularity and whether it is on. */
    public float granularity = 1f;
    public boolean granularityEnabled;
    /** Whether exactly labelCount labels are forced. */
    public boolean forceLabels;
    /** Whether grid lines are drawn. */
    public boolean drawGridLines = true;
    /** Whether the minimum is set by hand, the maximum, the minimum, and the range. */
    public boolean customMinimum;
    public float maximum;
    public float minimum;
    public float range;
    /** Space above the largest value, in percent. */
    public float spaceTop;

    public String label(float value) {
        return valueFormatter == null ? String.valueOf((int) value) : valueFormatter.getFormattedValue(value);
    }
}
