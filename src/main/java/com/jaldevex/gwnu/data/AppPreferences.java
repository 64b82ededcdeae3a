/*
 * PrefEditor cached for the whole process behind a synchronized getInstance.
 */
package com.jaldevex.gwnu.data;

import android.content.Context;

/**
 * One PrefEditor over the application context.
 */
public final class AppPreferences extends PrefEditor {
    private static AppPreferences instance;

    private final Context context;

    private AppPreferences(Context context) {
        super(context);
        this.context = context;
    }

    public static synchronized AppPreferences getInstance(Context context) {
        // Only the application context is kept, so an Activity passed in is never held beyond its
        // own life.
        Context app = context.getApplicationContext();
        // A new object is made only on first use or when the application context differs from the
        // cached one. Otherwise every caller shares one instance.
        if (instance == null || instance.context != app) {
            instance = new AppPreferences(app);
        }
        return instance;
    }
}
