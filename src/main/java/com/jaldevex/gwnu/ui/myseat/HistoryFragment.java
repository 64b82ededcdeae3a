/*
 * Shows one paged list of seat history entries inside a RecyclerView driven by HistoryAdapter; the
 * history type stored in the arguments selects the list. loadPage posts a request for the current
 * page through the shared LibraryApi. The fragment registers as a listener in onCreate, receives
 * every reply in onResult or onError, and keeps only replies tagged with its own type. Replies
 * append items, advance page and switch between the list and the empty view. Becoming visible, or
 * calling reload, restarts from page 1.
 */
package com.jaldevex.gwnu.ui.myseat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevex.gwnu.R;

import app.model.AccountListResult;
import app.parser.ResponseParser;
import app.seat.SeatListScrollListener;

import gwnu.idcard.BaseDialogFragment;

import text.StringBuilderUtils;

import java.util.ArrayList;

import net.ApiCallback;
import net.LibraryApi;
import net.RequestParams;

import com.android.volley.Request;

import query.QueryBuilder;

public class HistoryFragment extends BaseDialogFragment implements ApiCallback {

    public HistoryAdapter adapter;

    public View emptyView;

    /**
     * This is the next page to request. It starts at 1 and grows by one after each reply that
     * returned items, so it stays 1 while nothing has loaded.
     */
    public int page = 1;
    /**
     * Parsed from the reply's totalCount; it is 0 when that text is not a number.
     */
    public int totalCount;

    public RecyclerView recyclerView;
    /**
     * Holds the last value passed to setShowFooter, and is kept even while no adapter exists yet.
     */
    public boolean showingFooter;

    public String historyType;
    public String campusGb;
    public HistoryAdapter.ActionListener actionListener;

    /**
     * The listener and campus are stored as plain fields rather than in the Bundle, so only the
     * type is kept in the arguments.
     */
    public static HistoryFragment newInstance(String type, HistoryAdapter.ActionListener listener, String campusGb) {
        HistoryFragment fragment = new HistoryFragment();
        fragment.actionListener = listener;
        Bundle b = new Bundle();
        b.putString("key_history_type", type);
        fragment.setArguments(b);
        fragment.campusGb = campusGb;
        return fragment;
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Without an attached activity that is still running, nothing is loaded or scrolled.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (isVisibleToUser) {
                // Each time the tab becomes visible, the list restarts from page 1, and the first
                // reply clears the old items before adding new ones.
                page = 1;
                showProgress();
                loadPage();
            } else {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    public final void reload() {
        if (TextUtils.isEmpty(historyType)) {
            // Falls back to the arguments when the type has not been set yet.
            historyType = getArguments().getString("key_history_type");
        }
        page = 1;
        // Clearing here empties the list at once instead of waiting for the reply.
        if (adapter != null) {
            adapter.items.clear();
            adapter.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
        }
        loadPage();
    }

    public final void loadPage() {
        LibraryApi api = LibraryApi.getInstance();
        int p = page;
        String type = historyType;
        String campusGb = this.campusGb;

        RequestParams params = new RequestParams();

        // Sends the campus, the user id with the type, the page number and a fixed page size of
        // 100 rows.
        params.addParam("campus_gb", campusGb);
        QueryBuilder.putUserIdAndValue(
                api.session,
                params,
                "real_id",
                "room_gb",
                type
        );
        params.addParam("page", String.valueOf(p));
        params.addParam("rows", String.valueOf(100));

        String url = "http://203.0.113.10/mobile/MA" + "/xml_mySeat_History_gang.php";
        // The tag ends with the type, so onResult and onError can pick out this fragment's replies
        // when several fragments listen on the same LibraryApi.
        String tags = StringBuilderUtils.concat(
                "/xml_mySeat_History_gang.php_",
                type
        );
        api.enqueue(Request.Method.POST, url, params, tags);
    }

    public final void setShowFooter(boolean show) {
        // Notifies only on a real change, because toggling the flag adds or removes the last
        // position.
        if (adapter != null && adapter.showFooter != show) {
            adapter.showFooter = show;
            adapter.notifyDataSetChanged();
        }
        showingFooter = show;
    }


    @Override
    public final void onResult(String url, String response) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (url.startsWith("/xml_mySeat_History_gang.php")) {
                // Every listening fragment sees every reply from the shared api, and
                // endsWith(historyType) keeps only this fragment's own replies.
                if (url.endsWith(historyType)) {
                    AccountListResult result = ResponseParser.parse(
                            url,
                            response,
                            AccountListResult.class
                    );
                    if ("0".equals(result.resultCode)) {
                        String title = result.totalCount;
                        int count = 0;
                        // A missing or malformed count leaves totalCount at 0 instead of failing
                        // the reply.
                        try {
                            count = Integer.parseInt(title);
                        } catch (NumberFormatException nfe) {
                        }
                        totalCount = count;

                        ArrayList<AccountListResult.AccountRequest> items = result.items;
                        if (!items.isEmpty()) {
                            for (AccountListResult.AccountRequest item : items) {
                                // Each item takes the fragment's type as its roomGb, which the
                                // adapter and HistoryClickListener test later.
                                item.roomGb = historyType;
                            }
                            // Page 1 replaces the list and later pages append to it.
                            if (page == 1) {
                                adapter.items.clear();
                                adapter.notifyDataSetChanged();
                            }

                            adapter.items.addAll(items);
                            adapter.notifyDataSetChanged();
                            page++;
                        }
                    } else {
                        showAlert(R.string.server_error);
                    }

                    // page is still 1 only when no items have arrived, for example an empty first
                    // reply or an error before any page loaded, so the empty view shows. After one
                    // successful page, page is 2 and the list shows instead.
                    int emptyVisibility = page == 1 ? View.VISIBLE : View.GONE;
                    emptyView.setVisibility(emptyVisibility);
                    recyclerView.setVisibility(emptyVisibility == View.GONE ? View.VISIBLE : View.GONE);

                    dismissProgress();
                    // Every reply, good or bad, ends the loading state and removes the footer row.
                    setShowFooter(false);
                }
            }
        }
    }

    @Override
    public final void onError(String url) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (url.startsWith("/xml_mySeat_History_gang.php")) {
                if (url.endsWith(historyType)) {
                    showAlert(R.string.server_error);
                    int emptyVisibility = page == 1 ? View.VISIBLE : View.GONE;
                    emptyView.setVisibility(emptyVisibility);
                    recyclerView.setVisibility(emptyVisibility == View.GONE ? View.VISIBLE : View.GONE);

                    dismissProgress();
                    setShowFooter(false);
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        historyType = getArguments().getString("key_history_type");
        // Registration lasts from onCreate to onDestroy and spans any number of view recreations.
        LibraryApi.getInstance().addListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_list, container, false);


        recyclerView = view.findViewById(R.id.z_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HistoryAdapter(getContext(), actionListener);
        recyclerView.setAdapter(adapter);

        emptyView = view.findViewById(R.id.empty);
        recyclerView.addOnScrollListener(new SeatListScrollListener(this));
        // The tab shown first loads once it can take the reply; the screen's first reload comes before it exists.
        if (getUserVisibleHint()) {
            showProgress();
            loadPage();
        }
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LibraryApi.getInstance().removeListener(this);
    }
}
