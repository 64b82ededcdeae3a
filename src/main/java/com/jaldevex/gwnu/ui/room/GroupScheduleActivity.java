/*
 * Shows a timetable of group rooms for booking. onCreate builds three room columns, registers with
 * the shared LibraryApi and posts a schedule request for today, using the campus, floor and seat
 * count. onResult parses the reply. On the first successful reply it builds the row of day
 * buttons; it then splits the room names into pages of three and hands the time-slot items to
 * SeatGridAdapter. The prev and next buttons move pageIndex, which is copied into the adapter so
 * the column headers and the grid stay on the same page. Picking a slot calls onSeatSelected,
 * which opens GroupReserveActivity under request code 3; a RESULT_OK from it finishes this screen
 * with RESULT_OK too.
 */
package com.jaldevex.gwnu.ui.room;

import compat.ViewUtils;

import compat.WindowUtils;

import app.room.ui.GroupScheduleClickListener;

import app.ui.widget.ActivityPaddingListener;

import app.model.GroupResult;

import app.parser.ResponseParser;

import com.jaldevex.gwnu.data.AppPreferences;

import net.ApiCallback;

import net.LibraryApi;

import net.RequestParams;

import com.android.volley.Request;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.BaseGangActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class GroupScheduleActivity extends BaseGangActivity implements ApiCallback, View.OnClickListener,
    SeatGridAdapter.OnSeatSelectListener {
  public static final int NO_ACTION = 0x0;
  /**
   * The number of room columns on one page; all the paging arithmetic in updatePageButtons and
   * fillRoomCells multiplies by it.
   */
  private final static int COLUMN_COUNT = 3;
  public View prevButton, nextButton;
  /**
   * dayCount is replaced by selectDay from each successful reply. selectedDayIndex is set to 0
   * when the day row is built. pageIndex counts whole pages of COLUMN_COUNT rooms and starts at 0.
   */
  public int dayCount = 7, selectedDayIndex, pageIndex;
  /**
   * dayViews and dateStrings are filled together, so entry i of each describes the same day;
   * onSeatSelected relies on that shared order.
   */
  public final ArrayList<View> dayViews = new ArrayList<>();
  public final ArrayList<View> roomColumnViews = new ArrayList<>();
  public final ArrayList<String> dateStrings = new ArrayList<>();
  /**
   * seatCount comes from the key_group_id extra and is sent as seat_cnt. It is later parsed with
   * Integer.parseInt, so it must be numeric.
   */
  public String campusGb, seatCount, groupFloor;
  public List<String> roomNames = new ArrayList<>();
  public SeatGridAdapter roomAdapter;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_group_timetable);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      WindowUtils.setupWindow(getWindow());
    }
    // 윈도우 인셋 리스너 등록
    ViewUtils.setInsetsListener(findViewById(R.id.layout_main),
        new ActivityPaddingListener(18));

    campusGb = AppPreferences.getInstance(getApplicationContext()).getCampus();
    final LinearLayout column_lists = findViewById(R.id.column_lists);

    // fillRoomCells maps each entry of this list to one room position, so the list must hold
    // exactly the COLUMN_COUNT columns inflated here.
    roomColumnViews.clear();
    for (int i = 0; i < COLUMN_COUNT; i++) {
      View view =
          LayoutInflater.from(GroupScheduleActivity.this).inflate(R.layout.item_room_column, column_lists,
              false);
      // A divider goes before every column except the first, so three columns are laid out as
      // column, divider, column, divider, column.
      if (i > 0) {
        final View div =
            LayoutInflater.from(GroupScheduleActivity.this).inflate(R.layout.view_divider,
                column_lists,
                false);
        column_lists.addView(div);
      }
      column_lists.addView(view);
      roomColumnViews.add(view);
    }
    prevButton = findViewById(R.id.btn_prev);
    nextButton = findViewById(R.id.btn_next);
    ListView roomListView = findViewById(R.id.seat_list);

    // The activity serves as both the context and the OnSeatSelectListener, so a slot picked in
    // the grid comes back to onSeatSelected.
    roomAdapter = new SeatGridAdapter(GroupScheduleActivity.this, GroupScheduleActivity.this);
    roomListView.setAdapter(roomAdapter);

    prevButton.setOnClickListener(this);
    nextButton.setOnClickListener(this);

    Bundle extra = getIntent().getExtras();
    if (extra != null) {
      seatCount = extra.getString("key_group_id");
      groupFloor = extra.getString("groupFloor");
    }

    // Registered before the first request so that its reply reaches onResult; onDestroy removes it
    // again.
    LibraryApi.getInstance().addListener(this);

    final Calendar calendar = Calendar.getInstance();
    // The same yyyyMMdd pattern is stored in each day view's tag and sent back later as
    // reserveDate.
    final SimpleDateFormat dateParser = new SimpleDateFormat("yyyyMMdd");

    // 오늘 날짜로 조회
    String reserveDate = dateParser.format(calendar.getTime());
    requestSchedule(reserveDate);
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    LibraryApi.getInstance().removeListener(this);
  }

  /**
   * Each call shows progress and posts one query for the given yyyyMMdd date. The reply arrives
   * later in onResult or onError, and both of them dismiss the progress.
   */
  public final void requestSchedule(String reserveDate) {
    showProgress();
    LibraryApi api = LibraryApi.getInstance();
    RequestParams params = new RequestParams();
    params.addParam("campus_gb", campusGb);
    params.addParam("room_gb", groupFloor);
    params.addParam("seat_cnt", seatCount);
    params.addParam("reserve_date", reserveDate);
    // The last argument is the same string that onResult and onError compare api against to pick
    // out this reply.
    api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA".concat("/xml_Study_Room_Map.php"), params,
        "/xml_Study_Room_Map.php");
  }

  @Override
  public final void onStart() {
    super.onStart();
    String title = getString(R.string.title_reserve);
    final Bundle args = getIntent().getExtras();

    if (args != null) {
      // A key_title extra, when present, replaces the default reserve title.
      title = args.getString("key_title", title);
    }

    // 액션바의 타이틀 설정
    if (actionBarGang != null) {
      actionBarGang.setBackTitle(title);
    }
  }

  /**
   * Example with 7 rooms at pageIndex 1: prev is enabled, and next is enabled because 7 > 6. With
   * 6 rooms, 6 > 6 is false, so next is disabled.
   */
  public final void updatePageButtons() {
    prevButton.setEnabled(pageIndex > 0);
    nextButton.setEnabled(roomNames.size() > ((pageIndex + 1) * COLUMN_COUNT));
  }

  /**
   * Column i shows room pageIndex*3+i. Example with 7 rooms at pageIndex 2: positions 6, 7 and 8,
   * so only the first column shows a name.
   */
  public final void fillRoomCells() {
    int running = 0;
    final int pageTotal = roomNames.size();
    final int indexBase = pageIndex * COLUMN_COUNT;
    for (View view : roomColumnViews) {
      final int roomPosition = indexBase + running;
      final View setView = view.findViewById(R.id.layout_set);
      final TextView roomName = view.findViewById(R.id.txt_roomName);
      if (pageTotal > roomPosition) {
        setView.setVisibility(View.VISIBLE);
        roomName.setText(roomNames.get(roomPosition));
      } else {
        // INVISIBLE rather than GONE keeps the space of empty columns, so the visible ones stay
        // aligned over the grid.
        setView.setVisibility(View.INVISIBLE);
      }
      ++running;
    }
  }

  @Override
  public final void onResult(String api, String message) {
    // Replies that arrive after the activity has started finishing are dropped.
    if (isFinishing()) {
      return;
    }

    if ("/xml_Study_Room_Map.php".equals(api)) {
      GroupResult result = ResponseParser.parse(api, message, GroupResult.class);

      String code = result.resultCode;
      String roomDetailString = result.roomNames;
      ArrayList roomDetails = result.items;

      // Only code "0" counts as success. A selectDay value that is not numeric makes parseInt
      // throw here.
      if ("0".equals(code)) {
        dayCount = Integer.parseInt(result.selectDay);
        // 요일 정보 채워 넣기
        final LinearLayout dateLayout = findViewById(R.id.layout_date);
        final int dateCount = dateLayout.getChildCount();
        Log.i("MIN", "childCnt : " + dateCount);

        // The day row is built only while the layout is empty. Later replies keep the existing day
        // views, so the day count from the first successful reply fixes the row.
        if (dateCount == 0) {
          dateStrings.clear();
          dayViews.clear();
          final Calendar calendar = Calendar.getInstance();
          // 오늘 요일로 선택
          selectedDayIndex = 0;

          dateLayout.removeAllViews();
          for (int i = 0; i < dayCount; i++) {
            final View day =
                LayoutInflater.from(GroupScheduleActivity.this)
                    .inflate(R.layout.item_date, dateLayout, false);
            final TextView dayLabel = day.findViewById(R.id.txt_day);
            final TextView dateLabel = day.findViewById(R.id.txt_date);
            // 오늘 날짜를 표시
            // 다음날부터 증가
            calendar.add(Calendar.DAY_OF_MONTH, i == 0 ? 0 : 1);
            // 현재 월에 1을 더함. 0~11이므로
            final int currentMon = (calendar.get(Calendar.MONTH) + 1);
            final int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            int labelId = 0;
            // 요일 오늘 요일 적용, 1~7
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
              case Calendar.SUNDAY:
                labelId = R.string.week_sun;
                break;
              case Calendar.MONDAY:
                labelId = R.string.week_mon;
                break;
              case Calendar.TUESDAY:
                labelId = R.string.week_tue;
                break;
              case Calendar.WEDNESDAY:
                labelId = R.string.week_wed;
                break;
              case Calendar.THURSDAY:
                labelId = R.string.week_thu;
                break;
              case Calendar.FRIDAY:
                labelId = R.string.week_fri;
                break;
              case Calendar.SATURDAY:
                labelId = R.string.week_sat;
                break;
            }
            dayLabel.setText(getString(labelId));
            dateLabel.setText(String.valueOf(currentDay));
            // Only index 0, today, starts selected, matching selectedDayIndex.
            day.setSelected(i == selectedDayIndex);
            day.setTag(R.id.tag_index, i);
            // This tag holds the yyyyMMdd form of the day, which onSeatSelected sends as
            // reserveDate.
            day.setTag(R.id.tag_carrel_date, new SimpleDateFormat("yyyyMMdd").format(calendar.getTime()));
            dateLayout.addView(day);
            dayViews.add(day);
            // The month and day here are not zero-padded, unlike the yyyyMMdd tag; this text is
            // used only for the title on the booking screen.
            dateStrings.add("" + calendar.get(Calendar.YEAR) + '-' + currentMon + '-' + currentDay);
            // 요일 클릭!
            day.setOnClickListener(new GroupScheduleClickListener(GroupScheduleActivity.this));
          }
        }

        // 열람실 이름 불러오기
        if (!TextUtils.isEmpty(roomDetailString)) {
          roomNames = Arrays.asList(roomDetailString.split("\\s*,\\s*"));
          // 구성
          updatePageButtons();
          fillRoomCells();
        }

        // The grid items are replaced on every successful reply, even when no room names came
        // back.
        roomAdapter.clear();
        roomAdapter.addItems(roomDetails);
      } else {
        // 예약 현황 오류 메세지
        showMessageRes(R.string.api_error);
      }

      dismissProgress();
    }
  }

  @Override
  public final void onError(String api) {
    if (isFinishing()) {
      return;
    }

    if ("/xml_Study_Room_Map.php".equals(api)) {
      showMessageRes(R.string.api_error);
      dismissProgress();
    }
  }

  /**
   * The date text comes from the first day view marked selected, or stays empty if none is. The
   * index is used directly on roomNames, so it is an absolute room position, not a column number.
   * With hour "14", titleDate ends in " 14:00".
   */
  @Override
  public final void onSeatSelected(final String hour, final int index, final String startTime,
                                   String roomNo, int reservableMinute) {
    // 예약 현황 선택 -> 자리 예약
    final Bundle args = new Bundle();
    final StringBuilder builder = new StringBuilder();
    String selectedDate = "";
    int counter = 0;
    for (View dayView : dayViews) {
      if (dayView.isSelected()) {
        selectedDate = dateStrings.get(counter);
        break;
      }
      ++counter;
    }
    String titleDate = builder.append(selectedDate).append(" ").append(hour).append(":00").toString();
    args.putString("titleDate", titleDate);
    args.putString("titleRoomNo", roomNames.get(index));
    // reserveDate is read from the tag of the day at selectedDayIndex.
    args.putString("reserveDate",
        dayViews.get(selectedDayIndex).getTag(R.id.tag_carrel_date).toString());
    args.putString("roomNo", roomNo);
    args.putString("startTime", startTime);
    args.putInt("reservableMinute", reservableMinute);
    args.putInt("key_group_id", Integer.parseInt(seatCount));
    launchActivityForResult(GroupReserveActivity.class, args, 3);
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);
    StringBuilder builder = new StringBuilder();
    builder.append("onActivityResult requestCode : ").append(requestCode).
        append(" , resultCode : ").append(resultCode);
    // Only a successful booking under request code 3 closes this screen, passing RESULT_OK on to
    // the caller.
    if ((requestCode == 3) && (resultCode == RESULT_OK)) {
      setResult(RESULT_OK);
      finish();
    }
  }

  @Override
  public void onClick(View v) {
    // The page bounds rely on updatePageButtons disabling the buttons at either end. The cells and
    // buttons are refreshed first; then the adapter gets the same pageIndex and redraws, so the
    // headers and grid show the same page.
    switch (v.getId()) {
      case R.id.btn_prev:
      case R.id.btn_next:
        if (v.getId() == R.id.btn_prev) {
          --pageIndex;
        } else {
          ++pageIndex;
        }
        fillRoomCells();
        updatePageButtons();
        roomAdapter.pageIndex = pageIndex;
        roomAdapter.notifyDataSetChanged();
        break;
    }
  }
}
