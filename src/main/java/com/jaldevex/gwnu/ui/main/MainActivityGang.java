/*
 * Main menu opened when the stored campus code is K. It launches the reading-room, floor-picking,
 * search, loan, e-book, e-journal, message, memo, my-page and setting screens, and can also open
 * an external portal page. It shares MainActivity's structure: onCreate and onNewIntent forward a
 * bundle with a non-empty msg extra to MessageActivity. Clicks are gated by allowClick. Back pops
 * a fragment that is showing, or else needs a second press within 1.5 seconds to exit.
 */
package com.jaldevex.gwnu.ui.main;

import compat.WindowUtils;

import com.jaldevex.gwnu.util.InsetsListener;

import compat.ViewUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.BaseActivity;
import com.jaldevex.gwnu.ui.ebook.EJournal;
import com.jaldevex.gwnu.ui.ebook.Ebook;
import com.jaldevex.gwnu.ui.idcard.IdCardGang;
import com.jaldevex.gwnu.ui.loan.BookLoanActivity;
import com.jaldevex.gwnu.ui.login.LoginActivity;
import com.jaldevex.gwnu.ui.memo.MemoBoardActivity;
import com.jaldevex.gwnu.ui.message.MessageActivity;
import com.jaldevex.gwnu.ui.message.MessageActivityGang;
import com.jaldevex.gwnu.ui.mypage.MyPageActivity;
import com.jaldevex.gwnu.ui.myseat.MySeatActivityGang;
import com.jaldevex.gwnu.ui.room.CarrelPickFloorActivity;
import com.jaldevex.gwnu.ui.room.GroupPickFloorActivity;
import com.jaldevex.gwnu.ui.room.NormalRoomActivityGang;
import com.jaldevex.gwnu.ui.search.BookSearchActivity;
import com.jaldevex.gwnu.ui.setting.SettingActivity;

import com.jaldevex.gwnu.data.AppPreferences;

public class MainActivityGang extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Time of the last Back press that only showed the hint; 0 before any press.
     */
    public long lastBackPressTime;

    public LinearLayout roomLayout, cardLayout;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main_gang);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
        ViewUtils.setInsetsListener(findViewById(R.id.newLayout), new InsetsListener(22));

        // The card and room entries are LinearLayouts here, but they use the same ids as
        // MainActivity's icons, so onClick dispatches on those ids.
        cardLayout = findViewById(R.id.menu_iv_student_id_card);
        roomLayout = findViewById(R.id.menu_iv_reading_room);

        cardLayout.setOnClickListener(this);
        roomLayout.setOnClickListener(this);
        findViewById(R.id.calendarButton).setOnClickListener(this);
        findViewById(R.id.reserveButton).setOnClickListener(this);
        findViewById(R.id.searchButton).setOnClickListener(this);
        findViewById(R.id.checkedOutButton).setOnClickListener(this);
        findViewById(R.id.carrelSeatButton).setOnClickListener(this);
        findViewById(R.id.ebookButton).setOnClickListener(this);
        findViewById(R.id.ejournalButton).setOnClickListener(this);
        findViewById(R.id.isangButton).setOnClickListener(this);
        findViewById(R.id.msgButton).setOnClickListener(this);
        findViewById(R.id.settingButton).setOnClickListener(this);
        findViewById(R.id.memoButton).setOnClickListener(this);
        findViewById(R.id.myPageButton).setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle2 = intent.getExtras();
            if (bundle2 != null && !TextUtils.isEmpty(bundle2.getString("msg"))) {
                // Launch messages go to MessageActivity, while the message button below opens
                // MessageActivityGang.
                launchActivityWithFlags(MessageActivity.class, bundle2, -1);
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
    public final void onBackPressed() {
        // A fragment shown in fragment_container takes the Back press first, before the exit
        // check.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
            popFragment();
            return;
        }
        if (lastBackPressTime != 0
                && System.currentTimeMillis() - lastBackPressTime <= 1500) {
            finish();
            return;
        }
        lastBackPressTime = System.currentTimeMillis();
        Toast.makeText(this, getString(R.string.msg_back_key), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        // When allowClick() returns false the click is dropped and nothing is launched.
        if (!allowClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.menu_iv_student_id_card:
                launchActivity(IdCardGang.class);
                break;

            case R.id.reserveButton:
                launchActivity(CarrelPickFloorActivity.class);
                break;

            case R.id.menu_iv_reading_room:
                // NormalRoomActivityGang receives the current campus code under libGB.
                Bundle bundle = new Bundle();
                Log.i("MyTag", "campus: " + getCampusGb());
                bundle.putString("libGB", getCampusGb());
                launchActivityWithFlags(NormalRoomActivityGang.class, bundle, -1);
                break;

            case R.id.calendarButton:
                launchActivity(GroupPickFloorActivity.class);
                break;

            case R.id.searchButton:
                launchActivity(BookSearchActivity.class);
                break;

            case R.id.checkedOutButton:
                launchActivity(BookLoanActivity.class);
                break;

            case R.id.carrelSeatButton:
                launchActivity(MySeatActivityGang.class);
                break;

            case R.id.ebookButton:
                launchActivity(Ebook.class);
                break;

            case R.id.ejournalButton:
                launchActivity(EJournal.class);
                break;

            case R.id.isangButton:
                // Hands the portal page to whichever app handles ACTION_VIEW for it. No result
                // comes back to this screen.
                Intent intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://portal.example/"));
                startActivity(intent);
                break;

            case R.id.msgButton:
                launchActivity(MessageActivityGang.class);
                break;

            case R.id.memoButton:
                launchActivity(MemoBoardActivity.class);
                break;

            case R.id.myPageButton:
                launchActivity(MyPageActivity.class);
                break;

            case R.id.settingButton:
                Bundle bundle2 = new Bundle();
                // SettingActivity also receives the campus code as libGB, in the same way the
                // reading-room screen does.
                bundle2.putString("libGB", getCampusGb());
                launchActivityWithFlags(SettingActivity.class, bundle2, -1);
                break;

            case R.id.logoutButton:
                AppPreferences prefs = AppPreferences.getInstance(getApplicationContext());
                prefs.setAutoLogin(false);
                prefs.putString("pref_user_id", "");
                prefs.setPushToken("");
                launchActivityWithFlags(
                        LoginActivity.class,
                        null,
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();
                break;
        }
    }
}
