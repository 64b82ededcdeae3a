/*
 * Registers an androidx insets listener on a view through ViewCompat, which replaces any listener
 * set before.
 */
package compat;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;

/**
 * Hands a view's window insets to a listener.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void setInsetsListener(View view, OnApplyWindowInsetsListener listener) {
        // Passing null removes the current listener.
        ViewCompat.setOnApplyWindowInsetsListener(view, listener);
    }
}
