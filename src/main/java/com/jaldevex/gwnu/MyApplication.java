/*
 * Application subclass that stores itself in a static field when it is created and hands itself to
 * the shared LibraryApi.
 */
package com.jaldevex.gwnu;

import android.app.Application;

import net.LibraryApi;

/**
 * The application: keeps itself for the screens and services that need a context, and starts the network layer.
 */
public class MyApplication extends Application {
    public static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // instance stays null until this runs.
        instance = this;
        LibraryApi.getInstance().init(this);
    }
}
