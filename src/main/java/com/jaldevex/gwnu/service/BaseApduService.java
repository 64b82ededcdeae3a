/*
 * Acts as an NFC host card emulation endpoint that answers reader commands through a native pass
 * library. onCreate reads the rzkey raw resource, hands the trimmed text to JniS1Pass.loadKeyFile
 * and keeps the result in the static keyLoadStatus, while a static BarcodeReader builds the
 * responses. Each command APDU is logged as hex and handed to an ApduCommandTask on a new thread.
 * That task answers later through sendResponseApdu only when the key status is 1 and a saved
 * sone_user_id exists. onStartCommand keeps the service in the foreground with a minimal
 * notification and schedules a DelayedAction one second later.
 */
package com.jaldevex.gwnu.service;

import actions.DelayedAction;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.nfc.cardemulation.HostApduService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import barcode.BarcodeReader;
import barcode.ByteStreamFetcher;

import codec.ByteUtils;

import com.jaldevex.gwnu.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kr.co.s1.mobilecard.s1mobilecard.JniS1Pass;

import com.jaldevex.gwnu.data.AppPreferences;

public class BaseApduService extends HostApduService {
    /**
     * These static fields are shared by every instance and by ApduCommandTask. onCreate sets them,
     * and onDestroy clears cardHandler and sets keyLoadStatus to 0, which stops later tasks from
     * answering.
     */
    public static Application application;
    public static BarcodeReader cardHandler;
    /**
     * Starts at 1, the only value ApduCommandTask accepts, and is replaced by the loadKeyFile
     * result in onCreate.
     */
    public static int keyLoadStatus = 1;

    @Override
    public final void onCreate() {
        super.onCreate();
        Log.i("TAG", " >> onCreate");

        application = getApplication();
        cardHandler = new BarcodeReader(getApplicationContext());

        String loadKeyString = "";
        Resources resources = application.getResources();
        // The key resource is read one byte at a time into memory and decoded as UTF-8 only after
        // the whole stream has been read.
        final InputStream inputStream = resources.openRawResource(R.raw.rzkey);
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try {
            int ctr;
            ctr = inputStream.read();
            while (ctr != -1) {
                byteArrayOutputStream.write(ctr);
                ctr = inputStream.read();
            }
            loadKeyString = new String(byteArrayOutputStream.toByteArray(), "UTF-8");
            inputStream.close();
        } catch (IOException e) {
            // On a read error, loadKeyString keeps its initial value, because the assignment above
            // comes after the read loop, and that value is still passed to loadKeyFile below.
            e.printStackTrace();
        }

        // Trimming drops surrounding whitespace in the resource, such as a trailing newline, which
        // would otherwise become part of the key text.
        loadKeyString = loadKeyString.trim();
        cardHandler.getClass();
        keyLoadStatus = new JniS1Pass().loadKeyFile(loadKeyString);

        Log.i("TAG", " >> loadKeyFile : " + keyLoadStatus);
    }

    @Override
    public final void onDestroy() {
        Log.i("BaseApduService", " >> onDestroy");
        cardHandler = null;
        keyLoadStatus = 0;
        System.gc();
        super.onDestroy();
    }

    /**
     * Nothing is reset when the reader link ends, so the key status and cardHandler stay in place
     * for the next session.
     */
    @Override
    public final void onDeactivated(int reason) {
    }

    /**
     * Returning null tells the platform that the answer will come later through sendResponseApdu,
     * which ApduCommandTask calls from its own thread. A null command is logged as empty and gets
     * no task.
     */
    @Override
    public final byte[] processCommandApdu(final byte[] commandApdu, Bundle bundle) {
        StringBuilder builder = new StringBuilder(" >> processCommandApdu : ");
        String hex;
        if (commandApdu == null) {
            hex = "";
        } else {
            int length = commandApdu.length;
            if (commandApdu.length < length) {
                throw new IllegalArgumentException("startPos(0)+length(" + length + ") > byteArray.length("
                        + commandApdu.length + ")");
            }
            // 바이트마다 두 자리 16진수로 변환
            StringBuilder hexBuilder = new StringBuilder();
            for (int i = 0; i < length; i++) {
                // (b & 0xff) | 0xffffff00 always yields eight hex digits, and substring(6) keeps
                // the last two, giving a zero-padded pair. For example, byte 0x0A becomes ffffff0a
                // and then 0a, and byte -1 becomes ff.
                hexBuilder.append(Integer.toHexString(commandApdu[i] & 0xff | 0xffffff00).substring(6));
            }
            hex = hexBuilder.toString();
        }
        Log.i("BaseApduService", builder.append(hex).toString());
        if (commandApdu == null) {
            return null;
        }
        // A new thread for each command keeps response building off the main thread that delivers
        // APDUs.
        new Thread(new ApduCommandTask(commandApdu)).start();
        return null;
    }

    /**
     * START_STICKY is returned on every path, so the system recreates the service after killing
     * it.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("BaseApduService", " >> onStartCommand");
        getApplicationContext();

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Without the notification service, no foreground notification is posted and the delayed
        // action is not scheduled.
        if (manager == null) {
            Log.e("BaseApduService", "FUCK NOTIFICATION_SERVICE");
            return START_STICKY;
        } else {
            int sdkInt = Build.VERSION.SDK_INT;
            String serviceName = "notification";
            Log.i("TAG", "Build.VERSION.SDK_INT : " + sdkInt);
            // Branches by SDK level: up to 19, 26 and above, 24 to 25, and 21 to 23. Level 20
            // matches none and starts no foreground notification, though the delayed action below
            // is still posted.
            if (sdkInt <= 19) {
                startForeground(1, new android.app.Notification.Builder(getApplicationContext())
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle("에스원 모바일 PASS Lib")
                        .setContentText("데이터 동기화 중")
                        .setPriority(Notification.PRIORITY_MIN)
                        .setShowWhen(false)
                        .build());
            } else if (sdkInt >= Build.VERSION_CODES.O) {

                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(serviceName);
                String channelId = "mobilecard";
                // Both channel objects use the id mobilecard, so they describe one channel, and
                // the notification below posts to that id.
                NotificationChannel notificationChannel = new NotificationChannel(channelId, "MobileCard", NotificationManager.IMPORTANCE_MIN);
                NotificationChannel notificationChannel2 = new NotificationChannel(channelId, "MobileCard", NotificationManager.IMPORTANCE_UNSPECIFIED);
                notificationChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(notificationChannel);
                notificationManager.createNotificationChannel(notificationChannel2);
                startForeground(1, new android.app.Notification.Builder(getApplicationContext(), channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle("에스원 모바일 PASS Lib")
                        .setContentText("데이터 동기화 중")
                        .setVisibility(Notification.VISIBILITY_SECRET)
                        .setChannelId(channelId)
                        .setShowWhen(false)
                        .build());
            } else if (sdkInt > 23) {
                // For levels 24 and 25, the notification also carries the launcher icon as its
                // large icon, is hidden from the lock screen and uses minimum priority.
                startForeground(1, new android.app.Notification.Builder(getApplicationContext())
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                        .setContentTitle("에스원 모바일 PASS Lib")
                        .setContentText("데이터 동기화 중")
                        .setVisibility(Notification.VISIBILITY_SECRET)
                        .setPriority(Notification.PRIORITY_MIN)
                        .setShowWhen(false)
                        .build());
            } else if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                startForeground(1, new android.app.Notification.Builder(getApplicationContext())
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                        .setContentTitle("에스원 모바일 PASS Lib")
                        .setContentText("데이터 동기화 중")
                        .setVisibility(Notification.VISIBILITY_SECRET)
                        .setPriority(Notification.PRIORITY_MIN)
                        .setShowWhen(false).build());
            }
            // The Handler binds to the looper of the calling thread, which is the main thread
            // here, and runs DelayedAction with argument 10 one second after start.
            new Handler().postDelayed(new DelayedAction(10, this), 1000);
            return START_STICKY;
        }

    }

    /**
     * Holds one command APDU and builds and sends its response off the main thread. It reads the
     * static cardHandler and keyLoadStatus when it runs, not when it is created.
     */
    public final class ApduCommandTask implements Runnable {
        public final byte[] apdu;

        public ApduCommandTask(byte[] apdu) {
            this.apdu = apdu;
        }

        @Override
        public final void run() {
            ByteStreamFetcher response;

            BaseApduService service = BaseApduService.this;
            BarcodeReader barcodeReader = BaseApduService.cardHandler;
            // With any key status other than 1, or an empty sone_user_id, the task ends without
            // sending a response.
            if (BaseApduService.keyLoadStatus == 1) {
                // Any exception from building or sending is dropped, so that command gets no
                // response.
                try {
                    String sone_user_id = AppPreferences.getInstance(service.getApplicationContext()).preferences.getString("sone_user_id", "");
                    if (!"".equals(sone_user_id)) {
                        response = barcodeReader.buildCommand(sone_user_id, this.apdu);
                        ByteUtils.toHexString(response.data);
                        service.sendResponseApdu(response.data);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }
}
