/*
 * Thin wrapper over Color.parseColor, which throws IllegalArgumentException for text it cannot
 * parse.
 */
package com.jaldevex.gwnu.util;

import android.graphics.Color;

/**
 * Colours written as "#rrggbb".
 */
public final class ColorParser {
    private ColorParser() {
    }

    public static int parse(String color) {
        return Color.parseColor(color);
    }
}
