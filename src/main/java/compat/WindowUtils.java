package compat;

import android.view.Window;

import androidx.core.view.WindowCompat;

/**
 * Lets a screen draw edge to edge (API 30+): the screens pad their root view by the system bars'
 * insets themselves. All five names do the same thing.
 */
public final class WindowUtils {

    private WindowUtils() {
    }

    public static void setupWindow(Window window) {
        WindowCompat.setDecorFitsSystemWindows(window, false);
    }

    public static void configure(Window window) {
        setupWindow(window);
    }

    public static void configureWindow(Window window) {
        setupWindow(window);
    }

    public static void setStatusBarStyle(Window window) {
        setupWindow(window);
    }

    public static void setTransparentStatusBar(Window window) {
        setupWindow(window);
    }
}
