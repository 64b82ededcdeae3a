/*
 * Runs a started Android service that keeps a Bluetooth LE scan open, looks for a few
 * advertisement byte patterns in each scan record, and sends the matched beacon UUID to the
 * library server. onStartCommand starts the scan and onDestroy stops it. The running and scanning
 * flags decide whether the callback does any work. Requests go through the shared LibraryApi,
 * which this service joins as a listener in onCreate and leaves in onDestroy, so replies arrive in
 * onResult. A reply with result code "0" stores the request time, which limits later requests to
 * one per minute, and sends a broadcast to the ID card widget.
 */
package app.beacon;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.jaldevex.gwnu.MyApplication;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

import app.model.ResultData;
import app.parser.ResponseParser;
import com.jaldevex.gwnu.data.AppPreferences;
import com.jaldevex.gwnu.data.PrefEditor;
import widget.IdCardWidget;
import com.android.volley.Request;
import net.ApiCallback;
import net.LibraryApi;
import net.RequestParams;

@SuppressLint("NewApi")
public final class BeaconScanService extends Service implements ApiCallback {

    /**
     * Counts callbacks handled while scanning and running, cycling from 0 up to 50 and then back
     * to 0.
     */
    public int scanCount = 0;
    public boolean scanning;
    /**
     * Set in onStartCommand and cleared in onDestroy; the scan callback ignores results unless
     * both this flag and scanning are true.
     */
    public boolean running;
    /**
     * A single instance is kept so that stopLeScan in onDestroy receives the same callback object
     * that startLeScan registered.
     */
    public final ScanCallback scanCallback = new ScanCallback();

    public BeaconScanService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Handler mHandler = new Handler();
        // Registers for LibraryApi replies; onDestroy removes the registration, so replies sent
        // after destruction do not reach this service.
        LibraryApi.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("iBeacon LOG",  "[iBeacon LOG] iBeacon service : Stop");
        // Cleared before the scan is stopped, so any callback still delivered afterwards is
        // ignored.
        running = false;
        ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().stopLeScan(scanCallback);
        LibraryApi.getInstance().removeListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("iBeacon LOG",  "[iBeacon LOG] iBeacon service : Start");
        running = true;
        BluetoothAdapter mBluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        scanning = true;
        mBluetoothAdapter.startLeScan(scanCallback);
        // START_STICKY lets the system recreate the service after it is killed, which runs
        // onStartCommand again and restarts the scan.
        return START_STICKY;
    }

    private final class ScanCallback implements BluetoothAdapter.LeScanCallback {

        @Override
        public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Log.d("iBeacon LOG",  "[iBeacon LOG] iBeacon ???");

            if (scanning && running) {

                DecimalFormat tdf = BeaconUtil.twoDecimalFormat;
                int startByte = 2;
                BeaconUtil.BeaconInfo beaconInfo = null;
                // Tries header offsets 2 through 5, each needing startByte+3 inside the record.
                // The first matching pattern breaks out with beaconInfo set; if none matches,
                // beaconInfo stays null.
                while (scanRecord != null && startByte <= 5 && startByte + 3 < scanRecord.length) {
                    int manufacturerId = scanRecord[startByte + 2] & 0xff;
                    // A 2 at startByte+2 and a 21 at startByte+3 select the layout with a 16-byte
                    // UUID at startByte+4 and a power byte at startByte+24. The extra length check
                    // keeps that last byte in range.
                    if (manufacturerId == 2) {
                        int type = scanRecord[startByte + 3] & 0xff;
                        if (type == 21 && startByte + 24 < scanRecord.length) {
                            beaconInfo =  new BeaconUtil.BeaconInfo();

                            // UUID
                            byte[] uuidBytes = new byte[16];
                            System.arraycopy(scanRecord, startByte + 4, uuidBytes, 0, 16);
                            String hexString = "";
                            StringBuilder sb = new StringBuilder(hexString);
                            // Each byte becomes two lowercase hex digits, with a leading zero for
                            // small values (0x0A gives 0a), so the string is always 32 characters.
                            for (int i = 0; i < uuidBytes.length; i++) {
                                String hexByte = Integer.toHexString(uuidBytes[i] & 0xff);
                                if (hexByte.length() < 2) {
                                    sb.append(0);
                                }
                                sb.append(hexByte);
                            }
                            hexString = sb.toString();
                            // Splits the 32 digits into groups of 8-4-4-4-12 with dashes, giving a
                            // 36-character UUID string.
                            String uuid = hexString.substring(0, 8) + "-" + hexString.substring(8, 12) + "-" + hexString.substring(12, 16) + "-" + hexString.substring(16, 20) + "-" + hexString.substring(20, 32);

                            uuid = uuid.toUpperCase();
                            beaconInfo.uuid = uuid;

                            // Read as a signed byte without masking, so 0xC5 gives -59 and the
                            // ratio below divides two negative numbers.
                            int txPower = scanRecord[startByte + 24];
                            if (device != null) {
                                beaconInfo.address = device.getAddress();
                                String name = device.getName();
                            }
                            double power;
                            // Example: rssi -59 with txPower -59 gives ratio 1.0, which takes the
                            // second branch: 0.89976*1+0.111 = 1.01076, formatted as 1.01. Rssi
                            // -30 gives about 0.508, and 0.508^10 is about 0.0011, formatted as
                            // 0.00. A positive rssi yields -1.
                            if (rssi > 0) {
                                power = -1;
                            } else {
                                double ratio = rssi * 1.0 / txPower;
                                if (ratio < 1.0) {
                                    power = Math.pow(ratio, 10);
                                } else {
                                    double distance = (0.89976) * Math.pow(ratio, 7.7095) + (0.111);
                                    power = distance;
                                }
                            }
                            String distance = tdf.format(power);
                            // Leaves the while loop, so later offsets and the two patterns below
                            // are not checked.
                            break;
                        }
                    }

                    // Two other fixed four-byte patterns at startByte through startByte+3 also
                    // count as a match. They set only the fixed UUID string and leave the address
                    // null.
                    int manufacturerIdN = scanRecord[startByte] & 0xff;
                    if (manufacturerIdN == 45
                            && (scanRecord[startByte + 1] & 0xff) == 36
                            && manufacturerId == 191
                            && (scanRecord[startByte + 3] & 0xff) == 22) {
                        beaconInfo = new BeaconUtil.BeaconInfo();
                        beaconInfo.uuid = "00000000-0000-0000-0000-000000000000";
                        break;
                    }

                    int manufacturerIdC = scanRecord[startByte] & 0xff;
                    if (manufacturerIdC  == 173
                            && (scanRecord[startByte + 1] & 0xff) == 119
                            && manufacturerId == 0
                            && (scanRecord[startByte + 3] & 0xff) == 198) {
                        beaconInfo = new BeaconUtil.BeaconInfo();
                        beaconInfo.uuid = "00000000-0000-0000-0000-000000000000";
                        break;
                    }

                    startByte++;
                }

                if (beaconInfo != null) {
                    Log.d("iBeacon LOG",  "[iBeacon LOG] iBeacon Uuid = " + beaconInfo.uuid);
                    Log.d("iBeacon LOG",  "[iBeacon LOG] iBeacon Address = " + beaconInfo.address);

                    // Only request when this app's process has importance 300
                    boolean foreground = false;
                    try {
                        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

                        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
                        for (ActivityManager.RunningAppProcessInfo appProcess : runningApps) {
                            Log.i("iBeacon LOG",  "[iBeacon LOG] PackageName : " + appProcess.processName);
                            Log.i("iBeacon LOG",  "[iBeacon LOG] importance : " + appProcess.importance);
                            // Only this app's own process is compared. Any exception leaves
                            // foreground false, so no request is sent.
                            if (appProcess.processName.equals(getPackageName()) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                                foreground = true;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (foreground) {
                        long prevRequestTime = AppPreferences.getInstance(getApplicationContext()).preferences.getLong("pref_idcard_smart_open_time", 0L);
                        long currentTime = new Date().getTime();
                        // The stored time is written only in onResult on result code "0", so a
                        // failed request does not hold back the next scan. With 1,000,000 stored
                        // and now 1,050,000, the gap of 50,000 is under 60,000 and nothing is
                        // sent.
                        if (prevRequestTime == 0 || currentTime - prevRequestTime > 60000) {
                            LibraryApi libraryApi = LibraryApi.getInstance();
                            RequestParams params = new RequestParams();
                            params.addParam("beaconID", beaconInfo.uuid);
                            params.addParam("location", "G");
                            libraryApi.enqueue(Request.Method.GET, "http://203.0.113.10/mobile/MA".concat("/beaconCheck.php"), params,
                                    "/beaconCheck.php");
                        }
                    }
                }
                // The counter runs 0 through 50, so it returns to 0 on every 51st handled
                // callback.
                if (scanCount == 50) {
                    scanCount = 0;
                } else {
                    scanCount++;
                }
            }
        }

    }

    @Override
    public final void onResult(String endpoint, String result) {
        // Replies for every endpoint reach this listener, so only the beacon check reply is
        // handled.
        if ("/beaconCheck.php".equals(endpoint)) {
            ResultData resultData = ResponseParser.parse(endpoint, result, ResultData.class);
            String resultCode = resultData.resultCode;
            if ("0".equals(resultCode)) {
                PrefEditor prefEditor = AppPreferences.getInstance(getApplicationContext());
                long currentTime = new Date().getTime();
                SharedPreferences.Editor editor = prefEditor.preferences.edit();
                // Storing this time starts the one-minute limit checked in the scan callback.
                editor.putLong("pref_idcard_smart_open_time", currentTime);
                editor.commit();

                // Widget
                Context context = MyApplication.instance;
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                Intent intent = new Intent("mmm.slpck.jjnu.action.ID_CARD_WIDGET");
                intent.setClass(context, IdCardWidget.class);
                // The extra carries the ids of every IdCardWidget instance, looked up through the
                // application instance, and the intent is addressed directly to that widget class.
                intent.putExtra("android.appwidget.action.APPWIDGET_RESTORED", appWidgetManager.getAppWidgetIds(new ComponentName(context, IdCardWidget.class)));
                context.sendBroadcast(intent);
            }
        }
    }

    @Override
    public final void onError(String endpoint) {
        if ("/beaconCheck.php".equals(endpoint)) {
        }
    }

}
