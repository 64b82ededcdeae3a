/*
 * Shows a carrel seat grid for one room group and day, and hands a chosen seat on to the
 * reservation screen. onCreate builds three room header slots, wires the page buttons and the
 * adapter, registers with the shared LibraryApi listener list and requests today's map. onResult
 * then builds the day columns once, replaces roomNames from the response and refills the adapter.
 * pageIndex is shared by refreshRoomLabels, updateNavButtons and the adapter, so every page change
 * must update all three. A seat pick launches CarrelReserveActivity under request code 3, and an
 * OK result from it closes this screen with OK as well.
 */
package com.jaldevex.gwnu.ui.room;

import compat.WindowUtils;

import compat.ViewUtils;

import app.room.ui.CarrelScheduleClickListener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.model.GroupResult;
import app.parser.ResponseParser;
import app.ui.widget.ActivityPaddingListener;
import net.ApiCallback;
import net.LibraryApi;
import net.RequestParams;

import com.android.volley.Request;
import com.jaldevex.gwnu.data.AppPreferences;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.BaseGangActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Carrel schedule screen: a day selector, a paged room header and the seat grid of the selected day. */
public class CarrelScheduleActivity extends BaseGangActivity implements ApiCallback, OnClickListener, SeatGridAdapter.OnSeatSelectListener {

	public static final int UNSET = 0;

	/**
	 * Seat grid of the selected day; it is refilled on each successful response and told the
	 * current pageIndex on each page change.
	 */
	public SeatGridAdapter adapter;

	/**
	 * Campus code from AppPreferences and room group code from the "groupFloor" extra; both are
	 * sent with every map request.
	 */
	public String campusGb;
	public String roomGb;
	/** Number of rooms (slots) visible per page */
	private static final int ROOMS_PER_PAGE = 3;
	/** Number of selectable days; updated from the server response. */
	public int dayCount = 7;
	/** Current room page index (changed by the back and forward buttons). */
	public int pageIndex = 0;

	/**
	 * Index of the day view marked selected when the columns are built; onSeatSelected reads the
	 * reservation date from the day view at this index.
	 */
	public int selectedDayIndex = 0;

	/** Room names shown in the header, page by page. */
	public List<String> roomNames = new ArrayList<String>();


	/** Room page navigation buttons */
	public View prevButton;
	public View nextButton;

	/** Day views, room header slots and the dates of the day views */
	public final ArrayList<View> dayViews = new ArrayList<View>();
	public final ArrayList<View> roomSlotViews = new ArrayList<View>();
	/**
	 * Each entry is year-month-day without zero padding, kept in step with dayViews by index.
	 */
	public final ArrayList<String> dateStrings = new ArrayList<String>();

	/**
	 * Shows progress and posts campus, room group and date; the last argument is the name that
	 * onResult and onError match, and the result arrives later through those callbacks. date must
	 * be in yyyyMMdd form, the same form as each day view's tag_carrel_date.
	 */
	public final void loadSchedule(String date) {
		showProgress();
		LibraryApi api = LibraryApi.getInstance();
		RequestParams params = new RequestParams();
		params.addParam("campus_gb", campusGb);
		params.addParam("room_gb", roomGb);
		params.addParam("reserve_date", date);
		api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA".concat("/xml_Carrel_Map.php"), params, "/xml_Carrel_Map.php");
	}

	/** Shows the room names of the current page in the header slots. */
	public final void refreshRoomLabels() {
		int roomCount = roomNames.size();
		int columnIndex = 0;	// slot index on the page (0,1,2)
		for (View roomSlot : roomSlotViews) {
			// Example: with pageIndex 1 the three slots map to rooms 3, 4 and 5; if only five
			// names exist, the third slot is blanked.
			int logicalPosition = pageIndex * ROOMS_PER_PAGE + columnIndex;
			View dot = roomSlot.findViewById(R.id.day_circle_empty);
			TextView roomNameView = roomSlot.findViewById(R.id.day_room_name);
			if (roomCount > logicalPosition) {
				dot.setVisibility(View.VISIBLE);
				roomNameView.setText(roomNames.get(logicalPosition));
			} else {
				// hide the slot but keep its space
				dot.setVisibility(View.INVISIBLE);
				roomNameView.setText("");
			}
			columnIndex++;
		}
	}

	/** active [prevButton]/[nextButton] based on current page No. and data array range */
	public final void updateNavButtons() {
		// Example with five rooms: page 0 enables only forward (5 > 3), and page 1 enables only
		// back (5 > 6 is false).
		prevButton.setEnabled(pageIndex > 0);
		nextButton.setEnabled(roomNames.size() > (pageIndex + 1) * ROOMS_PER_PAGE);
	}

	@Override
	public final void onResult(String apiName, String body) {
		// The listener list is shared, so results of other endpoints reach this method and are
		// dropped here; isFinishing stops UI work on a closing screen.
		if (isFinishing() || !"/xml_Carrel_Map.php".equals(apiName)) return;

		GroupResult result = ResponseParser.parse(apiName, body, GroupResult.class);
		String resultCode = result.resultCode;
		ArrayList list = result.items;

		if ("0".equals(resultCode)) {
			Log.i("MyTag", "room_name: " + result.roomNames);       // room list
			Log.i("MyTag", "selectDay: " + result.selectDay);       // number of days

			try {
				// If selectDay is missing or not a number, the exception is swallowed and dayCount
				// keeps its previous value, which starts at 7.
				dayCount = Integer.parseInt(result.selectDay);
			} catch (NumberFormatException e) {
			}

			final LinearLayout header = findViewById(R.id.day_header);
			final int childCnt = header.getChildCount();
			Log.i("MIN", "childCnt : " + childCnt);

			// No day columns created yet - generate them from the server response
			if (childCnt == 0) {
				// Columns are built only while the header is empty, so later responses for other
				// dates reuse the existing day views and their tags.
				dateStrings.clear();
				dayViews.clear();

				Calendar cal = Calendar.getInstance();
				selectedDayIndex = 0;
				for (int d = 0; d < dayCount; d++) {
					Log.i("MyTag", "count");
					View dayContainer = LayoutInflater.from(this).inflate(R.layout.item_row_day, header, false);
					TextView tvWeekDay = dayContainer.findViewById(R.id.tv_week_day);
					TextView tvDay = dayContainer.findViewById(R.id.tv_day);

					// The calendar moves cumulatively: no step for d = 0 and one day for each
					// later d, so column d is today plus d days. With dayCount 3 the columns are
					// today, tomorrow and the day after.
					cal.add(Calendar.DATE, d == 0 ? 0 : 1);
					int month = cal.get(Calendar.MONTH) + 1;
					int date = cal.get(Calendar.DAY_OF_MONTH);
					int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
					// Map the day of week to its label
					int dayOfWeekRes = 0;
					switch (dayOfWeek) {
						case Calendar.SUNDAY:
							dayOfWeekRes = R.string.calendar_sunday;
							break;
						case Calendar.MONDAY:
							dayOfWeekRes = R.string.calendar_monday;
							break;
						case Calendar.TUESDAY:
							dayOfWeekRes = R.string.calendar_tuesday;
							break;
						case Calendar.WEDNESDAY:
							dayOfWeekRes = R.string.calendar_wednesday;
							break;
						case Calendar.THURSDAY:
							dayOfWeekRes = R.string.calendar_thursday;
							break;
						case Calendar.FRIDAY:
							dayOfWeekRes = R.string.calendar_friday;
							break;
						case Calendar.SATURDAY:
							dayOfWeekRes = R.string.calendar_saturday;
							break;
					}
					tvWeekDay.setText(getString(dayOfWeekRes));
					tvDay.setText(String.valueOf(date));

					// The first day (today) is selected initially
					dayContainer.setSelected(d == selectedDayIndex);
					// tag_index and tag_carrel_date are what a day view carries to its click
					// listener; the date tag uses the yyyyMMdd form that loadSchedule sends.
					dayContainer.setTag(R.id.tag_index, d);

					// Date in the request format
					String dateTag = new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
					dayContainer.setTag(R.id.tag_carrel_date, dateTag);

					header.addView(dayContainer);
					dayViews.add(dayContainer);
					// Added in the same iteration as dayViews so that both lists share indices.
					dateStrings.add(cal.get(Calendar.YEAR) + "-" + month + "-" + date);

					dayContainer.setOnClickListener(new CarrelScheduleClickListener(this));
				}
			}

			// Update roomNames from the comma separated code string + update labels
			final String roomNameRaw = result.roomNames;

			if (!TextUtils.isEmpty(roomNameRaw)) {
				// Splits on commas and any spaces around them, so "A , B,C" gives A, B and C;
				// Arrays.asList yields a fixed-size list. Buttons and labels are refreshed at once
				// against the current pageIndex. An empty name string leaves the previous names in
				// place.
				roomNames = Arrays.asList(roomNameRaw.split("\\s*,\\s*"));
				updateNavButtons();
				refreshRoomLabels();
			}

			// The grid is replaced on every successful response, whether or not the day columns
			// were just built.
			this.adapter.clear();
			this.adapter.addItems(list);
		} else {
			showMessage(result.resultMessage);
		}

		// Reached for both success and error codes, so progress is dismissed once a matching
		// result arrives.
		dismissProgress();
	}

	@Override
	public final void onError(String apiName) {
		if (isFinishing() || !"/xml_Carrel_Map.php".equals(apiName)) return;

		showMessageRes(R.string.error_network_message);
		dismissProgress();
	}

	@Override public final void onSeatSelected(String hour, int roomIndex, String startTime, String roomNo, int reservableMinute) {
		Bundle bundle = new Bundle();
		StringBuilder builder = new StringBuilder();
		String date = "";

		// The title date comes from the first day view marked selected; if none is, date stays
		// empty and the title starts with a space.
		int idx = 0;
		for (View v : dayViews) {
			if (v.isSelected()) {
				date = dateStrings.get(idx);
				break;
			}
			idx++;
		}

		// Example: hour "9" makes the title end in " 9:00".
		bundle.putString("titleDate", builder.append(date).append(" ").append(hour).append(":00").toString());
		// roomIndex is used directly as an index into roomNames.
		bundle.putString("titleRoomNo", roomNames.get(roomIndex));
		// reserveDate comes from the day view at selectedDayIndex, not from the one found by the
		// loop above.
		bundle.putString("reserveDate", dayViews.get(selectedDayIndex).getTag(R.id.tag_carrel_date).toString());
		bundle.putString("roomNo", roomNo);
		bundle.putString("startTime", startTime);
		bundle.putInt("reservableMinute", reservableMinute);
		bundle.putInt("key_group_id", 1);
		launchActivityForResult(CarrelReserveActivity.class, bundle, 3);
	}


	@Override public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		StringBuilder builder = new StringBuilder();
		builder.append("onActivityResult requestCode : ").append(requestCode).append(" , resultCode : ").append(resultCode);
		// Only an OK from the reservation screen (request 3) closes this screen, and it passes OK
		// up to its own caller; other results leave it open.
		switch (requestCode) {
			case 3:
				if (resultCode == Activity.RESULT_OK) {
					setResult(Activity.RESULT_OK);
					finish();
				}
				break;
		}
	}

	@Override public void onClick(View v) {
		int viewId = v.getId();
		if (viewId != R.id.weeker_back && viewId != R.id.weeker_forward) return;

		// There is no bounds check here; pageIndex stays in range because updateNavButtons
		// disables back on page 0 and forward on the last page.
		if (v.getId() == R.id.weeker_back) pageIndex--;
		else pageIndex++;
		refreshRoomLabels();
		updateNavButtons();
		// The adapter keeps its own page index, so it must be set before notifyDataSetChanged
		// redraws the grid.
		adapter.pageIndex = pageIndex;
		adapter.notifyDataSetChanged();
	}

	@Override public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_schedule);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
			WindowUtils.setupWindow(getWindow());
		}

		final View root = findViewById(R.id.web_view);
		ViewUtils.setInsetsListener(root, new ActivityPaddingListener(14));

		campusGb = AppPreferences.getInstance(getApplicationContext()).getCampus();

		// A divider is inflated before every slot except the first, so roomSlotViews holds only
		// the three slots, in page order.
		LinearLayout container = findViewById(R.id.room_header);
		roomSlotViews.clear();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < ROOMS_PER_PAGE; i++) {
			View child = inflater.inflate(R.layout.item_row_room, container, false);
			if (i > 0) {
				// need divider
				View divider = inflater.inflate(R.layout.item_divider, container, false);
				container.addView(divider);
			}
			container.addView(child);
			roomSlotViews.add(child);
		}

		prevButton = findViewById(R.id.weeker_back);
		nextButton = findViewById(R.id.weeker_forward);

		final ListView listView = findViewById(R.id.list_view);
		adapter = new SeatGridAdapter(this, this);
		listView.setAdapter(adapter);

		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			extras.getString("key_group_id");
			roomGb = extras.getString("groupFloor");
		}

		// Registered before the first request so that its result is not missed; removed again in
		// onDestroy.
		LibraryApi.getInstance().addListener(this);

		// The first request is for today, which matches day column 0 that onResult marks selected.
		Calendar calendar = Calendar.getInstance();
		String today = new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
		loadSchedule(today);
	}

	@Override public final void onDestroy() {
		super.onDestroy();
		LibraryApi.getInstance().removeListener(this);
	}

	@Override public final void onStart() {
		super.onStart();
		String title = getString(R.string.group_study_room);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A "key_title" extra replaces the default group study room title.
			title = extras.getString("key_title", title);
		}
		if (this.actionBarGang != null) this.actionBarGang.setBackTitle(title);
	}

}
