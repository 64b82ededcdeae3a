// Stand-in for the bar-chart library (not served here): turns a bar's value into its label.
package com.github.mikephil.charting.formatter;

public interface IValueFormatter {
    String getFormattedValue(float value);
}
