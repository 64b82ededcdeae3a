package com.jaldevex.gwnu.util;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import net.LibraryApi;
import net.RequestParams;

/**
 * Pads the view by the system bars' insets on all four sides. Every kind does the same thing.
 * Also makes the parameters of a library request.
 */
public final class InsetsListener implements OnApplyWindowInsetsListener {
    public final int kind;

    public InsetsListener(int kind) {
        this.kind = kind;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets padding = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        return insets;
    }

    public static RequestParams createParams(LibraryApi api) {
        return new RequestParams();
    }

    public static RequestParams newParams(LibraryApi api) {
        return new RequestParams();
    }
}
