/*
 * Shows the user's seat history in a ListView. onCreate builds the views, registers with
 * LibraryApi and posts one request carrying the real id. onResult fills SeatHistoryAdapter from
 * the parsed reply, and onError reports a server error. Both paths dismiss the progress shown in
 * onCreate and switch between the list and the empty text, and the listener is removed in
 * onDestroy.
 */
package com.jaldevex.gwnu.ui.myseat;

import compat.WindowUtils;

import compat.ViewUtils;

import app.model.AccountListResult;

import app.parser.ResponseParser;

import app.seat.SeatHistoryAdapter;

import app.ui.widget.ActivityPaddingListener;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.BaseActivity;

import java.util.ArrayList;

import net.ApiCallback;
import net.LibraryApi;
import net.RequestParams;

import com.android.volley.Request;

public class MySeatHistoryActivity extends BaseActivity implements View.OnClickListener, ApiCallback, AdapterView.OnItemClickListener {

    public static final int STATE_NONE = 0;
    public SeatHistoryAdapter adapter;
    public ListView listView;
    public TextView emptyView;

    @Override
    public final void onResult(String url, String response) {
        // Replies that arrive while the activity is closing are ignored, so no views are touched.
        if (isFinishing()) {
            return;
        }
        // The same listener may see other replies, so only the one whose tag matches this
        // request's tag is handled.
        if ("/xml_mySeat_History.php".equals(url)) {
            AccountListResult result = ResponseParser.parse(
                    url,
                    response,
                    AccountListResult.class);
            // Progress is dismissed before the result code is checked, so it closes on success and
            // on failure alike.
            dismissProgress();
            if ("0".equals(result.resultCode)) {
                ArrayList<AccountListResult.AccountRequest> items = result.items;
                if (!items.isEmpty()) {
                    // The adapter is cleared first, so the reply replaces the list instead of
                    // appending to it.
                    adapter.clear();
                    adapter.addItems(items);
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            } else {
                // A non-zero result code is treated like an empty history and shows no message.
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onError(String url) {
        if (isFinishing()) {
            return;
        }
        if ("/xml_mySeat_History.php".equals(url)) {
            showMessageRes(R.string.server_error);
            dismissProgress();
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the toolbar's last control is handled, and it closes the screen.
            case R.id.mytoolbar_last:
                finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_activity);

        // Window setup runs only on API level 30 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }

        ViewUtils.setInsetsListener(
                findViewById(R.id.mytoolbar),
                new ActivityPaddingListener(7)
        );

        findViewById(R.id.mytoolbar_last).setOnClickListener(this);
        listView = findViewById(R.id.z_list);
        emptyView = findViewById(R.id.status_none);

        adapter = new SeatHistoryAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The listener is registered before enqueue, so the reply cannot arrive while no listener
        // exists.
        LibraryApi.getInstance().addListener(this);
        showProgress();
        LibraryApi api = LibraryApi.getInstance();
        RequestParams params = new RequestParams();
        params.addParam("real_id", api.session.getRealId());
        api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA".concat("/xml_mySeat_History.php"), params, "/xml_mySeat_History.php");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LibraryApi.getInstance().removeListener(this);
    }


    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
