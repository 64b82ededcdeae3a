/*
 * Turns each incoming Firebase data message into a notification whose tap opens an activity chosen
 * from the payload. Every data key is copied into the intent extras, and the target class is
 * picked from the saved auto-login flag and the pushGB and capmpusGB values. The screen is woken
 * if it is off, and the notification is posted on the JEJU_CHANNEL channel. The current time in
 * whole seconds serves as both the PendingIntent request code and the notification id, so messages
 * arriving in different seconds get separate notifications.
 */
package com.jaldevex.gwnu.gcm;

import com.google.firebase.messaging.RemoteMessage;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.login.LoginActivity;
import com.jaldevex.gwnu.ui.message.MessageActivity;
import com.jaldevex.gwnu.ui.message.MessageActivityGang;
import com.jaldevex.gwnu.ui.push.PushDummyActivity;
import com.jaldevex.gwnu.ui.push.PushPreferSeatActivity;

import java.util.Objects;

import java.util.Map;

import androidx.core.app.NotificationCompat;

import com.jaldevex.gwnu.data.AppPreferences;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> mp = remoteMessage.getData();
        Objects.toString(mp);
        String pushGBFirst = mp.getOrDefault("pushGB", null);
        // PushDummyActivity is only the starting target; every branch below replaces it.
        Intent intent = new Intent();
        intent.setClass(this, PushDummyActivity.class); // 임시 액티비티
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
        );

        Bundle bundle=new Bundle();
        Map<String, String> retMap=mp;
        // Each payload value is stored as a String extra under its own key, so the opened activity
        // sees the same fields, such as msg and pushSeq.
        for (String key : retMap.keySet()) {
            bundle.putString(key, retMap.getOrDefault(key, null));
        }

        intent.putExtras(bundle); //인텐트에 번들 형태로 전달
        // The title falls back to app_name only when app_name_popup resolves to an empty string;
        // the body is the msg field and may be null.
        String defaultTitle = getString(R.string.app_name_popup);
        String contentText = mp.getOrDefault("msg", null);
        String title = "";

        if (TextUtils.isEmpty(defaultTitle)) {
            title = getString(R.string.app_name);
        } else {
            title = defaultTitle;
        }

        String pushGB=  mp.getOrDefault("pushGB", null);
        String campusGB=  mp.getOrDefault("capmpusGB", null);
        String pushSeq = mp.getOrDefault("pushSeq", null);
        // Routing example: with auto-login on, pushGB P003 and capmpusGB K first select
        // MessageActivityGang, then the P003 check below overrides it to PushPreferSeatActivity.
        // With auto-login off, the payload does not affect the target and LoginActivity opens.
        if (AppPreferences.getInstance(getApplicationContext()).preferences.getBoolean("pref_auto_login", false)) {
            if (TextUtils.isEmpty(pushSeq)) {

                // "K" in "capmpusGB" opens MessageActivityGang and any other value, or none,
                // opens MessageActivity. The outcome is the same whether or
                // not pushSeq is set.
                if ("K".equals(campusGB) ) {
                    intent.setClass(this, MessageActivityGang.class);
                } else  {
                    intent.setClass(this, MessageActivity.class);
                }
                // PUSHBG_GB carries pushGB under a second name and is null when the payload has no
                // pushGB.
                intent.putExtra("PUSHBG_GB", pushGB);

            } else {
                if ("K".equals(campusGB)) {
                    intent.setClass(this, MessageActivityGang.class);
                } else  {
                    intent.setClass(this, MessageActivity.class);
                }
                intent.putExtra("PUSHBG_GB", pushGB);
            }
            // The preferred-seat notice opens the popup that takes one of the user's preferred seats.
            if ("P003".equals(pushGB)) {
                intent.setClass(this, PushPreferSeatActivity.class);
            }
        } else {
            intent.setClass(this, LoginActivity.class);
        }
        // Because the payload bundle is added again after PUSHBG_GB, a payload key of that same
        // name would overwrite the value put above.
        intent.putExtras(bundle); //인텐트에 번들 형태로 전달
        //--------- 폰 화면 깨우는 효과 ---------
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean screenOn = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH ? pm.isScreenOn() : pm.isInteractive();
        if (!screenOn) {
            // A wake lock is taken only when the screen is off; ACQUIRE_CAUSES_WAKEUP turns the
            // display on, and ON_AFTER_RELEASE keeps it lit for a while after release.
            @SuppressLint("InvalidWakeLockTag")
            PowerManager.WakeLock wl =
                    ((PowerManager) getSystemService(Context.POWER_SERVICE))
                            .newWakeLock(
                                    (PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE)
                                    , ""
                            );
            wl.acquire(3000); //화면 3초동안 켜주고
            wl.release();
        }

        // 현제 시간을 Milisecond 단위로 구해서 일정 범위 내에서만 변동되는 정수 타입 시간 값을 생성
        // 즉, 1초 단위로 시간 값이 변동됨
        long now = System.currentTimeMillis();
        PendingIntent pendingIntent;

        // From S on, a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is used. Older
        // versions use FLAG_UPDATE_CURRENT, which rewrites the extras of a matching PendingIntent
        // that has the same request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, (int) (now / 1000), intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, (int) (now / 1000), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationCompatBuilder = new NotificationCompat.Builder(this, "JEJU_CHANNEL");

        notificationCompatBuilder.setWhen(now);

        // 푸시 아이콘
        notificationCompatBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationCompatBuilder.setContentTitle(title);
        notificationCompatBuilder.setContentText(contentText);
        notificationCompatBuilder.setAutoCancel(true);
        notificationCompatBuilder.setSound(defaultSoundUri);
        notificationCompatBuilder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("JEJU_CHANNEL", "name1", NotificationManager.IMPORTANCE_HIGH);
            Log.i("MyTag", "channel: " + channel);
            channel.setDescription("description1");
            notificationManager.createNotificationChannel(channel);
            notificationCompatBuilder.setChannelId("JEJU_CHANNEL");
        }
        // Example: two messages in the same second share the id now/1000, so the second
        // notification replaces the first.
        notificationManager.notify((int) (now / 1000), notificationCompatBuilder.build());
    }
}
