/*
 * Lets an ActivityPaddingListener be registered where the androidx OnApplyWindowInsetsListener
 * type is expected, by passing every call on to it.
 */
package com.jaldevex.gwnu.util;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import app.ui.widget.ActivityPaddingListener;

/**
 * Pads the view by the system bars' insets on all four sides, as ActivityPaddingListener does for every kind.
 */
public final class InsetsListener implements OnApplyWindowInsetsListener {
    public final int kind;
    private final ActivityPaddingListener padding;

    public InsetsListener(int kind) {
        this.kind = kind;
        // The delegate is built once here with the same kind and reused on every insets pass.
        this.padding = new ActivityPaddingListener(kind);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // The delegate's result is returned unchanged, so whether child views still receive the
        // insets is decided there.
        return padding.onApplyWindowInsets(view, insets);
    }
}
