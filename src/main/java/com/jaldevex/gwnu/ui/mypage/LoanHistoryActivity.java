/*
 * Shows the signed-in user's loan history as a scrolling list and opens a book's detail screen
 * when a row is tapped. onCreate builds the list, registers with the shared LibraryApi and sends
 * the first request. The reply comes back through onResult or onError, which fill the adapter,
 * move the page counter and hide the progress indicator and the footer. The listener is removed
 * again in onDestroy.
 */
package com.jaldevex.gwnu.ui.mypage;

import compat.WindowUtils;

import compat.ViewUtils;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.model.LegacyListResult;
import app.mypage.LoanHistoryAdapter;
import app.parser.ResponseParser;
import app.ui.widget.ActivityPaddingListener;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.search.BookDetailActivity;

import gwnu.idcard.PagedListFragment;

import java.util.ArrayList;
import java.util.Calendar;

import net.ApiCallback;
import net.LibraryApi;

public class LoanHistoryActivity extends PagedListFragment
                               implements ApiCallback {

    public static final int INITIAL_PAGE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
        ViewUtils.setInsetsListener(findViewById(R.id.main), new ActivityPaddingListener(2));

        ListView listView   = findViewById(R.id.listView);
        emptyView           = findViewById(R.id.emptyView);

        addFooter(listView);
        setupInfiniteScroll(listView);
        bindAdapter(listView, new LoanHistoryAdapter(this));

        // Registration comes before the first request, so this screen is already a listener when
        // the reply is dispatched.
        LibraryApi.getInstance().addListener(this);
        // This progress indicator is dismissed only in onResult or onError when they see the loan
        // history API name.
        showProgress();
        loadNextPage();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LibraryApi.getInstance().removeListener(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (actionBarGang != null)
            actionBarGang.setBackTitle(R.string.mypage_loan_history_title);
    }

    @Override
    public final void loadNextPage() {
        Calendar cal = Calendar.getInstance();
        // Each call asks only for the current calendar year from the device clock. The page
        // counter is not part of the request, so repeated calls within one year send the same
        // request.
        String currentYear = "" + cal.get(Calendar.YEAR);
        LibraryApi.getInstance().getLendHistory(currentYear);
    }

    @Override
    public final void onResult(String apiName, String response) {
        // Replies that arrive after the screen has started finishing are dropped, and only the
        // loan history API name is handled.
        if (isFinishing()) return;
        if ("/GetLendHistory.asp".equals(apiName)) {
            LegacyListResult result = ResponseParser.parse(
                apiName, response, LegacyListResult.class);
            if ("OK".equals(result.resultCode)) {
                String tot = result.totalCount;
                // 숫자가 아니면 전체 건수를 0으로 둔다
                int count = 0;
                try { count = Integer.parseInt(tot); } catch (NumberFormatException e) {}
                totalCount = count;
                ArrayList items = result.items;
                // An empty item list leaves both the adapter and page unchanged. While page is
                // still 1 the adapter is cleared before adding, so a first load replaces rows
                // instead of appending; after that, rows are appended and page moves up by one.
                if (!items.isEmpty()) {
                    if (page == 1) adapter.clear();
                    adapter.addItems(items);
                    page++;
                }
            } else {
                showMessageRes(R.string.mypage_alert_server_fail);
            }
            // The empty view stays visible while page is still 1, which holds after a failure or
            // an empty first reply. Example: a first reply with 5 items moves page to 2, so the
            // empty view is hidden.
            setEmptyVisible(page == 1);
            setFooterVisible(false);
            dismissProgress();
        }
    }

    @Override
    public final void onError(String apiName) {
        if (isFinishing()) return;
        if ("/GetLendHistory.asp".equals(apiName)) {
            showMessageRes(R.string.mypage_alert_server_fail);
            setEmptyVisible(page == 1);
            setFooterVisible(false);
            dismissProgress();
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's items must be LegacyListResult.LegacyRequest objects, because the row is
        // cast to that type.
        LegacyListResult.LegacyRequest item = (LegacyListResult.LegacyRequest) adapter.items.get(position);
        Bundle args = new Bundle();
        // The detail screen gets only item.bookTitle as title and item.regNo as bookId. Author,
        // publisher and year are sent as empty strings.
        args.putString("bookTitle",  item.bookTitle);
        args.putString("author",     "");
        args.putString("publisher",  "");
        args.putString("pubYear",    "");
        args.putString("bookId",     item.regNo);
        launchActivityForResult(BookDetailActivity.class, args, -1);
    }
}
