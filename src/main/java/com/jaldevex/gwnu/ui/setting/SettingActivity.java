/*
 * Settings screen for push notification choices, the smart key (beacon scan) toggle, links to the
 * help, notice and preferred seat screens, and logout. Push boxes are first filled from stored
 * preferences, then replaced by the server list from xml_my_push_setting_list.php. Each push box
 * tap changes the box first and uploads the full set. Preferences are written only after the
 * server accepts, and a failure reloads the boxes from preferences, so the stored values are
 * always the last accepted state. The smart key flag is kept only locally and is tied to location
 * permission; logout clears the stored login once the push key reply succeeds.
 */
package com.jaldevex.gwnu.ui.setting;

import compat.WindowUtils;

import request.ParamsFactory;

import chart.AxisLabelFormatter;

import dialog.AlertDialogBuilder;

import compat.ViewUtils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.beacon.BeaconScanService;
import app.model.ResultData;
import app.model.TransferResult;
import app.parser.ResponseParser;
import app.ui.helper.ViewDispatcher;

import com.jaldevex.gwnu.MyApplication;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.BaseGangActivity;
import com.jaldevex.gwnu.ui.login.LoginActivity;

import java.util.ArrayList;

import com.android.volley.Request;
import net.ApiCallback;
import net.LibraryApi;
import net.RequestParams;

import com.jaldevex.gwnu.util.ContextColors;

import permission.PermissionHelper;

import com.jaldevex.gwnu.data.AppPreferences;
import com.jaldevex.gwnu.data.PrefEditor;

public class SettingActivity extends BaseGangActivity implements ApiCallback, View.OnClickListener {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Local-only setting: onClick and onResume write it straight to preferences, and it is never
     * part of the push upload.
     */
    public CheckBox idCardSmartBox;
    /**
     * Taken from the libGB extra; "W" hides the smart key row.
     */
    public String libraryGroup;
    public CheckBox noticePushBox;
    public CheckBox preferSeatPushBox;
    public CheckBox returnSeatPushBox;
    public CheckBox seatAlarmBox;
    public CheckBox selectAllBox;
    /**
     * The three seat push boxes that select-all drives; the notice box is not among them.
     */
    public final ArrayList<CheckBox> seatBoxes = new ArrayList<>();

    /**
     * Select-all is checked exactly when every seat box is; one unchecked box unchecks it.
     */
    public final void updateSelectAll() {
        boolean allChecked = true;
        for (CheckBox box : this.seatBoxes) {
            if (!box.isChecked()) {
                allChecked = false;
                break;
            }
        }
        this.selectAllBox.setChecked(allChecked);
    }

    /**
     * Restores all five boxes from preferences, each defaulting to false. It runs at start and as
     * the rollback after a failed upload.
     */
    public final void loadSettings() {
        PrefEditor prefs = AppPreferences.getInstance(getApplicationContext());
        this.preferSeatPushBox.setChecked(prefs.preferences.getBoolean("pref_prefer_seat_push_setting", false));
        this.returnSeatPushBox.setChecked(prefs.preferences.getBoolean("pref_return_seat_push_setting", false));
        this.seatAlarmBox.setChecked(prefs.preferences.getBoolean("pref_seat_alarm_push_setting", false));
        SharedPreferences sharedPreferences = prefs.preferences;
        this.noticePushBox.setChecked(sharedPreferences.getBoolean("pref_normal_notice_push_setting", false));
        this.idCardSmartBox.setChecked(sharedPreferences.getBoolean("pref_idcard_smart_open_setting", false));
        updateSelectAll();
    }

    /**
     * Writes only the four push boxes; the smart key flag is written separately. Called only after
     * the server confirms, so the stored values stay the last accepted state.
     */
    public final void saveSettings() {
        PrefEditor prefs = AppPreferences.getInstance(getApplicationContext());
        prefs.putBoolean("pref_prefer_seat_push_setting", this.preferSeatPushBox.isChecked());
        prefs.putBoolean("pref_return_seat_push_setting", this.returnSeatPushBox.isChecked());
        prefs.putBoolean("pref_seat_alarm_push_setting", this.seatAlarmBox.isChecked());
        prefs.putBoolean("pref_normal_notice_push_setting", this.noticePushBox.isChecked());
    }

    public final void toggleBox(CheckBox box) {
        box.setChecked(!box.isChecked());
        updateSelectAll();
    }

    /**
     * Sends the whole current state, not just the box that changed, as one pipe-joined pushID.
     */
    public final void uploadPushSettings() {
        showProgress();
        boolean preferSeat = this.preferSeatPushBox.isChecked();
        boolean returnSeat = this.returnSeatPushBox.isChecked();
        boolean seatAlarm = this.seatAlarmBox.isChecked();
        boolean noticePush = this.noticePushBox.isChecked();

        // The separator is added only when something is already present, and the order is always
        // P003, P001, P002, P004. Example: prefer and alarm on gives "" then "P003" then
        // "P003|P002".
        String choosePush = "";
        if (preferSeat) choosePush = "P003";
        if (returnSeat) choosePush += (TextUtils.isEmpty(choosePush) ? "" : "|") + "P001";
        if (seatAlarm) choosePush += (TextUtils.isEmpty(choosePush) ? "" : "|") + "P002";
        if (noticePush) choosePush += (TextUtils.isEmpty(choosePush) ? "" : "|") + "P004";

        LibraryApi api = LibraryApi.getInstance();
        RequestParams params = ParamsFactory.newParams(api);
        params.addParam("real_id", api.session.getUserId());
        params.addParam("campus_gb", api.session.getCampus());
        // With every box off, no pushID parameter is sent at all.
        if (!TextUtils.isEmpty(choosePush)) {
            params.addParam("pushID", choosePush);
        }
        api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA".concat("/xml_my_push_setting_insert.php"), params,
                "/xml_my_push_setting_insert.php");
    }

    @Override
    public final void onResult(String job, String result) {
        if (!isFinishing()) {
            // The server list drives the boxes: each item's pushId picks a box, and a pushUse of
            // "Y" in any case checks it. Unknown ids are skipped, and ids missing from the list
            // leave their box unchecked.
            if ("/xml_my_push_setting_list.php".equals(job)) {
                TransferResult transferResult = ResponseParser.parse(job, result, TransferResult.class);
                if ("0".equals(transferResult.resultCode)) {
                    ArrayList<TransferResult.TransferRequest> items = transferResult.items;
                    // An empty list keeps the boxes as loaded from preferences and saves nothing.
                    if (!items.isEmpty()) {
                        boolean preferSeat = false;
                        boolean returnSeat = false;
                        boolean seatAlarm = false;
                        boolean noticePush = false;
                        for (TransferResult.TransferRequest request : items) {
                            String label = request.pushId;
                            switch (label) {
                                case "P001":
                                    returnSeat = "Y".equalsIgnoreCase(request.pushUse);
                                    break;
                                case "P002":
                                    seatAlarm = "Y".equalsIgnoreCase(request.pushUse);
                                    break;
                                case "P003":
                                    preferSeat = "Y".equalsIgnoreCase(request.pushUse);
                                    break;
                                case "P004":
                                    noticePush = "Y".equalsIgnoreCase(request.pushUse);
                                    break;
                                default:
                                    break;
                            }
                        }
                        this.preferSeatPushBox.setChecked(preferSeat);
                        this.returnSeatPushBox.setChecked(returnSeat);
                        this.seatAlarmBox.setChecked(seatAlarm);
                        this.noticePushBox.setChecked(noticePush);
                        updateSelectAll();
                        // Saved so that the next loadSettings matches the server.
                        saveSettings();
                    }
                } else {
                    showMessageRes(R.string.alert_fail);
                }
                dismissProgress();
            } else if (job.startsWith("/xml_my_push_setting_insert.php")) {
                ResultData resultData = ResponseParser.parse(job, result, ResultData.class);
                if ("0".equals(resultData.resultCode)) {
                    saveSettings();
                } else {
                    showMessageRes(R.string.alert_fail);
                    // Rollback: the box was toggled before the upload, so a failure restores every
                    // box from preferences.
                    loadSettings();
                }
                dismissProgress();
                return;
            } else if ("/xml_pushkey_insert.php".equals(job)) {
                ResultData resultData = ResponseParser.parse(job, result, ResultData.class);
                dismissProgress();
                if ("0".equals(resultData.resultCode)) {
                    // A successful push key reply completes logout: auto login is turned off and
                    // the stored id and token are emptied. The login screen then starts in a new
                    // task with the old one cleared, so Back cannot return here.
                    AppPreferences prefs = AppPreferences.getInstance(getApplicationContext());
                    prefs.setAutoLogin(false);
                    prefs.putString("pref_user_id", "");
                    prefs.setPushToken("");
                    launchActivityWithFlags(LoginActivity.class, null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    finish();
                    return;
                }
                showMessageRes(R.string.alert_fail);
            }
        }
    }

    @Override
    public final void onError(String job) {
        // Only the three jobs this screen sends are handled; a failure shows the generic alert and
        // closes the progress.
        if (!isFinishing() && ("/xml_my_push_setting_list.php".equals(job) || job.startsWith("/xml_my_push_setting_insert.php") || "/xml_pushkey_insert.php".equals(job))) {
            showMessageRes(R.string.alert_fail);
            dismissProgress();
            // Only an upload failure needs the rollback, because the other jobs changed no boxes.
            if (job.startsWith("/xml_my_push_setting_insert.php")) {
                loadSettings();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Logout is handled in the else branch at the end.
        if (id != R.id.btnLogout) {
            switch (id) {
                case R.id.row_all:
                    // Flips select-all and forces the three seat boxes to its new state. With two
                    // of three checked and select-all off, one tap turns all three on, then
                    // uploads.
                    this.selectAllBox.setChecked(!this.selectAllBox.isChecked());
                    for (CheckBox box : this.seatBoxes) {
                        box.setChecked(this.selectAllBox.isChecked());
                    }
                    uploadPushSettings();
                    return;
                case R.id.row_prefer:
                    toggleBox(this.preferSeatPushBox);
                    uploadPushSettings();
                    return;
                default:
                    switch (id) {
                        case R.id.row_return:
                            toggleBox(this.returnSeatPushBox);
                            uploadPushSettings();
                            return;
                        case R.id.row_alarm:
                            toggleBox(this.seatAlarmBox);
                            uploadPushSettings();
                            return;
                        case R.id.row_notice:
                            toggleBox(this.noticePushBox);
                            uploadPushSettings();
                            return;
                        case R.id.row_smart:
                            String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
                            boolean hasPermission = true;
                            // Before API level M, location permission is granted at install, so
                            // hasPermission stays true.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                int result = ContextColors.checkPermission(this, permissions[0]);
                                if (result != PackageManager.PERMISSION_GRANTED) {
                                    // After an earlier denial a rationale dialog is shown instead
                                    // of the system prompt. In both branches the box is left
                                    // unchanged on this tap.
                                    if (shouldShowRequestPermissionRationale(permissions[0])) {
                                        String string = getString(R.string.setting_smart_key_context2);
                                        AxisLabelFormatter listener = new AxisLabelFormatter(16, this);
                                        new AlertDialogBuilder(this, 18, null, string, R.string.alert_refuse, R.string.alert_confirm, listener).show();
                                    } else {
                                        PermissionHelper.requestPermissions(500, this, permissions);
                                    }
                                    hasPermission = false;
                                }
                            }
                            if (hasPermission) {
                                this.idCardSmartBox.setChecked(!this.idCardSmartBox.isChecked());
                                PrefEditor prefs = AppPreferences.getInstance(getApplicationContext());
                                prefs.putBoolean("pref_idcard_smart_open_setting", this.idCardSmartBox.isChecked());
                                // Turning the flag on starts BeaconScanService unless it is
                                // already running; turning it off stops the service.
                                if (this.idCardSmartBox.isChecked()) {
                                    // Start the beacon scan service only when it is not already running
                                    boolean isRunning = false;
                                    ActivityManager manager = (ActivityManager) MyApplication.instance.getSystemService(Context.ACTIVITY_SERVICE);
                                    // Running services are matched by class name to find an
                                    // instance that is already running.
                                    for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
                                        if (BeaconScanService.class.getName().equals(info.service.getClassName())) {
                                            isRunning = true;
                                            break;
                                        }
                                    }
                                    if (!isRunning) {
                                        startService(new Intent(this, BeaconScanService.class));
                                        return;
                                    }
                                    return;
                                }
                                stopService(new Intent(getApplicationContext(), BeaconScanService.class));
                                return;
                            } else {
                                return;
                            }
                        default:
                            switch (id) {
                                case R.id.setting_help_text:
                                    launchActivityWithFlags(HelpActivity.class, null, -1);
                                    return;
                                case R.id.setting_notice_text:
                                    launchActivityWithFlags(NoticeActivity.class, null, -1);
                                    return;
                                case R.id.setting_seat_text:
                                    launchActivityWithFlags(PreferSeatActivity.class, null, -1);
                                    return;
                                default:
                                    return;
                            }
                    }
            }
        } else {
            showProgress();
            LibraryApi.getInstance().registerPushKey(AppPreferences.getInstance(getApplicationContext()).getUserId(), "");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_setting);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
        ViewUtils.setInsetsListener(findViewById(R.id.content), new ViewDispatcher(6));
        new Bundle();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // libGB stays null when absent, which leaves the smart key row visible.
                this.libraryGroup = extras.getString("libGB");
            }
        }
        RelativeLayout smartKeyLayout = findViewById(R.id.wifi_auto_layout);
        Log.i("KW", "mLibGB : " + this.libraryGroup);
        // Campus group "W" hides the smart key row, so its box cannot be toggled from this screen.
        if ("W".equals(this.libraryGroup)) {
            smartKeyLayout.setVisibility(View.GONE);
        }
        this.selectAllBox = findViewById(R.id.check_all);
        this.preferSeatPushBox = findViewById(R.id.check_prefer);
        this.returnSeatPushBox = findViewById(R.id.check_return);
        this.seatAlarmBox = findViewById(R.id.check_alarm);
        this.noticePushBox = findViewById(R.id.check_notice);
        this.idCardSmartBox = findViewById(R.id.check_smart);
        // The notice box is left out of seatBoxes, so select-all neither sets it nor depends on
        // it.
        this.seatBoxes.add(this.preferSeatPushBox);
        this.seatBoxes.add(this.returnSeatPushBox);
        this.seatBoxes.add(this.seatAlarmBox);
        findViewById(R.id.row_all).setOnClickListener(this);
        findViewById(R.id.row_prefer).setOnClickListener(this);
        findViewById(R.id.row_return).setOnClickListener(this);
        findViewById(R.id.row_alarm).setOnClickListener(this);
        findViewById(R.id.row_notice).setOnClickListener(this);
        findViewById(R.id.row_smart).setOnClickListener(this);
        findViewById(R.id.setting_seat_text).setOnClickListener(this);
        findViewById(R.id.setting_notice_text).setOnClickListener(this);
        findViewById(R.id.setting_help_text).setOnClickListener(this);
        findViewById(R.id.btnLogout).setOnClickListener(this);
        // Preferences fill the boxes at once, and the server list requested below then overwrites
        // them.
        loadSettings();

        TextView versionView = findViewById(R.id.btnSettingList);
        Context context = getApplicationContext();
        // Stays empty when the package lookup fails, so the version label shows nothing.
        String versionStr = "";
        try {
            versionStr = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionView.setText(versionStr);

        // The listener is added before the request so that the list reply reaches onResult.
        LibraryApi.getInstance().addListener(this);
        showProgress();
        LibraryApi api = LibraryApi.getInstance();
        RequestParams params = new RequestParams();
        params.addParam("real_id", api.session.getUserId());
        params.addParam("campus_gb", api.session.getCampus());
        api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA".concat("/xml_my_push_setting_list.php"), params,
                "/xml_my_push_setting_list.php");
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (actionBarGang != null) {
            actionBarGang.setBackTitle(R.string.setting_menu);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Location permission is checked again on every resume. If it was revoked in the meantime,
        // the smart key is switched off, saved, and its scan service stopped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextColors.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            this.idCardSmartBox.setChecked(false);
            PrefEditor prefs = AppPreferences.getInstance(getApplicationContext());
            prefs.putBoolean("pref_idcard_smart_open_setting", this.idCardSmartBox.isChecked());
            stopService(new Intent(getApplicationContext(), BeaconScanService.class));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LibraryApi.getInstance().removeListener(this);
    }
}
