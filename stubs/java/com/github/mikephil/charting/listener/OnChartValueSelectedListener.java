// Stand-in for the bar-chart library (not served here): told when a bar is picked (this chart picks none).
package com.github.mikephil.charting.listener;

public interface OnChartValueSelectedListener {
}
