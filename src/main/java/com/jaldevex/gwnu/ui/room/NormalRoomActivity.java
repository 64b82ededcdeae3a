/*
 * Lists the seat status of the study rooms for the library group passed in the libGB extra, and
 * leads on to seat booking. Every onResume shows progress and asks LibraryApi for the list; the
 * reply comes back through onResult, which refills NormalRoomAdapter. Tapping a row opens
 * SeatTicketingActivity with that row's room number under request code 3. A RESULT_OK from it, or
 * the back button, brings MySeatStatusActivity to the front with REORDER_TO_FRONT.
 */
package com.jaldevex.gwnu.ui.room;

import compat.WindowUtils;

import compat.ViewUtils;

import app.seat.MySeatStatusActivity;

import app.room.ui.NormalRoomAdapter;

import app.ui.widget.ActivityPaddingListener;

import app.model.HistoryListResult;

import app.parser.ResponseParser;

import net.ApiCallback;

import net.LibraryApi;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.BaseActivity;

import java.util.ArrayList;

public class NormalRoomActivity extends BaseActivity implements ApiCallback,
    AdapterView.OnItemClickListener, View.OnClickListener {
  public static final int DEFAULT_EXTRA = 0x0;
  public View backButton;

  /**
   * This stays null when the intent has no extras, and is passed as it is to getSeatStatusList.
   */
  public String libGroup;

  public NormalRoomAdapter seatAdapter;

  public NormalRoomActivity() {
    new ArrayList<>();
    new ArrayList<>();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_seat_status);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      WindowUtils.setupWindow(getWindow());
    }
    // 윈도우 인셋 리스너 등록
    ViewUtils.setInsetsListener(findViewById(R.id.layout_main),
        new ActivityPaddingListener(19));

    // 다른 액티비티에서 보내온 데이터
    Bundle extras = new Bundle();
    Intent intent = getIntent();
    if (intent != null) {
      // The empty Bundle created above is always replaced here when an intent exists.
      extras = intent.getExtras();

      if (extras != null) {
        libGroup = extras.getString("libGB");
      }
    }

    backButton = findViewById(R.id.btn_back);
    final ListView roomListView = findViewById(R.id.seat_list);

    seatAdapter = new NormalRoomAdapter(NormalRoomActivity.this);
    roomListView.setAdapter(seatAdapter);
    roomListView.setOnItemClickListener(this);
    backButton.setOnClickListener(this);

    // Registered in onCreate and removed in onDestroy, so list replies are only delivered between
    // those two points.
    LibraryApi.getInstance().addListener(this);
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    LibraryApi.getInstance().removeListener(this);
  }

  @Override
  public final void onStart() {
    super.onStart();
    // 액션바의 타이틀 설정
    if (actionBar != null) {
      // The action bar keeps its back mode, but with an empty title.
      actionBar.setBackTitle("");
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    // Asking in onResume rather than onCreate refreshes the list every time the screen returns,
    // for example after booking was cancelled.
    showProgress();
    LibraryApi.getInstance().getSeatStatusList(libGroup);
  }

  @Override
  public final void onResult(String api, String message) {
    if (isFinishing()) {
      return;
    }

    if ("/xml_seat_status_list_new.php".equals(api)) {
      final HistoryListResult result =
          ResponseParser.parse(api, message, HistoryListResult.class);

      final ArrayList<HistoryListResult.HistoryRequest> list = result.items;
      // Both branches clear the adapter first, so an empty reply leaves no rows from an earlier
      // load.
      final boolean isListExist = !list.isEmpty();

      if (isListExist) {
        seatAdapter.clear();
        seatAdapter.addItems(list);
      } else {
        seatAdapter.clear();
      }

      dismissProgress();
    }
  }

  @Override
  public final void onError(String api) {
    if (isFinishing()) {
      return;
    }

    if ("/xml_seat_status_list_new.php".equals(api)) {
      showMessageRes(R.string.api_error);
      dismissProgress();
    }
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
    final Object item = parent.getItemAtPosition(position);

    if (null != item) {
      // Only HistoryRequest rows open booking; null or other items are ignored.
      if (item instanceof HistoryListResult.HistoryRequest) {
        HistoryListResult.HistoryRequest room = (HistoryListResult.HistoryRequest) item;

        Bundle args = new Bundle();
        args.putString("room_no", room.roomNo);
        //해당 자리 예약하러 가기
        launchActivityForResult(SeatTicketingActivity.class, args, 3);
      }
    }
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    StringBuilder builder = new StringBuilder();
    builder.append("onActivityResult requestCode : ").append(requestCode).
        append(" , resultCode : ").append(resultCode);
    // After a successful booking, the existing MySeatStatusActivity is brought forward and this
    // list is closed.
    if ((requestCode == 3) && (resultCode == RESULT_OK)) {
      launchActivityWithFlags(MySeatStatusActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      finish();
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_back:
        // Unlike the success path, this does not call finish.
        launchActivityWithFlags(MySeatStatusActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        break;
    }
  }
}
