/*
 * Typed getters and setters over one SharedPreferences file, each tied to a fixed key.
 */
package com.jaldevex.gwnu.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings file.
 */
public class PrefEditor {
    public final SharedPreferences preferences;

    public PrefEditor(Context context) {
        // MODE_PRIVATE keeps the file to this app alone.
        preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public final String getUserId() {
        // A missing key reads as an empty string, never null, so callers test for emptiness rather
        // than null.
        return preferences.getString("pref_user_id", "");
    }

    public final String getRealId() {
        return preferences.getString("pref_real_id", "");
    }

    /**
     * The campus code, "K" or "W".
     */
    public final String getCampus() {
        return preferences.getString("pref_campus_gb", "");
    }

    public final void setAutoLogin(boolean autoLogin) {
        putBoolean("pref_auto_login", autoLogin);
    }

    public final void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background. A read right after
        // sees the new value, but the disk write can be lost if the process dies first.
        preferences.edit().putString(key, value).apply();
    }

    public final void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Stores the push token; "" on logout.
     */
    public final void setPushToken(String token) {
        putString("pref_push_token", token);
    }
}
