/*
 * A single static call that changes how a window lays out around the system bars.
 */
package compat;

import android.view.Window;

import androidx.core.view.WindowCompat;

/**
 * Lets a screen draw edge to edge (API 30+): the screens pad their root view by the system bars'
 * insets themselves.
 */
public final class WindowUtils {

    private WindowUtils() {
    }

    public static void setupWindow(Window window) {
        // false stops the window from insetting its content for the bars.
        WindowCompat.setDecorFitsSystemWindows(window, false);
    }
}
