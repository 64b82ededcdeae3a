/*
 * Searches the library catalog by keyword and lists the results twenty at a time, with a header
 * showing the total count. performSearch resets the page counter and the adapter, then calls
 * loadNextPage, which sends a GET to the search endpoint tagged with the same URL. onResult
 * appends items and advances page only when a page brings items, then chooses between the empty
 * view and the header. page and totalCount are shared with the paging base class, so every new
 * search must go through performSearch to restart at page 1. Tapping a result opens
 * BookDetailActivity with its title, author, publisher and id.
 */
package com.jaldevex.gwnu.ui.search;

import compat.WindowUtils;

import request.ParamsFactory;

import gwnu.idcard.PagedListFragment;

import compat.ViewUtils;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.widget.ActivityPaddingListener;

import com.android.volley.Request;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.data.json.BookSearchData;

import com.jaldevex.gwnu.data.json.JsonMapper;

import memo.board.VisibilityTextWatcher;

import net.ApiCallback;
import net.LibraryApi;
import net.RequestParams;

import com.jaldevex.gwnu.util.CryptoUtil;

import ui.book.BookSearchAdapter;
import ui.book.BookSearchEditorActionListener;

import java.util.List;

public class BookSearchActivity extends PagedListFragment implements ApiCallback, View.OnClickListener {

    public static final int DEFAULT_INDEX = 0;
    public EditText searchInput;
    /**
     * headerView is the count line in the list header; resultCountText shows the no-results
     * message.
     */
    public TextView headerView, resultCountText;
    /**
     * The last submitted query; loadNextPage reuses it for every later page.
     */
    public String keyword;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac__book_search);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
        ViewUtils.setInsetsListener(findViewById(R.id.root_layout), new ActivityPaddingListener(27));

        View clearView = findViewById(R.id.img_btn_clear);
        searchInput = findViewById(R.id.edit_search);
        resultCountText = findViewById(R.id.text_empty_result);
        ListView listView = findViewById(R.id.list_view);
        emptyView = findViewById(R.id.view_empty);

	    LayoutInflater inflater=getLayoutInflater();
	    View header=inflater.inflate(R.layout.cell__book_result_count, null, false);
	    // The header takes list position 0, ahead of the results.
	    listView.addHeaderView(header);

	    headerView = header.findViewById(R.id.text_result_count);

        addFooter(listView);
        setupInfiniteScroll(listView);

        bindAdapter(listView, new BookSearchAdapter(this));
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.btn_my_book).setOnClickListener(this);
        clearView.setOnClickListener(this);

        searchInput.addTextChangedListener(new VisibilityTextWatcher(clearView, View.INVISIBLE));
        searchInput.setOnEditorActionListener(new BookSearchEditorActionListener(this));

        searchInput.requestFocus();

        LibraryApi api = LibraryApi.getInstance();
        api.addListener(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LibraryApi api = LibraryApi.getInstance();
        api.removeListener(this);
    }

    @Override
    public final void onStart() {
        super.onStart();

        if (actionBarGang != null) {
            actionBarGang.setBackTitle(R.string.ac_book_search);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hideKeyboard();

        // The header row returns null from getItemAtPosition because it was added without data, so
        // the null check ignores taps on it.
        BookSearchData.ListItem item = (BookSearchData.ListItem) parent.getItemAtPosition(position);
        if (item != null) {
            Bundle bundle = new Bundle();

            bundle.putString("bookTitle", item.titleStatement);
            bundle.putString("author", item.author);
            bundle.putString("publisher", item.publication);
            // The id is sent as a string because BookDetailActivity reads it with getString.
            bundle.putString("bookId", "" + item.id);
            bundle.putString("position", "position");
            bundle.putString("callNumber", "CallNumber()");

            launchActivityWithFlags(BookDetailActivity.class, bundle, -1);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_btn_clear:
                searchInput.setText("");
                break;
            case R.id.btn_search:
                performSearch();
                break;
            case R.id.btn_my_book:
                launchActivityWithFlags(MyBookActivity.class, null, -1);
                break;
        }
    }

    public final void performSearch() {
        searchInput.clearFocus();
        String query = searchInput.getText().toString();
        // Empty or whitespace-only input is ignored and leaves the current results in place.
        if (!TextUtils.isEmpty(query) && query.trim().length() > 0) {
            // 이전에 로드되었던 목록을 지우고 다시 가져온다.
            this.keyword = query;
            // Page numbers start at 1, so the first request below uses offset 0.
            page = DEFAULT_INDEX + 1;
            adapter.clear();
            headerView.setVisibility(View.GONE);
            showProgress();
            loadNextPage();
        }
    }

    @Override
    public final void setEmptyVisible(boolean visible) {
        super.setEmptyVisible(visible);

        if (visible) {
            // The keyword is inserted into the empty-result template, and the result is rendered
            // as HTML.
            String resultText = String.format(getString(R.string.book_search_empty_result), keyword);
            resultCountText.setText(CryptoUtil.fromHtml(resultText));
        }

        // The count header and the empty message are never shown at the same time.
        headerView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void loadNextPage() {
        hideKeyboard();

        LibraryApi api = LibraryApi.getInstance();
        RequestParams params = ParamsFactory.newParams(api);
        // The keyword goes into "all" behind the "k|a|" prefix and is sent as given.
        params.addParam("all", "k|a|" + this.keyword);
        params.addParam("max", "20");
        // The offset is the number of items before this page: page 1 gives 0 and page 3 gives 40,
        // matching max 20.
        params.addParam("offset", "" + (page - 1) * 20);
        // The URL also serves as the request tag that onResult and onError check.
        api.enqueue(Request.Method.GET, "https://library.example/pyxis-api/1/collections/1/search", params,
                "https://library.example/pyxis-api/1/collections/1/search");
    }

    @Override
    public final void onResult(String requestId, String body) {
        if (!isFinishing()) {
            if ("https://library.example/pyxis-api/1/collections/1/search".equals(requestId)) {

                JsonMapper mapper = new JsonMapper();
                BookSearchData resultData = mapper.fromJson(BookSearchData.class, body);

                // A null parse result skips straight to the empty-view and footer handling below.
                if(resultData != null) {
                    // A response with success false shows the network failure message.
                    if (resultData.success) {
                        BookSearchData.Data data = resultData.data;
                        if (data != null) {
                            // totalCount is updated even when this page brings no items.
                            totalCount = data.totalCount;
                            List<BookSearchData.ListItem> items = data.list;

                            if (items != null && !items.isEmpty()) {
                                String countText = String.format(getString(R.string.label_book_search_count), ""+totalCount);
                                headerView.setText(countText);
                                headerView.setVisibility(View.VISIBLE);

                                adapter.addItems(items);
                                // page advances only when items arrived, so an empty reply leaves
                                // it unchanged.
                                page += 1;
                            }
                        }
                    } else {
                        this.showMessageRes(R.string.label_failed_network);
                    }
                }
                // The empty view shows only when the first page brought nothing. After a search
                // with no hits, page is still 1; once any page has loaded, page is at least 2 and
                // the list stays.
                setEmptyVisible(page == DEFAULT_INDEX + 1);
                // The footer is hidden after every reply.
                setFooterVisible(false);
                dismissProgress();
            }
        }
    }

    @Override
    public final void onError(String requestId) {
        if (!isFinishing()) {
            if ("https://library.example/pyxis-api/1/collections/1/search".equals(requestId)) {
                showMessageRes(R.string.label_failed_network);
                // Applies the same check on failure: a failed first page shows the empty message,
                // while a failed later page keeps the loaded list.
                setEmptyVisible(page == DEFAULT_INDEX + 1);
                setFooterVisible(false);
                dismissProgress();
            }
        }
    }
}
