/*
 * Lists the carrel floor groups of the campus saved in AppPreferences and opens the schedule for
 * the one tapped. onCreate wires the ListView to a RoomItemAdapter, registers with LibraryApi and
 * posts /xml_carrel_gb_list.php with that campus, and onResult fills the adapter from the reply. A
 * row tap passes the row's roomGb and roomName to CarrelScheduleActivity. The adapter's item
 * action shows the row's detail text in an alert.
 */
package com.jaldevex.gwnu.ui.room;

import compat.WindowUtils;

import compat.ViewUtils;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldevex.gwnu.ui.common.BaseGangActivity;

import java.util.ArrayList;

import app.model.BoardListResult;
import app.ui.widget.ActivityPaddingListener;
import app.parser.ResponseParser;
import dialog.AlertDialogBuilder;
import net.ApiCallback;
import net.LibraryApi;
import net.RequestParams;

import com.android.volley.Request;
import com.jaldevex.gwnu.data.AppPreferences;

import com.jaldevex.gwnu.R;

public class CarrelPickFloorActivity extends BaseGangActivity
        implements AdapterView.OnItemClickListener, ApiCallback, RoomItemAdapter.OnItemActionListener {

    public static final int defaultCode = 0;


    public ListView floorList;
    public String campusId;
    public RoomItemAdapter floorAdapter;


    @Override
    public final void onItemSelected(BoardListResult.BoardRequest item) {
        String title = getString(R.string.carrel_title);
        String message = item.detail;

        if (messageDialog != null) {
            messageDialog.dismiss();
        }

        messageDialog = new AlertDialogBuilder(this, 33, title, message, null);
        messageDialog.show();
    }

    @Override
    public final void onResult(String key, String data) {
        if (isFinishing()) {
            return;
        }
        if ("/xml_carrel_gb_list.php".equals(key)) {
            BoardListResult result = ResponseParser.parse(key, data, BoardListResult.class);
            if ("0".equals(result.resultCode)) {
                ArrayList<BoardListResult.BoardRequest> items = result.items;
                // An empty list leaves the adapter's current rows untouched instead of clearing
                // them.
                if (!items.isEmpty()) {
                    floorAdapter.clear();
                    floorAdapter.addItems(items);
                }

            } else {
                showMessageRes(R.string.server_fail);
            }
            // Progress is dismissed for both success and failure codes, so the spinner from
            // onCreate does not stay up after a reply.
            dismissProgress();
        }
    }

    @Override
    public final void onError(String key) {
        // Only the list endpoint is handled here; errors for any other key are ignored.
        if ("/xml_carrel_gb_list.php".equals(key)) {
            showMessageRes(R.string.server_fail);
            dismissProgress();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carrel_floor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
        
        ViewUtils.setInsetsListener(findViewById(R.id.main),
                new ActivityPaddingListener(11));

        floorList = findViewById(R.id.list_carrel);
        floorList.setOnItemClickListener(this);

        floorAdapter = new RoomItemAdapter(this, this);
        floorList.setAdapter(floorAdapter);

        LibraryApi.getInstance().addListener(this);

        // Kept in a field and sent as campus_gb, so the list shown belongs to the campus saved in
        // preferences.
        campusId = AppPreferences.getInstance(getApplicationContext()).getCampus();

        showProgress();
        LibraryApi api = LibraryApi.getInstance();
        RequestParams params = new RequestParams();
        params.addParam("campus_gb", campusId);
        api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA".concat("/xml_carrel_gb_list.php"), params, "/xml_carrel_gb_list.php");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LibraryApi.getInstance().removeListener(this);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position indexes adapter.items directly, so it maps to the row the adapter
        // drew at that position.
        BoardListResult.BoardRequest item = floorAdapter.items.get(position);
        Bundle bundle = new Bundle();
        // groupFloor and key_title are the same extra keys CarrelRoomActivity reads for its floor
        // group and back title.
        bundle.putString("groupFloor", item.roomGb);
        bundle.putString("key_title", item.roomName);

        launchActivityWithFlags(CarrelScheduleActivity.class, bundle, -1);
    }

    @Override
    public final void onStart() {
        super.onStart();

        // The action bar may be absent, so the back title is set only when it exists; doing it in
        // onStart reapplies it each time the screen returns.
        if (actionBarGang != null) {
            this.actionBarGang.setBackTitle(R.string.carrel_title);
        }
    }
}
