// Stand-in for the bar-chart library (not served here): what every chart part (axis, legend, description) has.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class ComponentBase {
    /** Whether the part is drawn. */
    public boolean enabled = true;
    /** The text colour. */
    public int textColor = Color.DKGRAY;
    /** The text size in dp. */
    public float textSize = 10f;

    public void setTextSize(float size) {
        textSize = size;
    }
}
