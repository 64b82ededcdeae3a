/*
 * Shows the carrels of one floor group for a chosen day among seven starting today, and reserves
 * an available one after confirmation. onCreate reads groupFloor and key_title from the extras and
 * the campus from preferences. It then builds the seven day tiles and loads today's carrels
 * through loadCarrels. Every list or reservation request is posted to LibraryApi and answered in
 * onResult by endpoint key. selectedDate, set by each load, is the date a reservation is sent for,
 * and a successful reservation reloads that same date.
 */
package com.jaldevex.gwnu.ui.room;

import compat.ViewUtils;

import compat.WindowUtils;

import app.model.DetailListResult;
import app.model.ResultData;
import app.parser.ResponseParser;
import app.room.ui.CarrelRoomAdapter;
import app.room.ui.RoomSelectClickListener;
import app.ui.widget.ActivityPaddingListener;
import query.QueryBuilder;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.BaseGangActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import dialog.DialogCallback;
import dialog.DialogHelper;
import net.ApiCallback;
import net.LibraryApi;
import net.RequestParams;

import com.android.volley.Request;
import com.jaldevex.gwnu.data.AppPreferences;
import com.jaldevex.gwnu.data.PrefEditor;

public class CarrelRoomActivity extends BaseGangActivity implements ApiCallback, AdapterView.OnItemClickListener, View.OnClickListener {

    public static final int defaultCode = 0;

    /**
     * Day tiles in display order, with index 0 being today; each tile's tag_index matches its
     * position here.
     */
    public final ArrayList<View> dayViews = new ArrayList<>();
    public Bundle extras;
    public String groupFloor;
    public String title;
    public String campusId;
    public int selectedDay;
    /**
     * Starts empty and then holds the yyyyMMdd date of the last list request.
     */
    public String selectedDate = "";
    public CarrelRoomAdapter carrelAdapter;


    /**
     * The date is stored before the request is queued, so a reservation made from the list uses
     * the same day the list was loaded for.
     */
    public final void loadCarrels(String date) {
        showProgress();
        selectedDate = date;
        LibraryApi api = LibraryApi.getInstance();
        RequestParams params = new RequestParams();
        params.addParam("campus_gb", campusId);
        params.addParam("room_gb", groupFloor);
        params.addParam("reserve_date", date);
        api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA".concat("/xml_carrel_list.php"), params, "/xml_carrel_list.php");
    }

    @Override
    public final void onResult(String key, String data) {
        if (isFinishing()) {
            return;
        }
        if ("/xml_carrel_list.php".equals(key)) {
            DetailListResult result = ResponseParser.parse(key, data, DetailListResult.class);

            String code = result.resultCode;
            ArrayList<DetailListResult.DetailRequest> items = result.items;
            // On code 0 the adapter is cleared and refilled, so each load replaces the previous
            // day's rows.
            if ("0".equals(code)) {
                carrelAdapter.clear();
                carrelAdapter.addItems(items);
            } else {
                showMessageRes(R.string.server_fail);
            }
            dismissProgress();
        }


        // Checked separately from the list reply; a reserve result shows the server message
        // whether it succeeded or not.
        if ("/xml_carrel_reserve.php".equals(key)) {
            ResultData result = ResponseParser.parse(key, data, ResultData.class);
            if ("0".equals(result.resultCode)) {
                showMessage(result.resultMessage);
                // Refreshes the list for the day currently shown, using the date stored by the
                // previous load.
                loadCarrels(selectedDate);
            } else {
                showMessage(result.resultMessage);
            }
            dismissProgress();
        }
    }

    @Override
    public final void onError(String key) {
        // Errors after finishing are dropped; for either endpoint the generic server failure
        // message is shown and progress is dismissed.
        if (!isFinishing()) {
            if ("/xml_carrel_list.php".equals(key)) {
                showMessageRes(R.string.server_fail);
                dismissProgress();
            }
            if ("/xml_carrel_reserve.php".equals(key)) {
                showMessageRes(R.string.server_fail);
                dismissProgress();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carrel);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }

        ViewUtils.setInsetsListener(findViewById(R.id.main),
                new ActivityPaddingListener(13));

        PrefEditor pref = AppPreferences.getInstance(getApplicationContext());
        campusId = pref.getCampus();

        extras = new Bundle();
        Intent intent = getIntent();
        if (intent != null) {
            extras = intent.getExtras();
            if (extras != null) {
                groupFloor = extras.getString("groupFloor");
                title = extras.getString("key_title");
            }
        }

        ViewGroup dateView = findViewById(R.id.layout_days);
        dayViews.clear();
        Calendar calendar = Calendar.getInstance();
        selectedDay = 0;

        // One selectable day per entry, starting today
        for (int i = 0; i < 7; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_carrel_day, dateView, false);
            TextView dow = view.findViewById(R.id.text_weekday);
            TextView date = view.findViewById(R.id.text_day);

            // The first pass adds zero days so tile 0 is today, and every later pass moves the
            // calendar one day on, letting Calendar roll over the month; starting on day 30 of a
            // 30-day month gives tiles 30, 1, 2, 3, 4, 5 and 6.
            if (i == 0) {
                calendar.add(Calendar.DATE, 0);
            } else {
                calendar.add(Calendar.DATE, 1);
            }

            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);
            int dayOfWeekRes = 0;

            // Every DAY_OF_WEEK value has a case, so dayOfWeekRes is always a real string resource
            // by the time it is used.
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:    // 1
                    dayOfWeekRes = R.string.sunday;
                    break;
                case Calendar.MONDAY:    // 2
                    dayOfWeekRes = R.string.monday;
                    break;
                case Calendar.TUESDAY:    // 3
                    dayOfWeekRes = R.string.tuesday;
                    break;
                case Calendar.WEDNESDAY:    // 4
                    dayOfWeekRes = R.string.wednesday;
                    break;
                case Calendar.THURSDAY:    // 5
                    dayOfWeekRes = R.string.thursday;
                    break;
                case Calendar.FRIDAY:    // 6
                    dayOfWeekRes = R.string.friday;
                    break;
                case Calendar.SATURDAY:    // 7
                    dayOfWeekRes = R.string.saturday;
                    break;
            }
            String label = getString(dayOfWeekRes);
            dow.setText(label);

            String dayLabel = String.valueOf(day);
            date.setText(dayLabel);

            // Only tile 0 starts selected, matching the first load, which asks for today.
            view.setSelected(i == selectedDay);
            view.setTag(R.id.tag_index, i);
            // The tile's date uses the same yyyyMMdd format as the date given to loadCarrels.
            view.setTag(R.id.tag_carrel_date, new SimpleDateFormat("yyyyMMdd").format(calendar.getTime()));

            dateView.addView(view);
            dayViews.add(view);
            view.setOnClickListener(new RoomSelectClickListener(this));
        }

        ListView listView = findViewById(R.id.list_carrel);
        carrelAdapter = new CarrelRoomAdapter(this);
        listView.setAdapter(carrelAdapter);
        listView.setOnItemClickListener(this);

        LibraryApi.getInstance().addListener(this);

        // A fresh Calendar is needed because the loop above moved the other one six days ahead.
        Calendar today = Calendar.getInstance(); // Today
        String todayDate = new SimpleDateFormat("yyyyMMdd").format(today.getTime());

        loadCarrels(todayDate);
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        LibraryApi.getInstance().removeListener(this);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DetailListResult.DetailRequest item = carrelAdapter.items.get(position);

        // Only carrels whose useYn is Y get a confirm dialog; taps on other rows do nothing.
        if (item.useYn.equals("Y")) {
            String message = String.format(getString(R.string.carrel_confirm_format), item.roomName);
            // The callback captures item and reads selectedDate when it runs, so the reservation
            // uses whichever day is loaded at that moment.
            DialogCallback dialogCallback = new DialogCallback() {
                @Override
                public void onDialogResult(int which, Object data) {
                    // Only result 3 from the confirm dialog sends the reservation; any other
                    // result sends nothing.
                    if (which == 3) {
                        String roomNo = item.roomNo;
                        showProgress();
                        LibraryApi api = LibraryApi.getInstance();
                        RequestParams params = new RequestParams();
                        params.addParam("campus_gb", campusId);
                        // QueryBuilder is given the session, the key names real_id and room_no,
                        // and the room number to add to params.
                        QueryBuilder.putUserIdAndValue(api.session, params, "real_id", "room_no", roomNo);
                        params.addParam("reserve_date", selectedDate);
                        api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA".concat("/xml_carrel_reserve.php"), params,
                                "/xml_carrel_reserve.php");
                    }
                }
            };

            // The previous dialog is dismissed first, so only the new confirm dialog stays open.
            if (messageDialog != null) {
                messageDialog.dismiss();
            }
            messageDialog = DialogHelper.createConfirmDialog(this, message, dialogCallback);
            messageDialog.show();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        if (actionBarGang != null) {
            // The title comes from the extras and is reapplied on each start when the action bar
            // exists.
            this.actionBarGang.setBackTitle(title);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
