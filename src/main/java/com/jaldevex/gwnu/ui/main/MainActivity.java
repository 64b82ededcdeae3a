/*
 * Main menu that opens the ID card, seat status, reading room and message screens, and handles
 * logout. onCreate sets the user-type and campus icons from stored preferences. Like onNewIntent,
 * it forwards a launch bundle to MessageActivity when the bundle carries a non-empty msg extra.
 * Clicks pass through allowClick before they are dispatched. Back either pops a fragment that is
 * showing or needs a second press within 1.5 seconds to exit.
 */
package com.jaldevex.gwnu.ui.main;

import compat.WindowUtils;

import com.jaldevex.gwnu.util.InsetsListener;

import compat.ViewUtils;

import app.seat.MySeatStatusActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.BaseActivity;
import com.jaldevex.gwnu.ui.idcard.IdCard;
import com.jaldevex.gwnu.ui.login.LoginActivity;
import com.jaldevex.gwnu.ui.message.MessageActivity;
import com.jaldevex.gwnu.ui.room.NormalRoomActivity;

import com.jaldevex.gwnu.data.AppPreferences;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_VALUE = 0;

    public ImageView sinbunIcon, campusIcon;
    /**
     * Time of the last Back press that only showed the hint; 0 means there has been none yet.
     */
    public long lastBackPressTime;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
        ViewUtils.setInsetsListener(findViewById(R.id.newLayout), new InsetsListener(21));

        sinbunIcon  = findViewById(R.id.menu_iv_student_id_card);
        campusIcon  = findViewById(R.id.menu_iv_reading_room);

        sinbunIcon.setOnClickListener(this);
        campusIcon.setOnClickListener(this);
        findViewById(R.id.carrelSeatButton).setOnClickListener(this);
        findViewById(R.id.msgButton).setOnClickListener(this);
        findViewById(R.id.logoutButton).setOnClickListener(this);

        String sinbun = AppPreferences.getInstance(getApplicationContext())
                .preferences.getString("pref_sinbun", "");
        // P shows the emp icon and E the stu icon. Anything else, including a missing value read
        // as empty, shows the graduate icon.
        if (sinbun.equals("P")) {
            sinbunIcon.setBackgroundResource(R.drawable.emp);
        } else if (sinbun.equals("E")) {
            sinbunIcon.setBackgroundResource(R.drawable.stu);
        } else {
            sinbunIcon.setBackgroundResource(R.drawable.graduate);
        }

        // Only W selects the won icon; every other campus value shows gang.
        if (getCampusGb().equals("W")) {
            campusIcon.setBackgroundResource(R.drawable.won);
        } else {
            campusIcon.setBackgroundResource(R.drawable.gang);
        }

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // A bundle with a non-empty msg opens MessageActivity at once with the whole bundle,
            // and this screen stays underneath.
            if (bundle != null && !TextUtils.isEmpty(bundle.getString("msg"))) {
                launchActivityWithFlags(MessageActivity.class, bundle, -1);
            }
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && !TextUtils.isEmpty(bundle.getString("msg"))) {
                launchActivityWithFlags(MessageActivity.class, bundle, -1);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // When allowClick() returns false the click is ignored and no screen is launched.
        if (!allowClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.menu_iv_student_id_card:
                launchActivity(IdCard.class);
                break;

            case R.id.carrelSeatButton:
                launchActivity(MySeatStatusActivity.class);
                break;

            case R.id.menu_iv_reading_room:
                Bundle bundle = new Bundle();
                Log.i("MyTag", "campus: " + getCampusGb());
                // The reading-room screen receives the current campus code under libGB.
                bundle.putString("libGB", getCampusGb());
                launchActivityWithFlags(NormalRoomActivity.class, bundle, -1);
                break;

            case R.id.msgButton:
                launchActivity(MessageActivity.class);
                break;

            case R.id.logoutButton:
                AppPreferences prefs = AppPreferences.getInstance(getApplicationContext());
                // Logout clears the auto-login flag, the stored user id and the push token before
                // leaving.
                prefs.setAutoLogin(false);
                prefs.putString("pref_user_id", "");
                prefs.setPushToken("");
                // NEW_TASK combined with CLEAR_TASK empties the task, so Back from the login
                // screen cannot reach any signed-in screen.
                launchActivityWithFlags(
                        LoginActivity.class,
                        null,
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();
                break;
        }
    }

    @Override
    public final void onBackPressed() {
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
            popFragment();
            return;
        }
        // Example: presses at 0 ms and 1200 ms exit. Presses at 0 ms and 2000 ms show the hint
        // twice, and the second press starts a new 1.5-second window.
        if (lastBackPressTime != 0L
                && System.currentTimeMillis() - lastBackPressTime <= 1500L) {
            finish();
            return;
        }
        lastBackPressTime = System.currentTimeMillis();
        Toast.makeText(this, getString(R.string.msg_back_key), Toast.LENGTH_SHORT).show();
    }
}
