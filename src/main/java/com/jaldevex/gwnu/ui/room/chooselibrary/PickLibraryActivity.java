/*
 * Lists libraries fetched from the server and opens the next room screen for the one tapped. The
 * "gb" extra picks the mode: "G" shows the group list inside groupContainer, and anything else
 * shows the normal list. The same choice decides which list gets the adapter and what onItemClick
 * launches. onCreate registers with LibraryApi and posts the "/libList.php" request. onResult
 * fills libraries and the adapter, and onItemClick reads the tapped entry from that same list by
 * position.
 */
package com.jaldevex.gwnu.ui.room.chooselibrary;

import compat.WindowUtils;

import compat.ViewUtils;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.ActionBarView;
import com.jaldevex.gwnu.ui.common.BaseActivity;
import com.jaldevex.gwnu.ui.room.GroupRoomActivity;
import com.jaldevex.gwnu.ui.room.NormalRoomActivity;
import com.jaldevex.gwnu.ui.setting.PreferNormalRoomActivity;

import app.ui.widget.ActivityPaddingListener;

import library.LibraryAdapter;

import java.util.ArrayList;

import app.model.SearchListResult;

import net.ApiCallback;
import net.LibraryApi;
import net.RequestParams;

import com.android.volley.Request;

import app.parser.ResponseParser;

public class PickLibraryActivity extends BaseActivity implements ApiCallback, AdapterView.OnItemClickListener {

    public static final int NO_REQUEST = 0;

    /**
     * SearchListResult.SearchRequest entries from the last successful reply. Null until a reply
     * arrives, and indexed by list position in onItemClick.
     */
    public ArrayList libraries;
    public LibraryAdapter libraryAdapter;

    public ListView normalListView;
    public ListView groupListView;

    public LinearLayout groupContainer;
    /**
     * Value of the "gb" extra. "G" selects the group-room flow.
     */
    public String groupType;

    public Bundle extras;
    /**
     * Value of the "TYPE" extra. Only "PreferNormalRoom" changes the normal-seat flow.
     */
    public String roomType = "";

    @Override
    public void onResult(String callId, String response) {
        if (!isFinishing() && "/libList.php".equals(callId)) {
            SearchListResult searchListResult = ResponseParser.parse(callId, response, SearchListResult.class);
            // Only result code "0" replaces the list. A new LibraryAdapter is built on each
            // successful reply and attached to whichever list is visible, and progress is
            // dismissed either way.
            if ("0".equals(searchListResult.resultCode)) {
                libraries = searchListResult.items;
                libraryAdapter = new LibraryAdapter(PickLibraryActivity.this);
                if (groupType.equals("G")) {
                    groupListView.setAdapter(libraryAdapter);
                }else {
                    normalListView.setAdapter(libraryAdapter);
                }
                libraryAdapter.setItems(libraries);
            }
            dismissProgress();
        }
    }

    @Override
    public void onError(String callId) {
        if (isFinishing()) { return; }
        if ("/libList.php".equals(callId)) {
            dismissProgress();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 5 is the one used to launch PreferNormalRoomActivity. When it returns
            // RESULT_OK, this screen passes RESULT_OK to its own caller and closes.
            case 5:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_library);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
        ViewUtils.setInsetsListener(findViewById(R.id.unchanged_layout), new ActivityPaddingListener(23));

        // Replaced by the intent's extras when an intent exists, so extras can end up null if the
        // intent carries none.
        extras = new Bundle();
        Intent intent = getIntent();

        if (intent != null) {
            extras = intent.getExtras();
            if (extras != null) {
                groupType = extras.getString("gb");
                roomType = extras.getString("TYPE");
            }
        }

        groupContainer = findViewById(R.id.group_container);
        groupListView = findViewById(R.id.list_group_card_lib);
        normalListView = findViewById(R.id.list_card_lib);

        // The equals call here needs a non-null "gb" extra.
        if (groupType.equals("G")) {
            groupContainer.setVisibility(View.VISIBLE);
            normalListView.setVisibility(View.GONE);
            groupListView.setOnItemClickListener(this);
        }else {
            normalListView.setVisibility(View.VISIBLE);
            groupContainer.setVisibility(View.GONE);
            normalListView.setOnItemClickListener(this);
        }
        // Registered before the request is queued, so the reply reaches onResult. The request
        // carries empty parameters, and its call id "/libList.php" is what onResult and onError
        // match on.
        LibraryApi.getInstance().addListener(this);
        LibraryApi api = LibraryApi.getInstance();
        RequestParams params = new RequestParams();
        api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA".concat("/libList.php"), params, "/libList.php");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LibraryApi.getInstance().removeListener(this);
    }
    @Override public void onStart() {
        super.onStart();
        if (actionBar != null) {
            actionBar.setModeAndTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.title_activity_preflibrary);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        Bundle bundle = new Bundle();
        // Passes the tapped entry's typeCode as "libGB" and its displayName as "libName" to the
        // next screen.
        bundle.putString("libGB", ((SearchListResult.SearchRequest) libraries.get(position)).typeCode);
        bundle.putString("libName", ((SearchListResult.SearchRequest) libraries.get(position)).displayName);

        // Routing works like this. "G" opens GroupRoomActivity. Otherwise, an empty roomType opens
        // NormalRoomActivity and "PreferNormalRoom" opens PreferNormalRoomActivity with request
        // code 5. Any other roomType, or an empty groupType, opens nothing.
        if (!TextUtils.isEmpty(groupType)) {
            if (groupType.equals("G")) { //Group Study Room
                launchActivityWithFlags(GroupRoomActivity.class, bundle, -1);
            }else { //Normal Seat
                if (!TextUtils.isEmpty(roomType)) {
                    if (roomType.equals("PreferNormalRoom")) {
                        launchActivityForResult(PreferNormalRoomActivity.class, bundle, 5);
                    }
                }else {
                    launchActivityWithFlags(NormalRoomActivity.class, bundle, -1);
                }
            }
        }
    }
}
