/*
 * Signs a user in with a two-step exchange and then hands off to a campus-specific main screen. A
 * login press sends the encoded id to /xml_user_key.php. onResult takes the returned secKey,
 * encrypts the typed password with it and calls LibraryApi.login. On a successful
 * /xml_login_new.php reply it keeps the profile fields and asks Firebase for a push token. When a
 * /xml_pushkey_insert.php result or error arrives, saveLoginPrefsAndGoMain stores the session and
 * opens the main screen. The fields carry state from one callback to the next, so these steps only
 * work in this order.
 */
package com.jaldevex.gwnu.ui.login;

import compat.WindowUtils;

import com.jaldevex.gwnu.util.InsetsListener;

import push.TokenSuccessListener;

import compat.ViewUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.firebase.messaging.FirebaseMessaging;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.BaseActivity;
import com.jaldevex.gwnu.ui.common.WebViewActivity;
import com.jaldevex.gwnu.ui.main.MainActivityGang;
import com.jaldevex.gwnu.ui.main.MainActivityWon;

import com.jaldevex.gwnu.util.CryptoUtil;

import app.model.AddressResult;
import app.model.CodeResult;
import app.model.ResultData;

import com.android.volley.Request;
import net.ApiCallback;
import net.LibraryApi;
import net.RequestParams;

import app.parser.ResponseParser;

import com.jaldevex.gwnu.data.AppPreferences;

public class LoginActivity extends BaseActivity implements ApiCallback, View.OnClickListener {
    public static final int DEFAULT_VALUE = 0;

    public EditText idInput, passwordInput;
    public CheckBox campusCheck, campusOtherCheck, savePasswordCheck;

    /**
     * Extras from the launching intent, replaced by onNewIntent and passed on unchanged to the
     * main screen.
     */
    public Bundle launchExtras;

    /**
     * Holds the secKey from the latest successful /xml_user_key.php reply, which is the key the
     * typed password is encrypted with.
     */
    public String sessionKey;
    public String pushToken;

    /**
     * userId holds the CryptoUtil-encoded id rather than the typed text, and the same value goes
     * to both the key request and login. password keeps the raw typed text until onResult encrypts
     * it.
     */
    public String userId;
    public String password;
    /**
     * These profile values are filled only by a successful /xml_login_new.php reply and are
     * written to preferences by saveLoginPrefsAndGoMain.
     */
    public String userType;
    public String soneUserId;
    public String userName;
    public String realId;
    public String authKey;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_login);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
        ViewUtils.setInsetsListener(findViewById(R.id.newLayout), new InsetsListener(19));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        campusCheck      = findViewById(R.id.campusCheck);
        campusOtherCheck = findViewById(R.id.campusOtherCheck);
        idInput          = findViewById(R.id.idInput);
        passwordInput    = findViewById(R.id.passwordInput);
        savePasswordCheck= findViewById(R.id.savePassword);

        findViewById(R.id.loginButton).setOnClickListener(this);
        findViewById(R.id.checkLayout).setOnClickListener(this);
        findViewById(R.id.campusLayout).setOnClickListener(this);
        findViewById(R.id.campusOtherLayout).setOnClickListener(this);
        findViewById(R.id.btnInformation).setOnClickListener(this);

        // The two campus boxes start in opposite states, and onClick always flips both together,
        // so exactly one of them stays checked.
        campusCheck.setChecked(true);
        campusOtherCheck.setChecked(false);

        // Registers for LibraryApi result callbacks. onDestroy removes the registration so the
        // shared instance no longer calls back into this activity.
        LibraryApi.getInstance().addListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            launchExtras = intent.getExtras();
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            launchExtras = intent.getExtras();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LibraryApi.getInstance().removeListener(this);
    }

    /**
     * Stores the login result and replaces this screen with the main screen for the chosen campus.
     * It must run only after onResult has filled userId, realId, userType, soneUserId, userName
     * and authKey, otherwise those fields are still null. The password is written only when the
     * save box is checked, and the same box drives setAutoLogin.
     */
    public final void saveLoginPrefsAndGoMain() {
        boolean saveLoginPwd = ((CheckBox) findViewById(R.id.savePassword)).isChecked();
        AppPreferences prefs = AppPreferences.getInstance(getApplicationContext());
        prefs.setAutoLogin(saveLoginPwd);
        prefs.putString("pref_user_id", userId);
        prefs.putString("pref_real_id", realId);
        // Campus code is K when the first campus box is checked and W otherwise; the same rule
        // picks the main screen below.
        prefs.putString("pref_campus_gb", campusCheck.isChecked() ? "K" : "W");
        prefs.putString("pref_sinbun", userType);
        prefs.putString("sone_user_id", soneUserId);
        prefs.putString("pref_user_name", CryptoUtil.encode(userName));
        prefs.putString("pref_auth_key", authKey);
        if (saveLoginPwd) {
            prefs.putString("pref_user_pwd", CryptoUtil.encode(passwordInput.getText().toString()));
        }

        Log.i("MIN", "getCampusGb : " + (campusCheck.isChecked() ? "K" : "W"));

        String campusGb = campusCheck.isChecked() ? "K" : "W";
        if (campusGb.equals("K")) {
            launchActivityWithFlags(MainActivityGang.class, launchExtras, -1);
        } else {
            launchActivityWithFlags(MainActivityWon.class, launchExtras, -1);
        }
        // Finishing removes the login screen, so Back from the main screen does not return here.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginButton:
                String id = idInput.getText().toString();
                String pw = passwordInput.getText().toString();
                // An empty id is reported before an empty password, so each press shows at most
                // one message.
                if (TextUtils.isEmpty(id)) {
                    showMessageRes(R.string.msg_input_id);
                } else if (TextUtils.isEmpty(pw)) {
                    showMessageRes(R.string.msg_input_password);
                } else {
                    // The encoded id is kept in userId because the login call in onResult must
                    // send the same value.
                    userId = CryptoUtil.encode(id);
                    password = pw;
                    // The progress indicator stays up across the whole chain. Each failure branch
                    // and the final push-key step dismiss it.
                    showProgress();
                    LibraryApi api = LibraryApi.getInstance();
                    RequestParams params = new RequestParams();
                    params.addParam("user_id", userId);
                    api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA" + "/xml_user_key.php", params, "/xml_user_key.php");
                }
                break;

            case R.id.campusLayout:
            case R.id.campusOtherLayout:
                // Either row flips both boxes and keeps them opposite, so tapping the campus that
                // is already selected switches to the other one.
                campusCheck.setChecked(!campusCheck.isChecked());
                campusOtherCheck.setChecked(!campusOtherCheck.isChecked());
                break;

            case R.id.checkLayout:
                savePasswordCheck.setChecked(!savePasswordCheck.isChecked());
                break;

            case R.id.btnInformation:
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://203.0.113.10/mobile/MA" + "/info/information.html");
                launchActivityWithFlags(WebViewActivity.class, bundle, -1);
                break;
        }
    }

    @Override
    public final void onResult(String path, String rawData) {
        // Results that arrive after finish() are dropped, so a closing screen starts no message or
        // navigation.
        if (isFinishing()) {
            return;
        }
        if ("/xml_user_key.php".equals(path)) {
            CodeResult codeResult = ResponseParser.parse(path, rawData, CodeResult.class);
            // A resultCode of "0" means success on every path here. Any other code ends the chain
            // with a message.
            if ("0".equals(codeResult.resultCode)) {
                sessionKey = codeResult.secKey;
                // The raw password, encrypted with this secKey, is passed to login. The chain
                // continues when a /xml_login_new.php result arrives.
                LibraryApi.getInstance().login(userId, CryptoUtil.encrypt(password, sessionKey));
            } else {
                showMessageRes(R.string.msg_login_fail);
                dismissProgress();
            }
        } else if ("/xml_login_new.php".equals(path)) {
            AddressResult addressResult = ResponseParser.parse(path, rawData, AddressResult.class);
            if ("0".equals(addressResult.resultCode)) {
                userType = addressResult.userType;
                soneUserId = addressResult.soneUserId;
                userName = addressResult.userName;
                realId = addressResult.realId;
                authKey = addressResult.authKey;

                AppPreferences.getInstance(getApplicationContext());
                // The progress indicator is left showing. The flow resumes when a
                // /xml_pushkey_insert.php result or error arrives.
                FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new TokenSuccessListener(4, this));
            } else {
                showMessage(addressResult.resultMessage);
                dismissProgress();
            }
        } else if ("/xml_pushkey_insert.php".equals(path)) {
            ResultData result = ResponseParser.parse(path, rawData, ResultData.class);
            // The token is stored only on success, but login completes either way because the
            // credentials were already accepted.
            if ("0".equals(result.resultCode)) {
                AppPreferences.getInstance(getApplicationContext()).setPushToken(pushToken);
            }
            saveLoginPrefsAndGoMain();
            dismissProgress();
        }
    }

    @Override
    public final void onError(String path) {
        if (isFinishing()) {
            return;
        }
        // Key or login failures keep the user on this screen with a generic failure message. A
        // push-key failure still completes login.
        if ("/xml_user_key.php".equals(path) || "/xml_login_new.php".equals(path)) {
            showMessageRes(R.string.msg_login_fail);
        } else if ("/xml_pushkey_insert.php".equals(path)) {
            saveLoginPrefsAndGoMain();
        }
        // Runs for every path, including paths not listed, so the indicator never stays up after
        // an error.
        dismissProgress();
    }
}
