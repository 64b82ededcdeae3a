// Stand-in for the bar-chart library (not served here): the x axis and its position (2: bottom).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public int position;
}
