/*
 * Lists the group study room floors of the user's campus and opens the room list of the tapped
 * floor. onCreate registers with the shared LibraryApi listener list and posts the campus code to
 * the floor-list endpoint. onResult fills floorAdapter from the parsed items and keeps them in
 * floors, which onItemClick indexes by list position. The listener is removed in onDestroy.
 */
package com.jaldevex.gwnu.ui.room;

import compat.WindowUtils;

import compat.ViewUtils;

import app.room.ui.GroupPickFloorAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import app.model.NoticeListResult;
import app.parser.ResponseParser;
import app.ui.widget.ActivityPaddingListener;
import net.ApiCallback;
import net.LibraryApi;
import net.RequestParams;

import com.android.volley.Request;
import com.jaldevex.gwnu.data.AppPreferences;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.BaseGangActivity;

import java.util.ArrayList;

/** Group study room floor selection screen. */
public class GroupPickFloorActivity extends BaseGangActivity implements OnItemClickListener, ApiCallback {

	public static final int UNSET = 0;

	public ListView listView;
	public GroupPickFloorAdapter floorAdapter;
	/**
	 * Raw list of NoticeListResult.NoticeRequest items from the last response; onItemClick indexes
	 * it by list position, so it has to match the adapter contents.
	 */
	public ArrayList floors;
	public String campusGb;

	@Override public final void onResult(String apiName, String body) {
		if (isFinishing() || !"/xml_Study_Room_Floor_List.php".equals(apiName)) return;

		NoticeListResult result = ResponseParser.parse(apiName, body, NoticeListResult.class);
		floors = result.items;

		// An empty floor list is reported with the network error message and leaves the adapter's
		// previous rows in place.
		if (!floors.isEmpty()) {
			floorAdapter.clear();
			floorAdapter.addItems(floors);
		} else {
			showMessageRes(R.string.error_network_message);
		}

		dismissProgress();
	}

	@Override public final void onError(String apiName) {
		if (!"/xml_Study_Room_Floor_List.php".equals(apiName)) return;

		// A failed request keeps whatever rows are already shown and ends the progress indicator.
		showMessageRes(R.string.error_network_message);
		dismissProgress();
	}

	@Override public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_pick_floor);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
			WindowUtils.setupWindow(getWindow());
		}

		final View root = findViewById(R.id.web_view);
		ViewUtils.setInsetsListener(root, new ActivityPaddingListener(15));

		listView = findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);

		floorAdapter = new GroupPickFloorAdapter(this);
		listView.setAdapter(floorAdapter);

		LibraryApi.getInstance().addListener(this);

		// Campus code
		campusGb = AppPreferences.getInstance(getApplicationContext()).getCampus();

		showProgress();
		LibraryApi api = LibraryApi.getInstance();
		RequestParams params = new RequestParams();
		params.addParam("campus_gb", campusGb);
		api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA".concat("/xml_Study_Room_Floor_List.php"), params,
			"/xml_Study_Room_Floor_List.php");
	}

	@Override public final void onDestroy() {
		super.onDestroy();
		LibraryApi.getInstance().removeListener(this);
	}

	@Override public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// roomGb travels as "groupFloor" and mainTitle as "key_title"; GroupRoomActivity reads
		// both keys to request and title its room list.
		bundle.putString("groupFloor", ((NoticeListResult.NoticeRequest) floors.get(position)).roomGb);
		bundle.putString("key_title", ((NoticeListResult.NoticeRequest) floors.get(position)).mainTitle);

		launchActivityWithFlags(GroupRoomActivity.class, bundle, -1);
	}

	@Override public final void onStart() {
		super.onStart();
		if (this.actionBarGang != null) this.actionBarGang.setBackTitle(R.string.group_study_room);
	}

}
