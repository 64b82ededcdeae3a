/*
 * Shows the signed-in user's book list as a paged list. onCreate registers with the shared
 * LibraryApi, shows progress and calls loadNextPage, which posts the user id, the current page and
 * a row count of 100 to /myBookList.php. Replies come back through onResult, keyed by the tag
 * passed to enqueue; each reply appends that page to the adapter and advances page. A
 * /regMyBook.php success restarts from page 1, so the whole list is reloaded. The listener is
 * removed in onDestroy, and both callbacks return early once the activity is finishing.
 */
package com.jaldevex.gwnu.ui.search;

import compat.WindowUtils;

import compat.ViewUtils;

import ui.book.MyBookAdapter;

import app.ui.widget.ActivityPaddingListener;

import gwnu.idcard.PagedListFragment;

import net.ApiCallback;
import net.LibraryApi;
import net.RequestParams;

import app.parser.ResponseParser;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.jaldevex.gwnu.R;

import java.util.ArrayList;

import app.model.ResultData;
import app.model.TicketListResult;
import request.ParamsFactory;

/** Activity for displaying the user's book list. */
public class MyBookActivity
        extends PagedListFragment
        implements ApiCallback
{

    /** @see PagedListFragment#loadNextPage() * */
    @Override
    public final void loadNextPage() {
        LibraryApi api = LibraryApi.getInstance();
        // page is the next page to fetch, and in this class only onResult advances it, so two
        // calls before a reply arrives send the same page twice.
        int currentPage = page;
        RequestParams params = ParamsFactory.newParams(api);
        params.addParam("userID", api.session.getUserId());
        params.addParam("page", String.valueOf(currentPage));
        params.addParam("rows", String.valueOf(100));
        // The last argument is the tag handed back to onResult and onError; it must equal the
        // strings compared there, or the reply is ignored.
        api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA".concat("/myBookList.php"), params, "/myBookList.php");
    }

    /**
     * @see          ApiCallback#onResult(String, String)
     * @param api    콜백을 유발한 API URL 의 마지막 문자열. 즉, method 값
     */
    @Override
    public final void onResult(String api, String result)
    {
        // 액티비티가 종료중이면 무시
        if (isFinishing()) return;

        if ("/myBookList.php".equals(api))
        {
            TicketListResult info =
                ResponseParser.parse(api, result, TicketListResult.class);
            // A resultCode of "0" marks success; any other code shows the generic failure message
            // and leaves the rows and page as they were.
            if ("0".equals(info.resultCode))
            {
                int total = 0;
                // An unparseable totalCount is treated as 0 rather than failing the whole reply.
                try {
                    total = Integer.parseInt(info.totalCount);
                } catch (NumberFormatException ignored) {}
                totalCount = total;

                ArrayList<TicketListResult.TicketRequest> items = info.items;
                if (!items.isEmpty()) {
                    // On page 1 the old rows are dropped first, so a reload replaces the list
                    // while later pages append. Only a non-empty page advances page: a reply with
                    // rows on page 2 moves it to 3, and an empty page leaves it unchanged.
                    if (page == 1) {
                        adapter.clear();
                    }
                    adapter.addItems(items);
                    page++;
                } else if (page == 1) {
                    adapter.clear();
                }
            } else
            {
                showMessageRes(R.string.val_msg_error_failed_message);
            }
            // page is still 1 only while no page has returned rows, so the empty view shows
            // exactly then; this also runs after a failure code.
            setEmptyVisible(page == 1);
            dismissProgress();
            setFooterVisible(false);
        } else if ("/regMyBook.php".equals(api))
        {
            boolean requested = false;

            ResultData info = ResponseParser.parse(api, result, ResultData.class);
            if ("0".equals(info.resultCode)) {
                Toast.makeText(this, R.string.val_msg_book_wanted_completed, Toast.LENGTH_SHORT).show();
                requested = true;
            } else {
                showMessageRes(R.string.val_msg_error_failed_message);
            }
            // On success page is reset to 1 and loading restarts with progress kept up until the
            // list reply dismisses it; on failure progress is dismissed here.
            if (requested) {
                page = 1;
                showProgress();
                loadNextPage();
            } else {
                dismissProgress();
            }
        }
    }

    /**
     * @see          ApiCallback#onError(String)
     * @param api    콜백을 유발한 API URL 의 마지막 문자열. 즉, method 값
     */
    @Override
    public final void onError(String api)
    {
        // 액티비티가 종료중이면 무시
        if (isFinishing()) return;

        if ("/myBookList.php".equals(api)
            || "/regMyBook.php".equals(api))
        {
            showMessageRes(R.string.val_msg_error_failed_message);
            // Only list failures touch the empty view, with the same page == 1 rule as onResult.
            if ("/myBookList.php".equals(api)) {
                setEmptyVisible(page == 1);
            }
            dismissProgress();
            setFooterVisible(false);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_book);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
        ViewUtils.setInsetsListener(findViewById(R.id.activity_root),
                new ActivityPaddingListener(28));

        ListView listView = findViewById(R.id.list_view);
        emptyView = findViewById(R.id.empty_layout);
        addFooter(listView);
        setupInfiniteScroll(listView);

        // 결과를 담을 어댑터 작성 및 추가
        bindAdapter(listView, new MyBookAdapter(this, this));

        // The listener is added before the first loadNextPage, so it is in place when that reply
        // arrives.
        LibraryApi.getInstance().addListener(this);

        showProgress();
        loadNextPage();
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        LibraryApi.getInstance().removeListener(this);
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        if (actionBarGang != null) {
            actionBarGang.setBackTitle(R.string.val_action_bar_title_my_book_room);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent,
                            View view,
                            int position,
                            long id)
    {
        // 어댑터에서 위치에 해당하는 결과를 가져와서...
        TicketListResult.TicketRequest result =
            (TicketListResult.TicketRequest) adapter.items.get(position);
        if (result != null) {
            // The row's fields are passed as strings; bookId is turned into text by concatenating
            // it with "".
            Bundle args = new Bundle();
            args.putString("bookTitle", result.bookTitle);
            args.putString("author", result.author);
            args.putString("publisher", result.publisher);
            args.putString("bookId", result.bookId + "");
            args.putString("position", "position");
            args.putString("callNumber", "CallNumber()");
            launchActivityWithFlags(BookDetailActivity.class, args, -1);
        }
        // 오류 발생 시 아무 동작도 하지 않음
    }
}
