// Stand-in for the bar-chart library (not served here): the legend (one coloured mark and label per series).
// It keeps the placement the app's chart code sets (alignments 1: left or top, 3: right or bottom; orientation
// 1: horizontal; form 4: square) but draws the legend on top.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public int horizontalAlignment;
    public int verticalAlignment;
    public int orientation;
    public int form;
    /** The size of a series' mark. */
    public float formSize = 8f;
    /** The space between two entries. */
    public int entrySpace;
}
