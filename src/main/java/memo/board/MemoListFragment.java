/*
 * Loads a paged list of memos and handles deletes started from its GroupMemoAdapter rows. When
 * groupId is set it loads the contents of one group memo; otherwise it loads the user's own memos
 * of memoType. Requests go through the shared LibraryApi singleton and return asynchronously to
 * onResult or onError, tagged by a path string. Every registered listener gets every response, so
 * the fragment filters on those tags. The page field is reset to 1 before each fresh load and
 * advances after each non-empty page is appended.
 */
package memo.board;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import app.model.CardListResult;
import app.model.ResultData;
import app.parser.ResponseParser;
import gwnu.idcard.FooterListFragment;
import gwnu.idcard.FooterScrollListener;
import com.android.volley.Request;
import com.jaldevex.gwnu.R;
import net.ApiCallback;
import net.LibraryApi;
import net.RequestParams;
import query.QueryBuilder;
import text.StringBuilderUtils;
import com.jaldevex.gwnu.util.CryptoUtil;

import java.util.ArrayList;
import request.ParamsFactory;

public class MemoListFragment extends FooterListFragment implements ApiCallback {
    /**
     * An empty value selects the personal memo endpoint in requestMemoList; a non-empty value
     * selects the group endpoint.
     */
    public String groupId = "";
    public TextView emptyText;
    public String keyword = "";
    public String memoType;

    @Override
    public final void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Each time the fragment becomes visible it reloads from page 1; the adapter keeps its old
        // rows until the first page's response clears them.
        if (getActivity() != null && !getActivity().isFinishing() && visible) {
            this.page = 1;
            showProgress();
            requestMemoList();
        }
    }

    /**
     * Unlike the visibility reload, this clears rows at once and stores the keyword, so the
     * request and the later empty-state text both use it.
     */
    public final void search(String keyword) {
        this.page = 1;
        this.adapter.clear();
        showProgress();
        this.keyword = keyword;
        requestMemoList();
    }

    public final void requestMemoList() {
        ((InputMethodManager) getActivity().getSystemService("input_method")).hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getRootView().getWindowToken(), 0);
        if (!TextUtils.isEmpty(this.groupId)) {
            LibraryApi api = LibraryApi.getInstance();
            RequestParams params = ParamsFactory.newParams(api);
            QueryBuilder.putUserIdAndValue(api.session, params, "userID", "groupMemoSeq", this.groupId);
            params.addParam("page", String.valueOf(this.page));
            params.addParam("rows", String.valueOf(100));
            params.addParam("keyword", this.keyword);
            // The last argument is the tag that onResult and onError later receive as path.
            api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA".concat("/groupMemoContentList.php"), params, "/groupMemoContentList.php");
            return;
        }
        LibraryApi api = LibraryApi.getInstance();
        RequestParams params = ParamsFactory.newParams(api);
        QueryBuilder.putUserIdAndValue(api.session, params, "userID", "memoGB", this.memoType);
        params.addParam("keyword", this.keyword);
        params.addParam("page", String.valueOf(this.page));
        params.addParam("rows", String.valueOf(100));
        // The memo list tag ends with memoType, so fragments of different types sharing LibraryApi
        // each accept only their own responses.
        api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA".concat("/memoList.php"), params, StringBuilderUtils.concat("/memoList.php_", this.memoType));
    }

    /**
     * Toggles the empty layer; when empty, the message names the HTML-encoded keyword if one is
     * set and otherwise uses the plain empty text.
     */
    public final void updateEmptyState(boolean empty) {
        if (this.emptyView != null) {
            this.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
        if (empty) {
            if (TextUtils.isEmpty(this.keyword)) {
                this.emptyText.setText(R.string.memo_list_empty);
                return;
            }
            String message = String.format(getString(R.string.memo_list_empty_spy), TextUtils.htmlEncode(this.keyword));
            this.emptyText.setText(CryptoUtil.fromHtml(message));
        }
    }

    @Override
    public final void onResult(String path, String body) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Group list responses and this type's memo list responses go to the else branch
            // below; any other path is checked as a delete result or ignored.
            if (!path.equals("/groupMemoContentList.php") && (!path.startsWith("/memoList.php") || !path.endsWith(this.memoType))) {
                if (path.equals("/delGroupMemo.php") || (path.startsWith("/delMemo.php") && path.endsWith(this.memoType))) {
                    // A delete with result code "0" reloads from page 1, leaving the list response
                    // to dismiss progress.
                    if ("0".equals(ResponseParser.parse(path, body, ResultData.class).resultCode)) {
                        this.page = 1;
                        requestMemoList();
                        return;
                    }
                    showAlert(R.string.common_data_exception);
                    dismissProgress();
                    return;
                }
            } else {
                CardListResult result = ResponseParser.parse(path, body, CardListResult.class);
                if ("0".equals(result.resultCode)) {
                    int total;
                    try {
                        // A missing or non-numeric totalCount counts as 0 instead of failing the
                        // response.
                        total = Integer.parseInt(result.totalCount);
                    } catch (NumberFormatException unused) {
                        total = 0;
                    }
                    this.totalCount = total;
                    ArrayList list = result.items;
                    if (!list.isEmpty()) {
                        // Page 1 replaces the rows and later pages append; page then advances, so
                        // the next request asks for the following page.
                        if (this.page == 1) {
                            this.adapter.clear();
                        }
                        this.adapter.addItems(list);
                        this.adapter.keyword = this.keyword;
                        this.page++;
                    } else if (this.page == 1) {
                        this.adapter.clear();
                        this.totalCount = 0;
                    }
                } else {
                    showAlert(R.string.common_data_exception);
                }
                // If page is still 1, no page has been appended since the last reset, so the empty
                // layer is shown.
                updateEmptyState(this.page == 1);
                setFooterVisible(false);
                dismissProgress();
            }
        }
    }

    @Override
    public final void onError(String path) {
        // Only errors carrying this fragment's own tags are handled; the rest belong to other
        // listeners.
        if (getActivity() != null && !getActivity().isFinishing() && (path.equals("/groupMemoContentList.php") || path.equals("/delGroupMemo.php") || (path.startsWith("/memoList.php") && path.endsWith(this.memoType)) || (path.startsWith("/delMemo.php") && path.endsWith(this.memoType)))) {
            showAlert(R.string.common_data_exception);
            // Only memo list errors refresh the empty layer; group list and delete errors leave it
            // unchanged.
            if (path.startsWith("/memoList.php")) {
                updateEmptyState(this.page == 1);
            }
            setFooterVisible(false);
            dismissProgress();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Arguments must be present, since getArguments() is dereferenced directly; groupId
        // defaults to empty when absent.
        this.memoType = getArguments().getString("key_memo_type");
        this.groupId = getArguments().getString("key_group_id", "");
        StringBuilder stringBuilder = new StringBuilder("mMemoType : ");
        stringBuilder.append(this.memoType);
        stringBuilder = new StringBuilder("mGroupId : ");
        stringBuilder.append(this.groupId);
        // Registering here and unregistering in onDestroy bounds the period in which responses
        // reach this fragment.
        LibraryApi.getInstance().addListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_memo_list, viewGroup, false);
        ListView listView = rootView.findViewById(R.id.list);
        this.emptyView = rootView.findViewById(R.id.layer_empty);
        this.emptyText = rootView.findViewById(R.id.text_empty_body);
        this.footerView = layoutInflater.inflate(R.layout.item_list_footer, null, false);
        listView.addFooterView(this.footerView);
        listView.setOnScrollListener(new FooterScrollListener(this, listView));
        Context context = getContext();
        "F".equals(this.memoType);
        this.adapter = new GroupMemoAdapter(context, this);
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(this);
        // With key_init_request set, the first load runs at view creation through search with an
        // empty keyword.
        if (getArguments().getBoolean("key_init_request", false)) {
            search("");
        }
        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LibraryApi.getInstance().removeListener(this);
    }
}
