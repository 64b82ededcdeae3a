/*
 * Shows a splash screen that checks the app version and, when stay-signed-in is set, logs in again
 * with the saved credentials before opening the main screen. onCreate posts the version check.
 * onResult and onError then step through /xml_user_key.php, login and /xml_pushkey_insert.php, and
 * every failure falls back to LoginActivity. Every exit goes through launchAfterSplash, which
 * measures from splashStartTime so the splash lasts at least two seconds whatever the network
 * speed. launchExtras from the starting intent go to whichever screen opens next.
 */
package com.jaldevex.gwnu.ui.main;

import compat.WindowUtils;

import com.jaldevex.gwnu.util.InsetsListener;

import chart.AxisLabelFormatter;

import dialog.DialogHelper;

import push.PushTokenListener;
import push.TokenSuccessListener;

import compat.ViewUtils;

import com.jaldevex.gwnu.util.CryptoUtil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.google.firebase.messaging.FirebaseMessaging;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.BaseActivity;
import com.jaldevex.gwnu.ui.login.LoginActivity;

import java.util.Objects;

import app.model.AddressResult;
import app.model.CodeResult;
import app.model.ResultData;

import com.android.volley.Request;
import net.ApiCallback;
import net.LibraryApi;
import net.RequestParams;

import app.parser.ResponseParser;

import com.jaldevex.gwnu.data.AppPreferences;
import com.jaldevex.gwnu.data.PrefEditor;

public class IntroActivity extends BaseActivity implements ApiCallback {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Extras of the launching intent, passed on unchanged to the next screen.
     */
    public Bundle launchExtras;
    /**
     * Set in onCreate before the first request, so launchAfterSplash can measure how long the
     * splash has been showing.
     */
    public long splashStartTime;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
        ViewUtils.setInsetsListener(findViewById(R.id.newLayout), new InsetsListener(20));

        LibraryApi.getInstance().addListener(this);
        splashStartTime = System.currentTimeMillis();

        LibraryApi api = LibraryApi.getInstance();
        // Stays empty if the package lookup fails, and the empty string is then sent as
        // app_version.
        String appVersion = "";
        try {
            Context context = getApplicationContext();
            appVersion = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.addParam("app_version", appVersion);
        params.addParam("device_gb", "A");
        // What the splash does next depends entirely on the onResult or onError branch for this
        // request.
        api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA" + "/xml_app_version_check.php", params, "/xml_app_version_check.php");
        Intent intent = getIntent();
        Objects.toString(intent);
        if (intent != null) {
            launchExtras = intent.getExtras();
            Objects.toString(launchExtras);
            if(launchExtras != null) {
                for (String key : launchExtras.keySet()) {
                    Object value = launchExtras.get(key);
                    Objects.toString(value);
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LibraryApi.getInstance().removeListener(this);
    }

    // Keeps the splash screen up for at least two seconds before moving on.
    public final void launchAfterSplash(final Class<?> target) {
        long elapsed = System.currentTimeMillis() - splashStartTime;
        // Example: a reply after 500 ms gives a 1500 ms delay, while one after 2500 ms gives 0 and
        // launches on the next pass of the message loop.
        long delay = elapsed >= 2000L ? 0L : 2000L - elapsed;
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                launchActivityWithFlags(target, launchExtras, -1);
                // Finishing removes the splash from the back stack, so Back from the next screen
                // does not return to it.
                finish();
            }
        }, delay);
    }

    @Override
    public final void onResult(String path, String rawData) {
        if (isFinishing()) {
            return;
        }
        if ("/xml_app_version_check.php".equals(path)) {
            ResultData resultData = ResponseParser.parse(path, rawData, ResultData.class);
            // resultCode "1" only shows the update dialog. No navigation starts from this branch.
            if ("1".equals(resultData.resultCode)) {
                DialogHelper.createConfirmDialog(
                        this,
                        getString(R.string.new_update),
                        new AxisLabelFormatter(8, this)).show();
            } else {
                AppPreferences prefs = AppPreferences.getInstance(getApplicationContext());
                // Only when pref_auto_login is set does a silent re-login happen. It starts with
                // the same key request LoginActivity uses, sending the stored user id.
                if (prefs.preferences.getBoolean("pref_auto_login", false)) {
                    String userId = prefs.getUserId();
                    LibraryApi api = LibraryApi.getInstance();
                    RequestParams params = new RequestParams();
                    params.addParam("user_id", userId);
                    api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA" + "/xml_user_key.php", params, "/xml_user_key.php");
                } else {
                    launchAfterSplash(LoginActivity.class);
                }
            }
        } else if ("/xml_login_new.php".equals(path)) {
            AddressResult addressResult = ResponseParser.parse(path, rawData, AddressResult.class);
            if ("0".equals(addressResult.resultCode)) {
                PrefEditor prefs = AppPreferences.getInstance(getApplicationContext());
                // Only the real id and the encoded name are refreshed. The other profile values
                // stay as the last manual login saved them.
                prefs.putString("pref_real_id", addressResult.realId);
                prefs.putString("pref_user_name", CryptoUtil.encode(addressResult.userName));
                // The flow resumes when a /xml_pushkey_insert.php result or error arrives, and the
                // chosen main screen opens from that branch.
                FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new PushTokenListener(this, AppPreferences.getInstance(getApplicationContext()), 5));
            } else {
                launchAfterSplash(LoginActivity.class);
            }
        } else if ("/xml_user_key.php".equals(path)) {
            CodeResult codeResult = ResponseParser.parse(path, rawData, CodeResult.class);
            if ("0".equals(codeResult.resultCode)) {
                String sessionKey = codeResult.secKey;
                AppPreferences prefs = AppPreferences.getInstance(getApplicationContext());
                LibraryApi api = LibraryApi.getInstance();
                String userId = prefs.getUserId();
                // The saved password is Base64-decoded and then encrypted with the new secKey. An
                // empty or missing one skips decoding, and the empty string is encrypted as is.
                String savedPassword = prefs.preferences.getString("pref_user_pwd", "");
                api.login(
                        userId,
                        CryptoUtil.encrypt(!TextUtils.isEmpty(savedPassword)
                                ? new String(Base64.decode(savedPassword.getBytes(), Base64.NO_WRAP))
                                : savedPassword, sessionKey));
            } else {
                launchAfterSplash(LoginActivity.class);
            }
        } else if ("/xml_pushkey_insert.php".equals(path)) {
            ResultData resultData = ResponseParser.parse(path, rawData, ResultData.class);
            if ("0".equals(resultData.resultCode)) {
                FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new TokenSuccessListener(5, this));
            }
            // The main screen is chosen from the stored campus whatever the push result was: K
            // opens MainActivityGang and any other value opens MainActivityWon.
            String campusGb = AppPreferences.getInstance(getApplicationContext()).getCampus();
            if (campusGb.equals("K")) {
                launchAfterSplash(MainActivityGang.class);
            } else {
                launchAfterSplash(MainActivityWon.class);
            }
        }
    }

    @Override
    public final void onError(String path) {
        if (isFinishing()) {
            return;
        }
        // A failed version check is handled like a reply that needs no update, so a network error
        // does not block auto-login.
        if ("/xml_app_version_check.php".equals(path)) {
            AppPreferences prefs = AppPreferences.getInstance(getApplicationContext());
            if (prefs.preferences.getBoolean("pref_auto_login", false)) {
                String userId = prefs.getUserId();
                LibraryApi api = LibraryApi.getInstance();
                RequestParams params = new RequestParams();
                params.addParam("user_id", userId);
                api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA" + "/xml_user_key.php", params, "/xml_user_key.php");
            } else {
                launchAfterSplash(LoginActivity.class);
            }
        } else if ("/xml_login_new.php".equals(path) || "/xml_user_key.php".equals(path)) {
            // Any failure in the re-login chain sends the user to the manual login screen.
            launchAfterSplash(LoginActivity.class);
        } else if ("/xml_pushkey_insert.php".equals(path)) {
            String campusGb = AppPreferences.getInstance(getApplicationContext()).getCampus();
            // Because the comparison is "K".equals, a null stored campus goes to MainActivityWon
            // here.
            if ("K".equals(campusGb)) {
                launchAfterSplash(MainActivityGang.class);
            } else {
                launchAfterSplash(MainActivityWon.class);
            }
        }
    }
}
