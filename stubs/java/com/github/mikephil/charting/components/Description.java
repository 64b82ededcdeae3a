// Stand-in for the bar-chart library (not served here): the chart's description text (enabled: whether it is drawn).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
