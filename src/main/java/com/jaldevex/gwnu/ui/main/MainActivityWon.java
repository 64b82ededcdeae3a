/*
 * Serves as the home menu. onCreate attaches this activity's onClick to every tile, and onClick
 * maps each view id to a screen launch; some launches carry a Bundle with the campus code or a
 * room number. A "msg" extra, arriving either at creation or through onNewIntent on the running
 * instance, is forwarded to MessageActivity. onBackPressed first pops any fragment in
 * fragment_container. Only when none is shown does it apply a two-press exit window tracked in
 * lastBackPressTime.
 */
package com.jaldevex.gwnu.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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
import com.jaldevex.gwnu.ui.message.MessageActivityWon;
import com.jaldevex.gwnu.ui.mypage.MyPageActivity;
import com.jaldevex.gwnu.ui.myseat.MySeatActivityWon;
import com.jaldevex.gwnu.ui.room.GroupPickFloorActivity;
import com.jaldevex.gwnu.ui.room.NormalRoomActivityGang;
import com.jaldevex.gwnu.ui.room.SeatTicketingActivity;
import com.jaldevex.gwnu.ui.search.BookSearchActivity;
import com.jaldevex.gwnu.ui.setting.SettingActivity;

import compat.WindowUtils;

import com.jaldevex.gwnu.util.InsetsListener;

import com.jaldevex.gwnu.data.AppPreferences;

import compat.ViewUtils;

public class MainActivityWon extends BaseActivity implements View.OnClickListener {


    /**
     * Time in milliseconds of the last back press on the bare home screen. 0 means no press has
     * been recorded yet, and the exit check treats that as not armed.
     */
    public long lastBackPressTime;

    
    @Override
    public final void onBackPressed() {
        // 현재 프래그먼트 영역에 Fragment 가 있는 경우
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
            // Popping a fragment leaves lastBackPressTime untouched, so an exit window opened
            // before the fragment appeared can still be open afterwards.
            popFragment();
        } else {
            // 첫화면의 경우 1.5초 이내 2번 BACK 버튼을 누를 경우 종료함
            if (lastBackPressTime != 0 && System.currentTimeMillis() - lastBackPressTime <= 1500) {
                finish();
                return;
            }
            // 누른 시각을 기록하고 종료 안내 문구 출력
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(this, getString(R.string.main_back_exit), Toast.LENGTH_SHORT).show();
        }
    }

    public LinearLayout idCardButton;
    public LinearLayout roomButton;
    public static final int initialCount = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Window setup runs only on API 30 (R) and above, while the insets listener below is
        // attached on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
        ViewUtils.setInsetsListener(findViewById(R.id.root_layout), new InsetsListener(23));

        // Only these two tiles are kept as fields. The rest are looked up once, just to attach the
        // shared click listener.
        idCardButton = findViewById(R.id.main_id_card);
        roomButton = findViewById(R.id.main_room);
        
        idCardButton.setOnClickListener(this);
        roomButton.setOnClickListener(this);
        findViewById(R.id.main_book_ticket).setOnClickListener(this);
        findViewById(R.id.main_reserve_ticket).setOnClickListener(this);
        findViewById(R.id.main_search).setOnClickListener(this);
        findViewById(R.id.main_loan).setOnClickListener(this);
        findViewById(R.id.main_my_book).setOnClickListener(this);
        findViewById(R.id.main_e_book).setOnClickListener(this);
        findViewById(R.id.main_e_journal).setOnClickListener(this);
        findViewById(R.id.main_e_edu).setOnClickListener(this);
        findViewById(R.id.main_message).setOnClickListener(this);
        findViewById(R.id.main_setting).setOnClickListener(this);
        findViewById(R.id.main_memo).setOnClickListener(this);
        findViewById(R.id.main_my_page).setOnClickListener(this);

        // 인텐트에 메시지가 담겨 있으면 메시지 화면을 띄움
        Intent intent = getIntent();
        if( intent != null){
            Bundle bundle = intent.getExtras();
            // Only a non-empty "msg" triggers the forward, and a missing key or empty string
            // leaves the home screen alone. The whole extras Bundle is passed on, not just the
            // message.
            if( bundle != null && !TextUtils.isEmpty(bundle.getString("msg")))
                launchActivityWithFlags(MessageActivity.class, bundle, -1);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // Applies the same check as onCreate, but for an intent delivered to the already-running
        // instance instead of a fresh launch.
        super.onNewIntent(intent);
        if( intent != null){
            Bundle bundle = intent.getExtras();
            if( bundle != null && !TextUtils.isEmpty(bundle.getString("msg")))
                launchActivityWithFlags(MessageActivity.class, bundle, -1);
        }
    }

    @Override
    public void onClick(View v) {
        // When allowClick() reports false, the method returns before any launch, so the tap opens
        // nothing.
        if( !allowClick()) return;
        Bundle bundle;
        switch (v.getId()){
            case R.id.main_id_card:
                launchActivity(IdCardGang.class);
                break;
            case R.id.main_room:{
                bundle = new Bundle();
                Log.i("MyTag", "campus: " + getCampusGb());
                // The campus value from getCampusGb() is sent under "libGB", and the settings tile
                // passes the same key.
                bundle.putString("libGB", getCampusGb());
                launchActivityWithFlags(NormalRoomActivityGang.class, bundle,-1);
                break;
            }
            case R.id.main_message:
                launchActivity(MessageActivityWon.class);
                break;
            case R.id.main_e_edu:{
                // Opens the e-learning address with ACTION_VIEW, which hands it to whatever app
                // handles the link instead of an in-app screen.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://elearning.example/campus/#/")));
                break;
            }
            case R.id.main_search:
                launchActivity(BookSearchActivity.class);
                break;
            case R.id.main_loan:
                launchActivity(BookLoanActivity.class);
                break;
            case R.id.main_my_book:
                launchActivity(MySeatActivityWon.class);
                break;
            case R.id.main_e_book:
                launchActivity(Ebook.class);
                break;
            case R.id.main_e_journal:
                launchActivity(EJournal.class);
                break;
            case R.id.main_memo:
                launchActivity(MemoBoardActivity.class);
                break;
            case R.id.main_my_page:
                launchActivity(MyPageActivity.class);
                break;
            case R.id.main_setting:
                bundle = new Bundle();
                bundle.putString("libGB", getCampusGb());
                launchActivityWithFlags(SettingActivity.class, bundle,-1);
                break;
            case R.id.main_book_ticket:
                launchActivity(GroupPickFloorActivity.class);
                break;
            case R.id.main_reserve_ticket:
                bundle = new Bundle();
                // Seat ticketing is launched for result with a fixed room "7" and request code 3.
                // This class does not override onActivityResult, so nothing here reads that
                // result.
                bundle.putString("room_no", "7");
                launchActivityForResult(SeatTicketingActivity.class, bundle, 3);
                break;
            case R.id.main_logout:
                // 자동로그인 정보를 삭제하고 태스크를 비운 뒤 로그인 화면으로 이동
                AppPreferences p = AppPreferences.getInstance(getApplicationContext());
                p.setAutoLogin(false);
                p.putString("pref_user_id", "");
                p.setPushToken("");
                launchActivityWithFlags(LoginActivity.class,null,Intent.FLAG_ACTIVITY_NEW_TASK  | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();
                break;
        }
    }
}
