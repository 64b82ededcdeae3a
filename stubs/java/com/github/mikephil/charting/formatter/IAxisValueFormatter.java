// Stand-in for the bar-chart library (not served here): turns an axis value into its label.
package com.github.mikephil.charting.formatter;

public interface IAxisValueFormatter {
    String getFormattedValue(float value);
}
