/*
 * Robolectric tests cover the settings screen against a fresh server per test. The push boxes are
 * saved both in local preferences and on the server, and a refused save rolls them back. The tests
 * also cover logout, the smart key toggle that starts or stops the beacon scan depending on
 * location permission, and campus W hiding the Wi-Fi row. openSettings is also used by the other
 * settings tests: it logs in, opens the screen with the campus as libGB, and settles.
 * serverChoices reads the saved choices back by opening a second screen.
 */
package com.jaldevex.gwnu.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaldevex.gwnu.AppHost;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.data.AppPreferences;
import com.jaldevex.gwnu.ui.login.LoginActivity;

import app.beacon.BeaconScanService;

import libraryserver.LibraryServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * The server is kept so per-user state, such as the push key around logout, can be queried
     * directly.
     */
    LibraryServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    /** Settings of a logged-in user, as the menu opens them, after the push list is in. */
    static Activity openSettings(String id, String password, boolean campusK) throws Exception {
        AppHost.logIn(id, password, campusK, false);
        // libGB follows campusK: K when it is true, W otherwise.
        Activity settings = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .putExtra("libGB", campusK ? "K" : "W"));
        AppHost.settle();
        return settings;
    }

    static boolean checked(Activity screen, int box) {
        return ((CheckBox) screen.findViewById(box)).isChecked();
    }

    /** The boxes the stand-in now holds on, read through a fresh settings screen. */
    static String serverChoices() throws Exception {
        Activity again = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        AppHost.settle();
        // The booleans are joined in the order return, alarm, prefer, notice. For example, alarm
        // and notice off gives truefalsetruefalse. check_all is not part of the string.
        return "" + checked(again, R.id.check_return) + checked(again, R.id.check_alarm)
                + checked(again, R.id.check_prefer) + checked(again, R.id.check_notice);
    }

    @Test
    public void eachPushBoxIsSentAndKeptOnItsOwn() throws Exception {
        Activity settings = openSettings("20231001", "kpass1", true);
        // Right after login, both the all box and the notice box are on.
        assertTrue(checked(settings, R.id.check_all) && checked(settings, R.id.check_notice));
        AppHost.click(settings, R.id.row_alarm);
        AppHost.settle();
        AppHost.click(settings, R.id.row_notice);
        AppHost.settle();
        // With alarm and notice off the all box is off too, while return and prefer stay on.
        assertFalse(checked(settings, R.id.check_all));
        // Each getBoolean default is the opposite of the expected value, so a missing key fails
        // the assertion instead of passing by default.
        assertFalse(AppHost.prefs().getBoolean("pref_seat_alarm_push_setting", true));
        assertTrue(AppHost.prefs().getBoolean("pref_return_seat_push_setting", false));
        assertFalse(AppHost.prefs().getBoolean("pref_normal_notice_push_setting", true));
        assertEquals("truefalsetruefalse", serverChoices());
        AppHost.click(settings, R.id.row_notice);
        AppHost.settle();
        assertEquals("truefalsetruetrue", serverChoices());
        // The all row turns every box back on, and the server then reports four trues.
        AppHost.click(settings, R.id.row_all);
        AppHost.settle();
        assertEquals("truetruetruetrue", serverChoices());
        // The version row shows the installed package's versionName.
        assertEquals(RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                settings.getPackageName(), 0).versionName, ((TextView) settings.findViewById(R.id.btnSettingList)).getText().toString());
    }

    @Test
    public void aRefusedSaveRestoresTheBoxes() throws Exception {
        Activity settings = openSettings("20231001", "kpass1", true);
        AppHost.click(settings, R.id.row_alarm);
        AppHost.settle();
        // The stored user id is swapped for one the server then refuses, so the saves that follow
        // fail.
        AppPreferences.getInstance(settings).putString("pref_user_id", "99999999");
        // Two taps are made before a single settle. Both saves fail, and the boxes return to their
        // state before the taps: return and notice on, alarm and all off.
        AppHost.click(settings, R.id.row_return);
        AppHost.click(settings, R.id.row_notice);
        AppHost.settle();
        assertEquals(settings.getString(R.string.alert_fail), AppHost.shownMessage());
        assertTrue(checked(settings, R.id.check_return) && checked(settings, R.id.check_notice));
        assertFalse(checked(settings, R.id.check_alarm) || checked(settings, R.id.check_all));
    }

    @Test
    public void logoutClearsTheLoginAndOpensLogin() throws Exception {
        Activity settings = openSettings("20231001", "kpass1", true);
        // The server holds a push key for the user after login, and logout must remove it.
        assertNotNull(server.pushKey("20231001"));
        AppHost.click(settings, R.id.btnLogout);
        AppHost.settle();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The flags must be exactly NEW_TASK plus CLEAR_TASK, so the login screen replaces the
        // whole task and Back cannot return to settings.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertNull(server.pushKey("20231001"));
        // This assertion tells a cleared id from a removed key, because a removed key would return
        // the null default.
        assertEquals("", AppHost.prefs().getString("pref_user_id", null));
        assertFalse(AppHost.prefs().getBoolean("pref_auto_login", true));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void smartKeyAsksForLocationThenStartsAndStopsTheScan() throws Exception {
        Activity settings = openSettings("20231001", "kpass1", true);
        // With the rationale flag set, the first tap shows the explanation dialog before any
        // permission request.
        shadowOf(settings.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        AppHost.click(settings, R.id.row_smart);
        assertEquals(settings.getString(R.string.setting_smart_key_context2), AppHost.shownMessage());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // OK on the explanation leads to the location permission request. Nothing is granted yet,
        // so the box stays off and no service starts.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(checked(settings, R.id.check_smart));
        assertNull(shadowOf(settings).getNextStartedService());

        // Once permission is granted, each tap flips the preference and starts or stops
        // BeaconScanService.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppHost.click(settings, R.id.row_smart);
        assertTrue(AppHost.prefs().getBoolean("pref_idcard_smart_open_setting", false));
        assertEquals(BeaconScanService.class.getName(), shadowOf(settings).getNextStartedService().getComponent().getClassName());
        AppHost.click(settings, R.id.row_smart);
        assertFalse(AppHost.prefs().getBoolean("pref_idcard_smart_open_setting", true));
        assertEquals(BeaconScanService.class.getName(), shadowOf(settings).getNextStoppedService().getComponent().getClassName());

        // The scan is switched on again and permission is then revoked while the screen is open.
        AppHost.click(settings, R.id.row_smart);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Any stop still queued is discarded, so the final check sees only the stop issued when
        // onResume re-checks the permission and turns the box, the preference and the scan off.
        shadowOf(settings).getNextStoppedService();
        ((SettingActivity) settings).onResume();
        assertFalse(checked(settings, R.id.check_smart) || AppHost.prefs().getBoolean("pref_idcard_smart_open_setting", true));
        assertEquals(BeaconScanService.class.getName(), shadowOf(settings).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void campusWHasNoSmartKey() throws Exception {
        Activity settings = openSettings("20222002", "wpass1", false);
        // A campus W login hides the Wi-Fi row entirely: GONE, not merely invisible.
        assertEquals(android.view.View.GONE, settings.findViewById(R.id.wifi_auto_layout).getVisibility());
    }
}
