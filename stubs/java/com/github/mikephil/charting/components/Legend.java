// Stand-in for the bar-chart library (not served here): the legend (one coloured mark and label per series).
// Its placement fields keep the names the app's chart code sets.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public int g;
    public int h;
    public int i;
    public int k;
    /** The size of a series' mark. */
    public float l = 8f;
    public int n;
}
