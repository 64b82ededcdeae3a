/*
 * Lists group memo boards page by page and lets the user create a new group. onCreate builds the
 * list with a "create" header, a footer and infinite scroll, registers with the shared LibraryApi
 * and requests the first page. Replies come back through onResult and onError, keyed by API path.
 * A list reply appends items and advances page. A create reply resets page to 1 and reloads, so
 * the new group appears in a fresh list. Tapping a group opens NormalBoardActivity in group mode.
 */
package com.jaldevex.gwnu.ui.memo;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.model.MessageResult;
import app.model.ResultData;
import app.parser.ResponseParser;

import com.android.volley.Request;
import com.jaldevex.gwnu.R;

import compat.WindowUtils;

import dialog.DialogCallback;
import dialog.EditTextDialog;

import gwnu.idcard.PagedListFragment;

import com.jaldevex.gwnu.util.InsetsListener;

import java.util.ArrayList;

import memo.board.GroupBoardAdapter;

import net.ApiCallback;
import net.LibraryApi;
import net.RequestParams;

import query.QueryBuilder;

import compat.ViewUtils;
import request.ParamsFactory;

public class GroupBoardActivity extends PagedListFragment implements ApiCallback, View.OnClickListener {

    public static final int DEFAULT = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_board);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
        ViewUtils.setInsetsListener(findViewById(R.id.root_layout), new InsetsListener(24));

        ListView listView = findViewById(R.id.list_view);

        emptyView = findViewById(R.id.empty_container);
        // The header's add text is relabelled as "create group" and routed to onClick, which opens
        // the name dialog.
        View headerView = getLayoutInflater().inflate(R.layout.view_memo_header, null, false);
        listView.addHeaderView(headerView);
        TextView addView = headerView.findViewById(R.id.memo_add);
        addView.setText(R.string.memo_create_group);
        addView.setOnClickListener(this);

        addFooter(listView);
        setupInfiniteScroll(listView);
        bindAdapter(listView, new GroupBoardAdapter(this));
        // This registration is paired with removeListener in onDestroy. Because the API object is
        // shared, every callback checks apiPath and ignores replies meant for other screens.
        LibraryApi.getInstance().addListener(this);
        showProgress();
        loadNextPage();
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (actionBarGang != null)
            actionBarGang.setBackTitle(R.string.mode_message_board);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LibraryApi.getInstance().removeListener(this);
    }

    /**
     * 현재 페이지 번호에 맞는 데이터를 로드한다.
     */
    @Override
    public final void loadNextPage() {
        LibraryApi api = LibraryApi.getInstance();
        // Sends the current page counter with a fixed page size of 100 rows. page only moves
        // forward in onResult, and only when a reply contains items.
        int currentPage = page;
        RequestParams params = ParamsFactory.newParams(api);
        params.addParam("userID", api.session.getUserId());
        params.addParam("page", String.valueOf(currentPage));
        params.addParam("rows", String.valueOf(100));
        api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA".concat("/groupMemoList.php"), params, "/groupMemoList.php");
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Calling getItemAtPosition on the ListView goes through its header-aware adapter, so
        // position is used directly. The group's name becomes the board title and its sequence
        // becomes the group id, with memo type "G".
        MessageResult.MessageRequest result = (MessageResult.MessageRequest) parent.getItemAtPosition(position);
        Bundle data = new Bundle();
        data.putString("key_memo_type", "G");
        data.putString("key_title", result.groupMemoName);
        data.putString("key_group_id", result.groupMemoSeq);
        launchActivityWithFlags(NormalBoardActivity.class, data, -1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.memo_add: {
                String title = getString(R.string.memo_create_group_title);
                DialogCallback callback = new DialogCallback() {
                    @Override
                    public final void onDialogResult(int tag, Object value) {
                        // Only tag 3 starts the create request, and any other tag reported by the
                        // dialog does nothing. The progress shown here stays up through the reload
                        // that follows a successful create.
                        if (tag == 3) {
                            showProgress();
                            String groupName = String.valueOf(value);
                            LibraryApi api = LibraryApi.getInstance();
                            RequestParams params = ParamsFactory.newParams(api);
                            QueryBuilder.putUserIdAndValue(api.session, params, "userID", "groupMemoName", groupName);
                            api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA".concat("/groupCreateMemo.php"), params, "/groupCreateMemo.php");
                        }
                    }
                };
                EditTextDialog dialog = new EditTextDialog(GroupBoardActivity.this, title, callback);
                dialog.show();
                break;
            }
        }

    }

    @Override
    public final void onResult(String apiPath, String result) {
        // Skips all view updates once the activity is finishing, since replies can arrive after
        // the user has left.
        if (isFinishing()) return;
        if ("/groupMemoList.php".equals(apiPath)) {
            MessageResult data = ResponseParser.parse(apiPath, result, MessageResult.class);
            if ("0".equals(data.resultCode)) {
                String count = data.totalCount;
                int total = 0;
                try {
                    // Example: a totalCount of "abc" or null throws NumberFormatException and
                    // leaves total at 0, instead of failing the whole reply.
                    total = Integer.parseInt(count);
                } catch (NumberFormatException e) {
                    // 숫자가 아니면 0 으로 둠
                }
                totalCount = total;
                ArrayList<MessageResult.MessageRequest> items = data.items;
                if (!items.isEmpty()) {
                    // On page 1 the old rows are cleared first. This is what turns the reload
                    // after a group creation into a refresh rather than duplicated rows.
                    if (page == 1)
                        adapter.clear();
                    adapter.addItems(items);
                    page += 1;
                }
            } else {
                showMessageRes(R.string.error_server_api);
            }

            // page is still 1 only if no reply has ever returned items, and then the empty view
            // shows. Example: a first reply with 5 items moves page to 2 and hides it, and a later
            // empty page keeps it hidden.
            setEmptyVisible(page == 1);
            setFooterVisible(false);
            dismissProgress();
        } else if ("/groupCreateMemo.php".equals(apiPath)) {
            ResultData data = ResponseParser.parse(apiPath, result, ResultData.class);
            if ("0".equals(data.resultCode)) {
                // Resetting page to 1 makes loadNextPage fetch again from the start.
                // dismissProgress is left to that list reply.
                page = 1;
                loadNextPage();
            } else {
                showMessage(textOrDefault(data.resultMessage));
                dismissProgress();
            }
        }
    }

    @Override
    public final void onError(String apiPath) {
        if (isFinishing()) return;

        if ("/groupMemoList.php".equals(apiPath) || "/groupCreateMemo.php".equals(apiPath)) {
            showMessageRes(R.string.error_server_api);
            dismissProgress();
            // Only a failed list request touches the empty view and footer. A failed create leaves
            // the current rows as they are.
            if ("/groupMemoList.php".equals(apiPath)) {
                setEmptyVisible(page == 1);
                setFooterVisible(false);
            }
        }
    }
}
