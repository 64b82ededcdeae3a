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


	public final ArrayList<EditText> idInputs = new ArrayList<>();
	public final ArrayList<EditText> nameInputs = new ArrayList<>();
	public final ArrayList<View> minuteViews = new ArrayList<>();

	public String titleDate;
	public int reservableMinute;
	public TextView timeLabel;
	public String roomNo;

	@Override
	public final void onResult(String data, String whichApi) {
		if (isFinishing()) {
			return;
		}

		if ("/xml_Carrel_Reserve_Name.php".equals(data)) {

			ResultData result = ResponseParser.parse(data, whichApi, EmptyResult.class);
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
			showMessageRes(2131689587);
			dismissProgress();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131427364);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
		
		ViewUtils.setInsetsListener(findViewById(2131231238),
                new ActivityPaddingListener(12));

		timeLabel = findViewById(2131231387);
		TextView dateView = findViewById(2131231388);
		ViewGroup listData = findViewById(2131231092);

		Intent intent = getIntent();
		if( intent != null ){
			Bundle bundle = intent.getExtras();
			if( bundle != null ){
				titleDate = bundle.getString("titleDate");
				roomNo = bundle.getString("titleRoomNo");
				reservableMinute = bundle.getInt("reservableMinute");

				DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					Date selectedDate = formatter.parse(titleDate);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(selectedDate);
					String dateLabel = String.format(getString(2131689728), String.valueOf(calendar.get(Calendar.MONTH) + 1), String.valueOf(calendar.get(Calendar.DATE)));
					timeLabel.setText(dateLabel + " " + roomNo + " " + formatTime(calendar));

				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Display one personal information input row per group member
				int nUserCount = bundle.getInt("key_group_id", 1);
				idInputs.clear();
				nameInputs.clear();

				PrefEditor pref = AppPreferences.get(getApplicationContext());
				String text = pref.preferences.getString("pref_real_id", "");

				for (int i = 0; i < nUserCount; i++) {
					View item = LayoutInflater.from(this).inflate(2131427555, listData, false);
					EditText idInput = item.findViewById(2131230973);
					EditText nameInput = item.findViewById(2131230974);
					View idSelector = item.findViewById(2131231042);
					View idClear = item.findViewById(2131230874);
					View nameSelector = item.findViewById(2131231043);
					View nameClear = item.findViewById(2131230875);

					if (i == 0) { // Input the first user who is ourself

						idInput.setText(text);
						idInput.setEnabled(false);
						idInput.setTextColor(ContextColors.getColor(getApplicationContext(),
								2131034179));
						idSelector.setSelected(true);


						nameInput.setTextColor(ContextColors.getColor(getApplicationContext(),
								2131034179));

						String name = pref.preferences.getString("pref_user_name", "");
						if (!TextUtils.isEmpty(name)) {
							name = new String(Base64.decode(name.getBytes(), Base64.NO_WRAP));
						}
						nameInput.setText(name);
						nameSelector.setSelected(true);
						nameInput.setEnabled(false);
					}
					idInput.addTextChangedListener(new VisibilityTextWatcher(idClear, 2));
					nameInput.addTextChangedListener(new VisibilityTextWatcher(nameClear, 2));

					listData.addView(item);
					idInputs.add(idInput);
					nameInputs.add(nameInput);

                    idClear.setOnClickListener(new ClearTextClickListener(idInput));
                    nameClear.setOnClickListener(new ClearInputClickListener(nameInput));
				}
			}
		}

		minuteViews.clear();
		minuteViews.add(findViewById(2131230851));  // 30min
		minuteViews.add(findViewById(2131230843));  // 60min
		minuteViews.add(findViewById(2131230844));  // 90min
		minuteViews.add(findViewById(2131230845));  // 120min
		minuteViews.add(findViewById(2131230846));  // 150min
		minuteViews.add(findViewById(2131230847));  // 180min

		// Enable only the durations that fit in the reservable time
		for (View view : minuteViews) {
			int minute = minuteForView(view);
			view.setEnabled(reservableMinute >= minute);
			view.setOnClickListener(new CarrelSlotClickListener(this, dateView));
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

		String minute = String.valueOf(calendar.get(Calendar.MINUTE));
		if( minute.length() == 1 ){
			minute = "0" + minute;
		}
		sb.append( minute );

		return sb.toString();
	}


	public static int minuteForView(View view) {
		if( view != null) {
			switch (view.getId()) {
				case 2131230851:
					return 30;
				case 2131230843:
					return 60;
				case 2131230844:
					return 90;
				case 2131230845:
					return 120;
				case 2131230846:
					return 150;
				case 2131230847:
					return 180;
			}
		}
		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 2131230867:
			hideKeyboard();

			// Check whether a duration has been selected
			for (View item : minuteViews) {
				if (item.isSelected()) {
					showMessageWithCallback(2131689907,
							new CarrelReserveCallback(this, 0));
					return;
				}
			}
			showMessageRes(2131689820);
			return;
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
		
		if( this.actionBarGang != null ){
			this.actionBarGang.setBackTitle(2131689847);
		}
	}

}
