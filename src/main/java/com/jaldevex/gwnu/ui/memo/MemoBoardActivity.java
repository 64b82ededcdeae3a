/*
 * Shows the memo board menu as three fixed rows built locally, and asks the server once for
 * per-type flags. The reply only updates newYn on rows whose memoGb matches, and it never adds or
 * removes rows. Tapping a row opens the board for that position: a NormalBoardActivity for row 0,
 * and dedicated activities for rows 1 and 2.
 */
package com.jaldevex.gwnu.ui.memo;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.model.OrderListResult;
import app.parser.ResponseParser;

import com.android.volley.Request;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.ActionBarView;
import com.jaldevex.gwnu.ui.common.BaseActivity;

import compat.WindowUtils;

import com.jaldevex.gwnu.util.InsetsListener;

import java.util.ArrayList;

import memo.board.MemoBoardAdapter;

import net.ApiCallback;
import net.LibraryApi;
import net.RequestParams;

import compat.ViewUtils;

public class MemoBoardActivity extends BaseActivity implements ApiCallback, AdapterView.OnItemClickListener {

    public MemoBoardAdapter menuAdapter;
    /**
     * Indexed by menu position, but onItemClick reads only index 0. Rows 1 and 2 open their own
     * activities instead.
     */
    public static final String[] MEMO_TYPES = {"N", "L", "G"};

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paged_list);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
        ViewUtils.setInsetsListener(findViewById(R.id.root_layout), new InsetsListener(26));

        ListView listView = findViewById(R.id.list_view);
        menuAdapter = new MemoBoardAdapter(this);
        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(this);
        // The listener is added before the request is queued and removed in onDestroy. onResult
        // ignores replies for other paths.
        LibraryApi.getInstance().addListener(this);
        LibraryApi api = LibraryApi.getInstance();
        // The memoMain request carries an empty parameter set.
        RequestParams params = new RequestParams();
        api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA".concat("/memoMain.php"), params, "/memoMain.php");
        // The menu is filled without waiting for the reply, so it shows even if the request fails.
        // onResult only patches these three objects.
        ArrayList<OrderListResult.OrderRequest> list = new ArrayList<>();
        list.add(new OrderListResult.OrderRequest("N", "N", getString(R.string.memo_all)));
        list.add(new OrderListResult.OrderRequest("F", "L", getString(R.string.mode_lost_board)));
        list.add(new OrderListResult.OrderRequest("G", "G", getString(R.string.mode_message_board)));
        menuAdapter.addItems(list);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (actionBar != null)
            actionBar.setModeAndTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.mode_message);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LibraryApi.getInstance().removeListener(this);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0: {
                Bundle data = new Bundle();
                // Position 0 passes type "N" to NormalBoardActivity, with that row's groupName as
                // the board title.
                data.putString("key_memo_type", MEMO_TYPES[position]);
                OrderListResult.OrderRequest request = menuAdapter.items.get(position);
                data.putString("key_title", request.groupName);
                launchActivityWithFlags(NormalBoardActivity.class, data, -1);
                break;
            }
            case 1:
                launchActivity(LostBoardActivity.class);
                break;
            case 2:
                launchActivity(GroupBoardActivity.class);
                break;
        }
    }

    @Override
    public final void onResult(String apiPath, String result) {
        if (isFinishing()) return;
        if ("/memoMain.php".equals(apiPath)) {
            OrderListResult data = ResponseParser.parse(apiPath, result, OrderListResult.class);
            if ("0".equals(data.resultCode)) {
                ArrayList<?> items = data.items;
                MemoBoardAdapter adapter = menuAdapter;
                // 서버에서 받은 건수를 같은 코드의 메뉴 항목에 반영
                if (!items.isEmpty()) {
                    // For each server item, the first menu row with an equal memoGb takes its
                    // newYn and the inner scan stops. Server items that match no row are dropped.
                    for (Object o : items) {
                        OrderListResult.OrderRequest item = (OrderListResult.OrderRequest) o;
                        for (int i = 0; i < adapter.items.size(); i++) {
                            OrderListResult.OrderRequest menu = adapter.items.get(i);
                            if (menu.memoGb.equals(item.memoGb)) {
                                menu.newYn = item.newYn;
                                break;
                            }
                        }
                    }
                }
                // This runs whenever the result code is "0", even with no items, so the list
                // redraws from the current rows.
                adapter.notifyDataSetChanged();
            }
            // Progress is dismissed for every reply on this path, whether or not the code is "0".
            // A non-"0" code leaves the menu untouched.
            dismissProgress();
        }
    }

    @Override
    public final void onError(String apiPath) {
        if (isFinishing()) return;

        if ("/memoMain.php".equals(apiPath)) {
            dismissProgress();
        }
    }
}
