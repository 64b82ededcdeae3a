/*
 * Collects the members and duration for a carrel reservation before confirming it. onCreate reads
 * the chosen start time, room number, reservable minutes and member count from the intent extras.
 * It then builds the title, inflates one id and name row per member and enables only the durations
 * that fit. The Apply button requires a selected duration view and then opens a confirm message
 * with a CarrelReserveCallback. The reply for /xml_Carrel_Reserve_Name.php is shown as a dialog on
 * success or as a plain message on failure.
 */
package com.jaldevex.gwnu.ui.room;

import compat.ViewUtils;

import compat.WindowUtils;

import app.model.EmptyResult;
import app.model.ResultData;
import app.parser.ResponseParser;
import app.room.ui.CarrelReserveCallback;
import app.room.ui.CarrelSlotClickListener;
import app.room.ui.ClearInputClickListener;
import app.room.ui.ClearTextClickListener;
import app.ui.widget.ActivityPaddingListener;
import memo.board.VisibilityTextWatcher;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.BaseGangActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import dialog.DialogHelper;
import net.ApiCallback;
import net.LibraryApi;
import com.jaldevex.gwnu.util.ContextColors;
import com.jaldevex.gwnu.data.AppPreferences;
import com.jaldevex.gwnu.data.PrefEditor;

public class CarrelReserveActivity extends BaseGangActivity implements ApiCallback, View.OnClickListener {

	public static final int defaultCode = 0;


	/**
	 * Parallel lists: index i in both is member row i, and index 0 is the signed-in user's locked
	 * row.
	 */
	public final ArrayList<EditText> idInputs = new ArrayList<>();
	public final ArrayList<EditText> nameInputs = new ArrayList<>();
	/**
	 * Duration buttons in ascending order from 30 to 180 minutes, filled once in onCreate.
	 */
	public final ArrayList<View> minuteViews = new ArrayList<>();

	public String titleDate;
	/**
	 * Stays 0 when the extras lack it or are absent, which disables every duration button.
	 */
	public int reservableMinute;
	public TextView titleView;
	public String roomNo;

	@Override
	public final void onResult(String whichApi, String response) {
		if (isFinishing()) {
			return;
		}

		if ("/xml_Carrel_Reserve_Name.php".equals(whichApi)) {

			// Only the result code and message are read from the reply.
			ResultData result = ResponseParser.parse(whichApi, response, EmptyResult.class);
			if ("0".equals(result.resultCode)) {
				Dialog dialog = DialogHelper.createMessageDialog(this, result.resultMessage, new CarrelReserveCallback(this, 1));
				dialog.show();

			} else {
				showMessage(textOrDefault(result.resultMessage));
			}
			dismissProgress();			
		}
	}

	@Override
	public final void onError(String whichApi ) {
		if (!isFinishing() && "/xml_Carrel_Reserve_Name.php".equals(whichApi)) {
			showMessageRes(R.string.server_fail);
			dismissProgress();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carrel_reserve);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
		
		ViewUtils.setInsetsListener(findViewById(R.id.main),
                new ActivityPaddingListener(12));

		titleView = findViewById(R.id.text_reserve_title);
		TextView rangeView = findViewById(R.id.text_reserve_range);
		ViewGroup listData = findViewById(R.id.layout_members);

		Intent intent = getIntent();
		if( intent != null ){
			Bundle bundle = intent.getExtras();
			if( bundle != null ){
				titleDate = bundle.getString("titleDate");
				roomNo = bundle.getString("titleRoomNo");
				reservableMinute = bundle.getInt("reservableMinute");

				// Start times are expected as yyyy-MM-dd HH:mm:ss; a string in any other form
				// throws ParseException and leaves the title text unset.
				DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					Date selectedDate = formatter.parse(titleDate);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(selectedDate);
					// Calendar.MONTH is zero based, hence the plus one before formatting the month
					// and day.
					String dateLabel = String.format(getString(R.string.month_day_format), String.valueOf(calendar.get(Calendar.MONTH) + 1), String.valueOf(calendar.get(Calendar.DATE)));
					titleView.setText(dateLabel + " " + roomNo + " " + formatTime(calendar));

				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Display one personal information input row per group member
				int nUserCount = bundle.getInt("key_group_id", 1);
				// The lists are cleared so they match exactly the rows inflated below.
				idInputs.clear();
				nameInputs.clear();

				PrefEditor pref = AppPreferences.getInstance(getApplicationContext());
				// Defaults to an empty string when no real id was saved, which leaves the first id
				// field blank.
				String realId = pref.preferences.getString("pref_real_id", "");

				// With the default count of 1 only the user's own row is built; a count of 3 adds
				// two editable rows after it.
				for (int i = 0; i < nUserCount; i++) {
					View item = LayoutInflater.from(this).inflate(R.layout.item_carrel_member, listData, false);
					EditText idInput = item.findViewById(R.id.edit_member_id);
					EditText nameInput = item.findViewById(R.id.edit_member_name);
					View idSelector = item.findViewById(R.id.member_id_box);
					View idClear = item.findViewById(R.id.btn_clear_member_id);
					View nameSelector = item.findViewById(R.id.member_name_box);
					View nameClear = item.findViewById(R.id.btn_clear_member_name);

					if (i == 0) { // Input the first user who is ourself

						idInput.setText(realId);
						// Disabling keeps the user's own id fixed; the color is set explicitly so
						// the disabled field still reads as primary text.
						idInput.setEnabled(false);
						idInput.setTextColor(ContextColors.getColor(getApplicationContext(),
								R.color.textColorPrimary));
						idSelector.setSelected(true);


						nameInput.setTextColor(ContextColors.getColor(getApplicationContext(),
								R.color.textColorPrimary));

						String name = pref.preferences.getString("pref_user_name", "");
						if (!TextUtils.isEmpty(name)) {
							// The stored name is Base64 text and is decoded only when non-empty;
							// the bytes become a String with the platform default charset.
							name = new String(Base64.decode(name.getBytes(), Base64.NO_WRAP));
						}
						nameInput.setText(name);
						nameSelector.setSelected(true);
						nameInput.setEnabled(false);
					}
					idInput.addTextChangedListener(new VisibilityTextWatcher(idClear, 2));
					nameInput.addTextChangedListener(new VisibilityTextWatcher(nameClear, 2));

					// Each row joins the layout and both lists in the same pass, keeping list
					// positions equal to row positions.
					listData.addView(item);
					idInputs.add(idInput);
					nameInputs.add(nameInput);

                    idClear.setOnClickListener(new ClearTextClickListener(idInput));
                    nameClear.setOnClickListener(new ClearInputClickListener(nameInput));
				}
			}
		}

		minuteViews.clear();
		minuteViews.add(findViewById(R.id.btn_time_30));  // 30min
		minuteViews.add(findViewById(R.id.btn_time_60));  // 60min
		minuteViews.add(findViewById(R.id.btn_time_90));  // 90min
		minuteViews.add(findViewById(R.id.btn_time_120));  // 120min
		minuteViews.add(findViewById(R.id.btn_time_150));  // 150min
		minuteViews.add(findViewById(R.id.btn_time_180));  // 180min

		// Enable only the durations that fit in the reservable time
		for (View view : minuteViews) {
			int minute = minuteForView(view);
			// A button is enabled when its length fits; with reservableMinute 90 the 30, 60 and 90
			// buttons are enabled and 120, 150 and 180 are not.
			view.setEnabled(reservableMinute >= minute);
			// Each button gets its own CarrelSlotClickListener, which is given the range label.
			view.setOnClickListener(new CarrelSlotClickListener(this, rangeView));
		}


		findViewById(R.id.buttonApply).setOnClickListener(this);

		LibraryApi.getInstance().addListener(this);
	}


	@Override
	public final void onDestroy() {
		super.onDestroy();
		LibraryApi.getInstance().removeListener(this);
	}
	
	// Format the calendar's time as hour:minute
	public static String formatTime( Calendar calendar ){
		
		StringBuilder sb =  new StringBuilder();		
		sb.append( calendar.get(Calendar.HOUR_OF_DAY));
		sb.append(":");

		// Only the minute is padded to two digits and the hour is not, so 9:05 formats as 9:05 and
		// 14:30 as 14:30.
		String minute = String.valueOf(calendar.get(Calendar.MINUTE));
		if( minute.length() == 1 ){
			minute = "0" + minute;
		}
		sb.append( minute );

		return sb.toString();
	}


	/**
	 * Maps a duration button to its minutes; null or any other view id gives 0, which fits any
	 * reservableMinute of 0 or more.
	 */
	public static int minuteForView(View view) {
		if( view != null) {
			switch (view.getId()) {
				case R.id.btn_time_30:
					return 30;
				case R.id.btn_time_60:
					return 60;
				case R.id.btn_time_90:
					return 90;
				case R.id.btn_time_120:
					return 120;
				case R.id.btn_time_150:
					return 150;
				case R.id.btn_time_180:
					return 180;
			}
		}
		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonApply:
			hideKeyboard();

			// Check whether a duration has been selected
			for (View item : minuteViews) {
				// The first selected duration opens the confirm message and returns, so at most
				// one dialog is shown per tap; with none selected the user is asked to pick a
				// time.
				if (item.isSelected()) {
					showMessageWithCallback(R.string.carrel_confirm_reserve,
							new CarrelReserveCallback(this, 0));
					return;
				}
			}
			showMessageRes(R.string.carrel_select_time);
			return;
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
		
		// The back title is applied only when the action bar exists, and again on each start.
		if( this.actionBarGang != null ){
			this.actionBarGang.setBackTitle(R.string.carrel_reserve_title);
		}
	}

}
