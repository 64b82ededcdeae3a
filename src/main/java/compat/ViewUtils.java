package compat;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;

/**
 * Hands a view's window insets to a listener. All five names do the same thing.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void setInsetsListener(View view, OnApplyWindowInsetsListener listener) {
        ViewCompat.setOnApplyWindowInsetsListener(view, listener);
    }

    public static void applyInsets(View view, OnApplyWindowInsetsListener listener) {
        setInsetsListener(view, listener);
    }

    public static void setOnApplyInsets(View view, OnApplyWindowInsetsListener listener) {
        setInsetsListener(view, listener);
    }

    public static void applySystemInsets(View view, OnApplyWindowInsetsListener listener) {
        setInsetsListener(view, listener);
    }

    public static void setWindowInsetsListener(View view, OnApplyWindowInsetsListener listener) {
        setInsetsListener(view, listener);
    }
}
