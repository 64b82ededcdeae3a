package com.jaldevex.gwnu;

import android.app.Application;
import android.content.Context;

import net.LibraryApi;

/**
 * The application: keeps itself for the screens and services that need a context, and starts the network layer.
 */
public class MyApplication extends Application {
    public static MyApplication instance;
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        LibraryApi.getInstance().init(this);
    }
}
