/*
 * Robolectric tests of BeaconScanService. Each test starts the service, takes the LE scan callback
 * it registered on the shadow adapter and feeds it hand-built advertisements. A matching beacon
 * must send the widget broadcast and stamp pref_idcard_smart_open_time, no more than once a
 * minute; other UUIDs or frames must do neither. The first test also follows a widget tap into
 * IdCardActivity, and the last checks that destroying the service unregisters the callback.
 */
package app.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jaldevex.gwnu.AppHost;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.data.AppPreferences;
import com.jaldevex.gwnu.ui.widget.IdCardActivity;

import gwnu.idcard.IdCardFragment;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import widget.IdCardWidget;

@RunWith(RobolectricTestRunner.class)
public class BeaconScanServiceTest {
    /**
     * The action IdCardWidget listens for; widgetCalls counts broadcasts that carry it.
     */
    static final String WIDGET = "mmm.slpck.jjnu.action.ID_CARD_WIDGET";
    Application app;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        app = RuntimeEnvironment.getApplication();
        // The scan runs with no screen of the app showing: only the service keeps the process (importance 300).
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
    }

    /** An iBeacon advertisement as the radio hands it on: flags, then Apple's 02 15 frame with the UUID. */
    static byte[] advertisement(String uuid) {
        // Thirty bytes: the 9 header bytes, 16 UUID bytes at indices 9 to 24, four bytes left zero
        // at 25 to 28, and one last byte at 29.
        byte[] record = new byte[30];
        byte[] head = {2, 1, 6, 26, (byte) 0xFF, 0x4C, 0, 2, 0x15};
        System.arraycopy(head, 0, record, 0, head.length);
        // The UUID's 32 hex digits are parsed two at a time. For example, "E2" becomes byte 0xE2
        // (-30 as a Java byte) at index 9.
        String hex = uuid.replace("-", "");
        for (int i = 0; i < 16; i++) {
            record[9 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        record[29] = (byte) -59;
        return record;
    }

    /** Starts the service as Settings does and returns the scan callback the radio stand-in holds. */
    BluetoothAdapter.LeScanCallback startScan() {
        // Create, then startCommand with no flags and start id 1, so the scan callback is
        // registered before the adapter is read below.
        Robolectric.buildService(BeaconScanService.class, new Intent(app, BeaconScanService.class)).create().startCommand(0, 1);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Takes the first registered callback. This relies on there being exactly one, which
        // stoppingTheServiceStopsTheScan checks.
        return shadowOf(adapter).getLeScanCallbacks().iterator().next();
    }

    long widgetCalls() {
        // Counts every broadcast with the widget action sent so far in the test, so the assertions
        // compare running totals.
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> WIDGET.equals(i.getAction())).count();
    }

    static SharedPreferences prefs() {
        return AppPreferences.getInstance(RuntimeEnvironment.getApplication()).preferences;
    }

    @Test
    public void aKnownBeaconOpensTheCardWidgetAtMostOnceAMinute() throws Exception {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // A widget must exist so that its view can be clicked at the end of the test.
        int widgetId = shadowOf(widgets).createWidget(IdCardWidget.class, R.layout.widget_id_card);
        BluetoothAdapter.LeScanCallback radio = startScan();
        radio.onLeScan(null, -70, advertisement("E2C56DB5-DFFB-48D2-B060-D0F5A71096E0"));
        // settle runs the main looper and any network work, so the broadcast and the preference
        // write land before the count is read.
        AppHost.settle();
        assertEquals(1, widgetCalls());
        long checked = prefs().getLong("pref_idcard_smart_open_time", 0);
        // The stamp must come from this sighting, that is, from within the last 60 000 ms.
        assertTrue(System.currentTimeMillis() - checked < 60000);

        // The same beacon again within the minute must leave the count at 1.
        radio.onLeScan(null, -70, advertisement("E2C56DB5-DFFB-48D2-B060-D0F5A71096E0"));
        AppHost.settle();
        assertEquals(1, widgetCalls());
        // Moving the stamp 61 000 ms back makes the last check older than a minute, so the next
        // sighting broadcasts again and the count becomes 2. commit writes synchronously, before
        // the scan.
        prefs().edit().putLong("pref_idcard_smart_open_time", checked - 61000).commit();
        radio.onLeScan(null, -70, advertisement("E2C56DB5-DFFB-48D2-B060-D0F5A71096E0"));
        AppHost.settle();
        assertEquals(2, widgetCalls());

        // The widget opens the card in its widget mode; its home button closes it.
        shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.widget_root).performClick();
        // The click fires the widget's pending intent. Robolectric records the started activity
        // instead of showing it, and launch below starts it.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(IdCardActivity.class.getName(), opened.getComponent().getClassName());
        Activity card = AppHost.launch(opened);
        IdCardFragment shown = (IdCardFragment) ((IdCardActivity) card).getSupportFragmentManager().findFragmentById(android.R.id.content);
        // A card opened from the widget must be in widget mode, and there its home button must
        // finish the whole activity.
        assertTrue(shown.widgetMode);
        card.findViewById(R.id.goHome).performClick();
        assertTrue(card.isFinishing());
    }

    @Test
    public void anUnknownBeaconOrOtherFrameIsNotAKey() throws Exception {
        BluetoothAdapter.LeScanCallback radio = startScan();
        // A UUID other than the known one.
        radio.onLeScan(null, -70, advertisement("11111111-2222-3333-4444-555555555555"));
        byte[] other = advertisement("E2C56DB5-DFFB-48D2-B060-D0F5A71096E0");
        // Byte 8 is the 0x15 of the header. Setting it to 0x16 must make the service ignore the
        // frame even though the UUID is the known one.
        other[8] = 0x16;
        radio.onLeScan(null, -70, other);
        AppHost.settle();
        assertEquals(0, widgetCalls());
        // A zero default shows the stamp was never written.
        assertEquals(0, prefs().getLong("pref_idcard_smart_open_time", 0));
    }

    @Test
    public void stoppingTheServiceStopsTheScan() throws Exception {
        org.robolectric.android.controller.ServiceController<BeaconScanService> service = Robolectric
                .buildService(BeaconScanService.class, new Intent(app, BeaconScanService.class)).create().startCommand(0, 1);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Exactly one callback after start; destroy must remove it.
        assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
        service.destroy();
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }
}
