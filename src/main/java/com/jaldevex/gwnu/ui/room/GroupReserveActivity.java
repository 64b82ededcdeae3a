/*
 * Collects member ids, member names and a booking length for a group study room reservation, then
 * confirms it. onCreate reads the title date, room name, longest bookable minutes and member count
 * from the extras. It builds one form row per member, with the first row fixed to the signed-in
 * user, and enables only the duration buttons that fit in reservableMinute. The reserve button
 * asks for confirmation through GroupReserveCallback only after a duration is selected, and a
 * success response shows the server's message in a confirm dialog with a second
 * GroupReserveCallback.
 */
package com.jaldevex.gwnu.ui.room;

import compat.WindowUtils;

import compat.ViewUtils;

import app.room.ui.ClearEditClickListener;
import app.room.ui.ClearFieldClickListener;
import app.room.ui.GroupReserveCallback;
import app.room.ui.GroupSlotClickListener;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import memo.board.VisibilityTextWatcher;

import app.model.DeprecatedListResult;
import app.parser.ResponseParser;
import app.ui.widget.ActivityPaddingListener;
import net.ApiCallback;
import net.LibraryApi;
import com.jaldevex.gwnu.util.ContextColors;
import com.jaldevex.gwnu.data.AppPreferences;
import com.jaldevex.gwnu.data.PrefEditor;

import dialog.DialogHelper;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.BaseGangActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/** Group study room reservation form: member ids and names and the booking duration. */
public class GroupReserveActivity extends BaseGangActivity implements ApiCallback, OnClickListener {
	public static final int UNSET = 0;

	/** Date, room and start time title */
	public TextView titleView;
	/** Longest bookable duration in minutes */
	public int reservableMinute;
	/** Requested start date and time */
	public String titleDate;
	/** Room name shown in the title */
	public String titleRoomNo;
	/**
	 * One entry per member row in display order; index 0 holds the signed-in user's fixed id and
	 * name.
	 */
	public final ArrayList<EditText> idFields = new ArrayList<EditText>();
	public final ArrayList<EditText> userNameFields = new ArrayList<EditText>();
	/**
	 * The six duration buttons; onClick checks their selected state.
	 */
	public final ArrayList<View> durationButtons = new ArrayList<View>();


	/**
	 * Maps a duration button to its length in minutes; null or any other view gives 0.
	 */
	public static int slotMinutes(View button) {
		if (button == null) return 0;
		switch (button.getId()) {
			case R.id.btn_current_30: return 30;
			case R.id.btn_current_60: return 60;
			case R.id.btn_current_90: return 90;
			case R.id.btn_current_120: return 120;
			case R.id.btn_current_150: return 150;
			case R.id.btn_current_180: return 180;
			default: return 0;
		}
	}

	/**
	 * The hour is not padded and the minute is padded to two digits, so 9:05 gives "9:05" and
	 * 14:30 gives "14:30".
	 */
	public static String formatTime(Calendar calendar) {
		final int hour = calendar.get(Calendar.HOUR_OF_DAY);
		final String minute = String.valueOf(calendar.get(Calendar.MINUTE));
		return hour + ":" + (minute.length() == 1 ? "0" + minute : minute);
	}

	@Override public final void onResult(String apiName, String body) {
		if (isFinishing() || !"/xml_Study_Room_Reserve.php".equals(apiName)) return;

		DeprecatedListResult result = ResponseParser.parse(apiName, body, DeprecatedListResult.class);

		// Result code "0" shows the server message in a confirm dialog whose callback is built
		// with 1; any other code shows the message through textOrDefault.
		if ("0".equals(result.resultCode)) {
			DialogHelper.createConfirmDialog(this, result.resultMessage, new GroupReserveCallback(this, 1)).show();
		} else {
			showMessage(textOrDefault(result.resultMessage));
		}

		dismissProgress();
	}

	@Override public final void onError(String apiName) {
		if (isFinishing() || !"/xml_Study_Room_Reserve.php".equals(apiName)) return;

		showMessageRes(R.string.error_network_message);
		dismissProgress();
	}

	@Override public void onClick(View v) {
		if (v.getId() != R.id.btn_do_reserve) return;

		hideKeyboard();

		// At least one duration button must be selected; the first selected one triggers the
		// confirmation, and nothing else is checked here.
		for (View button : durationButtons) {
			if (button.isSelected()) {
				showMessageWithCallback(R.string.room_confirm_reserve_message, new GroupReserveCallback(this, 0));
				return;
			}
		}
		showMessageRes(R.string.error_select_reserve_message);
	}

	@Override public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_reserve);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
			WindowUtils.setupWindow(getWindow());
		}

		final View root = findViewById(R.id.web_view);
		ViewUtils.setInsetsListener(root, new ActivityPaddingListener(16));

		titleView = findViewById(R.id.title_date);
		final TextView durationTitle = findViewById(R.id.target_duration_title);

		final LinearLayout container = findViewById(R.id.student_forms_container);
		final Intent intent = getIntent();
		// Without extras no title or member rows are built and reservableMinute stays 0, so every
		// duration button ends up disabled.
		final Bundle extras = intent != null ? intent.getExtras() : null;

		if (extras != null) {
			titleDate = extras.getString("titleDate");
			titleRoomNo = extras.getString("titleRoomNo");
			reservableMinute = extras.getInt("reservableMinute");

			// titleDate must match yyyy-MM-dd HH:mm:ss; if parsing fails, the stack trace is
			// printed and titleView keeps no title text.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Calendar cal = Calendar.getInstance();
				cal.setTime(formatter.parse(titleDate));
				// Calendar months are 0-based, hence the + 1 before formatting with
				// room_reservation_date.
				String dateStr = String.format(getString(R.string.room_reservation_date),
					String.valueOf(cal.get(Calendar.MONTH) + 1),
					String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
				titleView.setText(dateStr + " " + titleRoomNo + " " + formatTime(cal));

			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Number of member rows; it defaults to 1 when the int extra is missing.
			final int memberCount = extras.getInt("key_group_id", 1);

			idFields.clear();
			userNameFields.clear();
			final PrefEditor prefEditor = AppPreferences.getInstance(getApplicationContext());
			final String userId = prefEditor.preferences.getString("pref_real_id", "");

			LayoutInflater inflater = LayoutInflater.from(this);

			for (int i = 0; i < memberCount; i++) {
				View form = inflater.inflate(R.layout.item_row_reserve_book, container, false);

				EditText idText = form.findViewById(R.id.book_input_layout);
				EditText nameText = form.findViewById(R.id.reserve_name);
				View idLayout = form.findViewById(R.id.id_layout);
				View idCloseIcon = form.findViewById(R.id.btn_clear_id);
				View nameLayout = form.findViewById(R.id.name_layout);
				View nameCloseIcon = form.findViewById(R.id.btn_clear_name);

				// Row 0 is locked to the stored user: the id and the decoded name are filled in
				// and both fields are disabled, so only the other rows can be edited.
				if (i == 0) {
					idText.setText(userId);
					idText.setEnabled(false);
					idText.setTextColor(ContextColors.getColor(this.getApplicationContext(), R.color.textColorPrimary));
					idLayout.setSelected(true);

					nameText.setTextColor(ContextColors.getColor(this.getApplicationContext(), R.color.textColorPrimary));

					String userName = prefEditor.preferences.getString("pref_user_name", "");
					if (!TextUtils.isEmpty(userName)) {
						// The stored name is Base64 text and is decoded with NO_WRAP; an empty
						// value stays empty.
						userName = new String(Base64.decode(userName.getBytes(), Base64.NO_WRAP));
					}
					nameText.setText(userName);

					nameLayout.setSelected(true);
					nameText.setEnabled(false);
				}
				// Each field's clear icon follows its text through VisibilityTextWatcher.
				idText.addTextChangedListener(new VisibilityTextWatcher(idCloseIcon, 3));
				nameText.addTextChangedListener(new VisibilityTextWatcher(nameCloseIcon, 3));

				// View Add
				container.addView(form);
				idFields.add(idText);
				userNameFields.add(nameText);
				idCloseIcon.setOnClickListener(new ClearEditClickListener(idText));
				nameCloseIcon.setOnClickListener(new ClearFieldClickListener(nameText));
			}
		}

		durationButtons.clear();
		durationButtons.add(findViewById(R.id.btn_current_30));
		durationButtons.add(findViewById(R.id.btn_current_60));
		durationButtons.add(findViewById(R.id.btn_current_90));
		durationButtons.add(findViewById(R.id.btn_current_120));
		durationButtons.add(findViewById(R.id.btn_current_150));
		durationButtons.add(findViewById(R.id.btn_current_180));
		for (View button : durationButtons) {
			// Example: reservableMinute 90 enables the 30, 60 and 90 buttons and disables 120, 150
			// and 180.
			button.setEnabled(reservableMinute >= slotMinutes(button));
			button.setOnClickListener(new GroupSlotClickListener(this, durationTitle));
		}

		findViewById(R.id.btn_do_reserve).setOnClickListener(this);

		// onResult and onError drop results of other endpoints; onDestroy removes this listener.
		LibraryApi.getInstance().addListener(this);
	}

	@Override public final void onDestroy() {
		super.onDestroy();
		LibraryApi.getInstance().removeListener(this);
	}

	@Override public final void onStart() {
		super.onStart();
		if (this.actionBarGang != null) this.actionBarGang.setBackTitle(R.string.room_reservation_book);
	}

}
