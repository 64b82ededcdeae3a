/*
 * Shows the list of copies for the book whose bookId is in the fragment arguments. It asks the
 * LibraryApi singleton for the items and receives the answer through the ApiCallback methods. The
 * fragment registers as a listener in onCreate and unregisters in onDestroy. Results are filtered
 * by a fixed request id, parsed by hand into BookSearchDetailData and pushed into a
 * BookDetailAdapter, with an empty view shown when nothing came back. Loading starts in
 * onCreateView, except on the review tab, and again each time the fragment becomes visible.
 */
package ui.book;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.data.json.BookSearchDetailData;

import gwnu.idcard.BaseDialogFragment;

import com.jaldevex.gwnu.data.json.JsonMapper;

import net.ApiCallback;
import net.LibraryApi;
import net.RequestParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookDetailFragment extends BaseDialogFragment implements ApiCallback {

    /**
     * The adapter is created in onCreateView, and onResult writes into it.
     */
    public BookDetailAdapter adapter;

    public View emptyView;

    /**
     * Each time the fragment becomes visible while its activity is alive, the list is requested
     * again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (getActivity() != null && !getActivity().isFinishing()) {
            if (isVisibleToUser) {
                requestBookInfo();
            }
        }
    }

    public final void requestBookInfo() {
        // Progress shown here is dismissed in onResult or onError.
        showProgress();
        Log.i("MyTag", "requestBookInfo");

        LibraryApi api = LibraryApi.getInstance();
        String bookId = getArguments().getString("bookId");
        // The last argument is the request id: the URL template, not the filled-in URL. Every item
        // request therefore shares one id, which onResult and onError match against.
        api.enqueue(Request.Method.POST, "https://library.example/pyxis-api/1/biblios/" + bookId + "/items", new RequestParams(),
                "https://library.example/pyxis-api/1/biblios/%s/items");
    }

    @Override
    public void onResult(String requestId, String jsonData) {

        // Responses that arrive after the activity is gone or finishing are dropped.
        if (getActivity() == null || getActivity().isFinishing()) {

            return;
        }
        // The shared API reports every request to every listener, so only this id is handled.
        boolean isOk = "https://library.example/pyxis-api/1/biblios/%s/items".equals(requestId);

        if (!isOk) {
            return;
        }
        BookSearchDetailData data = new BookSearchDetailData();

        JSONObject json = null;
        // If the body is not a JSON object, json stays null and item parsing below is skipped.
        try {
            json = new JSONObject(jsonData);
            data.success = json.getBoolean("success");
            data.code = json.getString("code");
            data.message = json.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject jsonDetail = null;
        if (json != null) {
            try {
                data.data = new BookSearchDetailData.Data();
                data.data.list = new ArrayList<BookSearchDetailData.ListItem>();

                jsonDetail = json.getJSONObject("data");

                // Every key of "data" holds an array of items.
                Iterator<String> keys = jsonDetail.keys();
                while ( keys.hasNext() ) {
                    String key = keys.next();
                    JSONArray res = jsonDetail.getJSONArray(key);

                    // Each array element is re-serialised and mapped into a ListItem. If one
                    // fails, the items added before it stay in the list.
                    for (int i=0; i<res.length(); i++) {
                        BookSearchDetailData.ListItem item = new JsonMapper().fromJson(BookSearchDetailData.ListItem.class, res.get(i).toString());

                        data.data.list.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // On success the adapter contents are replaced. The empty view shows when data.data is
        // null or the list has no items.
        if (data.success) {
            boolean empty = true;
            if (data.data != null) {
                adapter.clear();
                List<BookSearchDetailData.ListItem> groups = data.data.list;
                if (groups != null && !groups.isEmpty()) {
                    adapter.addItems(groups);
                    empty = false;
                }
                adapter.notifyDataSetChanged();
            }

            if (empty) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {

            // A response flagged unsuccessful shows a network alert instead of touching the list.
            showAlert(R.string.s_warn_network_error);
        }
        dismissProgress();

    }

    @Override
    public void onError(String requestId) {

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (!"https://library.example/pyxis-api/1/biblios/%s/items".equals(requestId)) {
            return;
        }

        // On a failed request a toast is shown and progress ends. The list keeps its current items
        // and is only refreshed.
        showToastRes(R.string.s_failed_to_change_tt);
        dismissProgress();
        if (adapter != null) {
            for (int i = 0; i < adapter.items.size(); i++) {
                BookSearchDetailData.ListItem item = adapter.items.get(i);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This listener stays registered from onCreate until onDestroy, across view re-creation.
        LibraryApi.getInstance().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.detail_list_view, container, false);

        emptyView = v.findViewById(R.id.empty_view);
        ListView listView = v.findViewById(R.id.listView);
        adapter = new BookDetailAdapter(requireContext(), this);
        listView.setAdapter(adapter);

        // Review-tab instances skip the first load and rely on setUserVisibleHint to start it.
        boolean isReviewTab = getArguments().getBoolean("key_review_tab", false);

        if (!isReviewTab) {

            requestBookInfo();
        }

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LibraryApi.getInstance().removeListener(this);
    }
}
