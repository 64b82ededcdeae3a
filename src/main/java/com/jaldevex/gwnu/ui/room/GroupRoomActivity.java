/*
 * Lists the group study rooms of one floor with their status and opens the schedule of a tapped
 * room. onCreate reads the floor code and title from the extras, registers with the shared
 * LibraryApi listener list and requests that floor's room status. onResult fills roomAdapter,
 * whose items onItemClick reads by position. An OK schedule result under request code 3, like a
 * tap on emptyView, opens the my-seat screen chosen by whether campusGb is "W"; the schedule
 * result also closes this screen.
 */
package com.jaldevex.gwnu.ui.room;

import compat.WindowUtils;

import compat.ViewUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import app.model.BoardListResult;
import app.parser.ResponseParser;
import app.ui.widget.ActivityPaddingListener;
import net.ApiCallback;
import net.LibraryApi;
import net.RequestParams;

import com.android.volley.Request;
import com.jaldevex.gwnu.data.AppPreferences;
import com.jaldevex.gwnu.data.PrefEditor;

import dialog.AlertDialogBuilder;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.BaseGangActivity;
import com.jaldevex.gwnu.ui.myseat.MySeatActivityGang;
import com.jaldevex.gwnu.ui.myseat.MySeatActivityWon;

import java.util.ArrayList;

/** Group study room list of one floor; a room opens its schedule. */
public class GroupRoomActivity extends BaseGangActivity implements ApiCallback, OnItemClickListener, OnClickListener,
	RoomItemAdapter.OnItemActionListener {

	public static final int UNSET = 0;

	public Bundle extras;
	public View emptyView;
	public RoomItemAdapter roomAdapter;
	public String titleName;
	/**
	 * Floor code from the "groupFloor" extra; it is sent as room_gb and passed on to the schedule
	 * screen.
	 */
	public String groupFloor;
	public String campusGb;


	/**
	 * emptyView is shown whenever a fragment is popped and hidden while the id card fragment is
	 * up.
	 */
	@Override public final void popFragment() {
		emptyView.setVisibility(View.VISIBLE);
		super.popFragment();
	}

	@Override public final void showIdCardFragment() {
		emptyView.setVisibility(View.GONE);
		super.showIdCardFragment();
	}


	/**
	 * Any open message dialog is dismissed first so that only one detail dialog is shown; the
	 * title is formatted with the room's seatCnt.
	 */
	@Override public final void onItemSelected(BoardListResult.BoardRequest item) {
		String title = getString(R.string.group_room_dialog_title, item.seatCnt);
		String content = item.detail;
		if (this.messageDialog != null) this.messageDialog.dismiss();
		this.messageDialog = new AlertDialogBuilder(this, 33, title, content, null);
		this.messageDialog.show();
	}

	@Override public final void onResult(String apiName, String body) {
		if (isFinishing() || !"/xml_sroom_status_list.php".equals(apiName)) return;

		BoardListResult result = ResponseParser.parse(apiName, body, BoardListResult.class);

		if ("0".equals(result.resultCode)) {
			ArrayList list = result.items;
			// A successful but empty list leaves the previous rows in place; a non-zero code shows
			// the network error message.
			if (!list.isEmpty()) {
				roomAdapter.clear();
				roomAdapter.addItems(list);
			}
		} else {
			showMessageRes(R.string.error_network_message);
		}

		dismissProgress();
	}

	@Override public final void onError(String apiName) {
		if (isFinishing() || !"/xml_sroom_status_list.php".equals(apiName)) return;

		showMessageRes(R.string.error_network_message);
		dismissProgress();
	}

	@Override public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		StringBuilder builder = new StringBuilder();
		builder.append("onActivityResult requestCode : ").append(requestCode).append(" , resultCode : ").append(resultCode);
		// Only request code 3 is handled; the target screen depends on campusGb, and finish() then
		// removes this screen from the back stack.
		switch (requestCode) {
			case 3:
				if (resultCode == Activity.RESULT_OK) {
					if (campusGb.equals("W")) {
						launchActivityWithFlags(MySeatActivityWon.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					} else {
						launchActivityWithFlags(MySeatActivityGang.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					}

					finish();
				}
				break;
		}
	}

	@Override public void onClick(View v) {
		if (v.getId() != R.id.empty_view) return;

		// "W".equals also accepts a null campusGb, which then selects MySeatActivityGang; this
		// screen stays open.
		if ("W".equals(campusGb)) {
			launchActivityWithFlags(MySeatActivityWon.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		} else {
			launchActivityWithFlags(MySeatActivityGang.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}
	}

	@Override public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_room);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
			WindowUtils.setupWindow(getWindow());
		}

		final View root = findViewById(R.id.web_view);
		ViewUtils.setInsetsListener(root, new ActivityPaddingListener(17));

		// Save Campus Code
		PrefEditor settings = AppPreferences.getInstance(getApplicationContext());
		campusGb = settings.getCampus();

		this.extras = new Bundle();
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			this.extras = extras;
			// groupFloor and titleName stay null when the intent carries no extras.
			if (extras != null) {
				this.groupFloor = extras.getString("groupFloor");
				this.titleName = this.extras.getString("key_title");
			}
		}

		emptyView = findViewById(R.id.empty_view);

		final ListView listView = findViewById(R.id.list_view);
		roomAdapter = new RoomItemAdapter(this, this);
		listView.setAdapter(roomAdapter);
		listView.setOnItemClickListener(this);
		emptyView.setOnClickListener(this);

		// Registered before the request so that its result reaches onResult; removed in onDestroy.
		LibraryApi.getInstance().addListener(this);

		showProgress();
		LibraryApi api = LibraryApi.getInstance();
		RequestParams params = new RequestParams();
		params.addParam("campus_gb", campusGb);
		params.addParam("room_gb", groupFloor);
		api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA".concat("/xml_sroom_status_list.php"), params, "/xml_sroom_status_list.php");
	}

	@Override public final void onDestroy() {
		super.onDestroy();
		LibraryApi.getInstance().removeListener(this);
	}

	@Override public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes roomAdapter.items directly. The room's seatCnt is passed as
		// "key_group_id", the floor code as "groupFloor" and the room name as "key_title", under
		// request code 3.
		BoardListResult.BoardRequest item = roomAdapter.items.get(position);

		Bundle bundle = new Bundle();
		bundle.putString("key_group_id", item.seatCnt);
		bundle.putString("groupFloor", groupFloor);
		bundle.putString("key_title", item.roomName);
		launchActivityForResult(GroupScheduleActivity.class, bundle, 3);
	}

	@Override public final void onStart() {
		super.onStart();
		// The title is the floor name from the "key_title" extra, and it is null when there were
		// no extras.
		if (this.actionBarGang != null) this.actionBarGang.setBackTitle(this.titleName);
	}

}
