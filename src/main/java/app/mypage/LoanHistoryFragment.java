/*
 * Shows the user's total loan count and one year's loan history list, both loaded from the shared
 * LibraryApi, with replies handled in onResult and onError. fetchLendInfo and resetHistory each
 * increment pendingRequestCount, and each reply decrements it. The overridden dismissProgress
 * therefore keeps the progress indicator up until both requests have answered. Replies are told
 * apart by the tag string queued with each request. The fragment also handles the /RunRenew.asp
 * tag that RenewAction queues and shows that reply in a message dialog.
 */
package app.mypage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.data.json.GetLendHistoryData;
import com.jaldevex.gwnu.data.json.GetLendInfoData;
import com.jaldevex.gwnu.data.json.JsonMapper;
import dialog.DialogHelper;
import dialog.SelectionDialog;
import gwnu.idcard.BaseDialogFragment;
import net.ApiCallback;
import net.LibraryApi;
import net.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import request.ParamsFactory;

/**
 * 도서 대출 현황 Fragment.
 */
public class LoanHistoryFragment extends BaseDialogFragment implements ApiCallback, View.OnClickListener {

    public View emptyContainer;

    public TextView yearText;
    public TextView loanCountText;
    public TextView historyCountText;

    public RecyclerView historyRecyclerView;

    /**
     * Counts only GetLendInfo and GetLendHistory requests still waiting; renew requests are never
     * added.
     */
    public int pendingRequestCount;
    public int currentYear;
    /**
     * Years back from currentYear. The history request asks for currentYear - yearOffset, which is
     * currentYear itself because onCreateView sets the offset to 0.
     */
    public int yearOffset;

    public LoanHistoryListAdapter historyAdapter;

    @Override
    public final void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Each time the page becomes visible, both requests are sent again. This check keeps a
        // detached or closing fragment from touching its views.
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (visible) {
            showProgress();
            fetchLendInfo();
            resetHistory();
        }
    }

    @Override
    public final void dismissProgress() {
        // Ignores the call while any counted request is pending. For example, after both requests
        // are sent the count is 2; the first reply brings it to 1 and returns early, and only the
        // second reply, at 0, reaches super.
        if (pendingRequestCount <= 0) {
            super.dismissProgress();
        }
    }

    public final void resetHistory() {
        pendingRequestCount++;
        // Nulling items makes getItemCount return 0, so the old rows disappear before the new
        // year's data arrives.
        historyAdapter.items = null;  // 기존 데이터 지우기
        historyAdapter.notifyDataSetChanged();
        LibraryApi.getInstance().getLendHistory("" + (currentYear - yearOffset));
    }

    public final void fetchLendInfo() {
        pendingRequestCount++;
        LibraryApi api = LibraryApi.getInstance();
        RequestParams params = ParamsFactory.newParams(api);
        params.addParam("user_id", api.session.getUserId());
        // The last argument is the tag that onResult and onError compare apiUrl against.
        api.enqueue(Request.Method.GET, "http://203.0.113.10:8011/API" + "/GetLendInfo.asp", params, "/GetLendInfo.asp");
    }

    @Override
    public final void onResult(String apiUrl, String result) {
        // Replies that arrive after the activity is gone or finishing are dropped without touching
        // views.
        if (getActivity() == null || getActivity().isFinishing()) return;

        if ("/GetLendInfo.asp".equals(apiUrl)) {
            pendingRequestCount--;
            JsonMapper mapper = new JsonMapper();
            GetLendInfoData response = mapper.fromJson(GetLendInfoData.class, result);

            // A null or unsuccessful parse leaves the count text as it was, and a success without
            // data shows 0.
            if (response != null && response.success) {
                if (response.data != null) {
                    loanCountText.setText(String.format(getString(R.string.total_loan_count), response.data.totalCount + ""));
                } else {
                    loanCountText.setText(String.format(getString(R.string.total_loan_count), "0"));
                }
            }
            dismissProgress();

        } else if ("/GetLendHistory.asp".equals(apiUrl)) {
            // Stays true unless a non-empty list reaches the adapter, so a failed parse, missing
            // data or an empty list all show emptyContainer.
            boolean isEmpty = true;
            pendingRequestCount--;
            JsonMapper mapper = new JsonMapper();
            GetLendHistoryData response = mapper.fromJson(GetLendHistoryData.class, result);

            if (response != null && response.success) {
                if (response.data != null) {
                    historyCountText.setText(String.format(getString(R.string.total_loan_count), response.data.totalCount + ""));
                    List<GetLendHistoryData.ListItem> list = response.data.list;
                    if (historyAdapter != null) {
                        if (list != null && !list.isEmpty()) {
                            isEmpty = false;
                            historyAdapter.items = list;
                            historyAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    historyCountText.setText(String.format(getString(R.string.total_loan_count), "0"));
                }
            }

            emptyContainer.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            dismissProgress();

            emptyContainer.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

        } else if ("/RunRenew.asp".equals(apiUrl)) {
            // The renew reply is read as GetLendHistoryData only for its success flag and message;
            // either way the message replaces any open alertDialog. Renewals are not counted, so
            // the dismissProgress call here hides progress only if no counted request is pending.
            JsonMapper mapper = new JsonMapper();
            GetLendHistoryData response = mapper.fromJson(GetLendHistoryData.class, result);

            if (response != null) {
                String msg;
                if (response.success) {
                    msg = response.message;
                    if (alertDialog != null) alertDialog.dismiss();
                    alertDialog = DialogHelper.createMessageDialog(getActivity(), msg, null);
                    alertDialog.show();
                } else {
                    msg = response.message;
                    if (alertDialog != null) alertDialog.dismiss();
                    alertDialog = DialogHelper.createMessageDialog(getActivity(), msg, null);
                    alertDialog.show();
                }
            }
            dismissProgress();
        }
    }

    @Override
    public final void onError(String apiUrl) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        // Failures still decrement the counter so the indicator can close, and a history failure
        // also shows emptyContainer.
        if ("/GetLendInfo.asp".equals(apiUrl)) {
            pendingRequestCount--;
            showAlert(R.string.error_message);
            dismissProgress();
        } else if ("/GetLendHistory.asp".equals(apiUrl)) {
            pendingRequestCount--;
            showAlert(R.string.error_message);
            dismissProgress();
            emptyContainer.setVisibility(View.VISIBLE);
        } else if ("/RunRenew.asp".equals(apiUrl)) {
            showAlert(R.string.error_message);
            dismissProgress();
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.year_layout:
                ArrayList<SelectionDialog.SelectionItem> yearItems = new ArrayList<>();
                // Offers currentYear and the three years before it, each followed by the 년 suffix.
                for (int i = 0; i < 4; i++) {
                    yearItems.add(new SelectionDialog.SelectionItem((currentYear - i) + "년", true));
                }
                new SelectionDialog(getActivity(), getString(R.string.year_select), yearItems, new chart.AxisLabelFormatter(13, this)).show();
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for LibraryApi replies for the fragment's whole life; onDestroy removes the
        // listener.
        LibraryApi.getInstance().addListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mypage_loan_history_fragment, container, false);

        emptyContainer = rootView.findViewById(R.id.empty_container);
        loanCountText = rootView.findViewById(R.id.loan_count);
        historyCountText = rootView.findViewById(R.id.history_count);
        yearText = rootView.findViewById(R.id.year_text);
        historyRecyclerView = rootView.findViewById(R.id.history_list);

        rootView.findViewById(R.id.year_layout).setOnClickListener(this);

        // The year label and the history request both use currentYear - yearOffset, reset here to
        // the calendar's current year.
        yearOffset = 0;
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        yearText.setText((currentYear - yearOffset) + "년");
        // RecyclerView 설정
        if (historyRecyclerView != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            layoutManager.setAutoMeasureEnabled(true);
            historyRecyclerView.setLayoutManager(layoutManager);
            historyRecyclerView.setNestedScrollingEnabled(false);
            historyRecyclerView.setHasFixedSize(false);

            historyAdapter = new LoanHistoryListAdapter(this);
            historyRecyclerView.setAdapter(historyAdapter);
        }

        // Both counts read 0 until replies arrive. These first requests run without showProgress
        // but still count toward pendingRequestCount.
        loanCountText.setText(String.format(getString(R.string.total_loan_count), "0"));
        historyCountText.setText(String.format(getString(R.string.total_loan_count), "0"));
        fetchLendInfo();
        resetHistory();

        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LibraryApi.getInstance().removeListener(this);
    }
}
