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
import com.jaldevex.gwnu.data.AppPreferences;
import com.jaldevex.gwnu.data.PrefEditor;

public class CarrelRoomActivity extends BaseGangActivity implements ApiCallback, AdapterView.OnItemClickListener, View.OnClickListener {

    public static final int defaultCode = 0;

    public final ArrayList<View> dayViews = new ArrayList<>();
    public Bundle extras;
    public String groupFloor;
    public String title;
    public String campusId;
    public int selectedDay;
    public String selectedDate = "";
    public CarrelRoomAdapter carrelAdapter;


    public final void loadCarrels(String date) {
        showProgress();
        selectedDate = date;
        LibraryApi api = LibraryApi.getInstance();
        RequestParams params = new RequestParams();
        params.addParam("campus_gb", campusId);
        params.addParam("room_gb", groupFloor);
        params.addParam("reserve_date", date);
        api.enqueue(1, "http://203.0.113.10/mobile/MA".concat("/xml_carrel_list.php"), params, "/xml_carrel_list.php");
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
            if ("0".equals(code)) {
                carrelAdapter.clear();
                carrelAdapter.addItems(items);
            } else {
                showMessageRes(2131689587);
            }
            dismissProgress();
        }


        if ("/xml_carrel_reserve.php".equals(key)) {
            ResultData result = ResponseParser.parse(key, data, ResultData.class);
            if ("0".equals(result.resultCode)) {
                showMessage(result.resultMessage);
                loadCarrels(selectedDate);
            } else {
                showMessage(result.resultMessage);
            }
            dismissProgress();
        }
    }

    @Override
    public final void onError(String key) {
        if (!isFinishing()) {
            if ("/xml_carrel_list.php".equals(key)) {
                showMessageRes(2131689587);
                dismissProgress();
            }
            if ("/xml_carrel_reserve.php".equals(key)) {
                showMessageRes(2131689587);
                dismissProgress();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427362);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }

        ViewUtils.setInsetsListener(findViewById(2131231238),
                new ActivityPaddingListener(13));

        PrefEditor pref = AppPreferences.get(getApplicationContext());
        campusId = pref.getCampusCode();

        extras = new Bundle();
        Intent intent = getIntent();
        if (intent != null) {
            extras = intent.getExtras();
            if (extras != null) {
                groupFloor = extras.getString("groupFloor");
                title = extras.getString("key_title");
            }
        }

        ViewGroup dateView = findViewById(2131231089);
        dayViews.clear();
        Calendar calendar = Calendar.getInstance();
        selectedDay = 0;

        // One selectable day per entry, starting today
        for (int i = 0; i < 7; i++) {
            View view = LayoutInflater.from(this).inflate(2131427550, dateView, false);
            TextView dow = view.findViewById(2131231426);
            TextView date = view.findViewById(2131231376);

            if (i == 0) {
                calendar.add(Calendar.DATE, 0);
            } else {
                calendar.add(Calendar.DATE, 1);
            }

            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);
            int whichDay = 0;

            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:    // 1
                    whichDay = 2131689879;
                    break;
                case Calendar.MONDAY:    // 2
                    whichDay = 2131689727;
                    break;
                case Calendar.TUESDAY:    // 3
                    whichDay = 2131689889;
                    break;
                case Calendar.WEDNESDAY:    // 4
                    whichDay = 2131689897;
                    break;
                case Calendar.THURSDAY:    // 5
                    whichDay = 2131689881;
                    break;
                case Calendar.FRIDAY:    // 6
                    whichDay = 2131689604;
                    break;
                case Calendar.SATURDAY:    // 7
                    whichDay = 2131689858;
                    break;
            }
            String label = getString(whichDay);
            dow.setText(label);

            String dayLabel = String.valueOf(day);
            date.setText(dayLabel);

            view.setSelected(i == selectedDay);
            view.setTag(R.id.tag_index, i);
            view.setTag(R.id.tag_carrel_date, new SimpleDateFormat("yyyyMMdd").format(calendar.getTime()));

            dateView.addView(view);
            dayViews.add(view);
            view.setOnClickListener(new RoomSelectClickListener(this));
        }

        ListView listView = findViewById(2131231061);
        carrelAdapter = new CarrelRoomAdapter(this);
        listView.setAdapter(carrelAdapter);
        listView.setOnItemClickListener(this);

        LibraryApi.getInstance().addListener(this);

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
        DetailListResult.DetailRequest item = (DetailListResult.DetailRequest) carrelAdapter.items.get(position);

        if (item.useYn.equals("Y")) {
            String message = String.format(getString(2131689842), item.roomName);
            DialogCallback dialogCallback = new DialogCallback() {
                @Override
                public void onDialogResult(int which, Object data) {
                    if (which == 3) {
                        String roomNo = item.roomNo;
                        showProgress();
                        LibraryApi api = LibraryApi.getInstance();
                        RequestParams params = new RequestParams();
                        params.addParam("campus_gb", campusId);
                        QueryBuilder.putUserIdAndValue(api.session, params, "real_id", "room_no", roomNo);
                        params.addParam("reserve_date", selectedDate);
                        api.enqueue(1, "http://203.0.113.10/mobile/MA".concat("/xml_carrel_reserve.php"), params,
                                "/xml_carrel_reserve.php");
                    }
                }
            };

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
            this.actionBarGang.setBackTitle(title);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
