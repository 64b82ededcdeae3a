/*
 * Static shortcuts to ContextCompat for resource colours and permission checks, which behave the
 * same on every API level.
 */
package com.jaldevex.gwnu.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class ContextColors {

    private ContextColors() {
    }

    public static int getColor(Context context, int colorId) {
        // The colour is resolved through the context and its theme. An unknown id throws
        // Resources.NotFoundException.
        return ContextCompat.getColor(context, colorId);
    }

    /**
     * Returns 0 (PackageManager.PERMISSION_GRANTED) when the permission is granted.
     */
    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
