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
import com.jaldevex.gwnu.data.AppPreferences;

public class CarrelPickFloorActivity extends BaseGangActivity
        implements AdapterView.OnItemClickListener, ApiCallback, RoomItemAdapter.OnItemActionListener {

    public static final int defaultCode = 0;


    public ListView floorList;
    public String campusId;
    public RoomItemAdapter floorAdapter;


    @Override
    public final void onItemSelected(BoardListResult.BoardRequest item) {
        String title = getString(2131689583);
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
                if (!items.isEmpty()) {
                    floorAdapter.clear();
                    floorAdapter.addItems(items);
                }

            } else {
                showMessageRes(2131689587);
            }
            dismissProgress();
        }
    }

    @Override
    public final void onError(String key) {
        if ("/xml_carrel_gb_list.php".equals(key)) {
            showMessageRes(2131689587);
            dismissProgress();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427363);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
        
        ViewUtils.setInsetsListener(findViewById(2131231238),
                new ActivityPaddingListener(11));

        floorList = findViewById(2131231061);
        floorList.setOnItemClickListener(this);

        floorAdapter = new RoomItemAdapter(this, this);
        floorList.setAdapter(floorAdapter);

        LibraryApi.getInstance().addListener(this);

        campusId = AppPreferences.get(getApplicationContext()).getCampusCode();

        showProgress();
        LibraryApi api = LibraryApi.getInstance();
        RequestParams params = new RequestParams();
        params.addParam("campus_gb", campusId);
        api.enqueue(1, "http://203.0.113.10/mobile/MA".concat("/xml_carrel_gb_list.php"), params, "/xml_carrel_gb_list.php");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LibraryApi.getInstance().removeListener(this);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BoardListResult.BoardRequest item = (BoardListResult.BoardRequest) floorAdapter.items.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("groupFloor", item.roomGb);
        bundle.putString("key_title", item.roomName);

        launchActivityWithFlags(CarrelScheduleActivity.class, bundle, -1);
    }

    @Override
    public final void onStart() {
        super.onStart();

        if (actionBarGang != null) {
            this.actionBarGang.setBackTitle(2131689583);
        }
    }
}
