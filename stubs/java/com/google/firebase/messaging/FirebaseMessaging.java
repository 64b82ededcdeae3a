// Stand-in for Firebase Cloud Messaging's client (Google's service, which can't be had here): the install's push
// token, made once for this install and kept in its own preferences, handed out through a Task as the real
// client does.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.jaldevex.gwnu.MyApplication;

import java.util.UUID;

public final class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null || instance.context != MyApplication.instance.getApplicationContext()) {
            instance = new FirebaseMessaging(MyApplication.instance);
        }
        return instance;
    }

    /** This install's token: made on first use, the same afterwards. */
    public Task<String> getToken() {
        SharedPreferences prefs = context.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        return Tasks.forResult(token);
    }
}
