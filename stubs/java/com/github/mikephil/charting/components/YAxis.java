// Stand-in for the bar-chart library (not served here): a y axis and where its labels stand (1: outside).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public int labelPosition;
}
