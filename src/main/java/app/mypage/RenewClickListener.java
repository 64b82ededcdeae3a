/*
 * Renew button handler that asks for confirmation through the owning fragment's alert. It passes a
 * RenewAction for this row's item, which sends the request once the dialog answers.
 */
package app.mypage;

import android.view.View;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.data.json.GetLendHistoryData;

/**
 * 도서 대출 현황 연장 버튼 click.
 */
public final class RenewClickListener implements View.OnClickListener {

    public final LoanHistoryListAdapter adapter;

    public final GetLendHistoryData.ListItem item;

    public RenewClickListener(LoanHistoryListAdapter adapter, GetLendHistoryData.ListItem listItem) {
        this.adapter = adapter;
        this.item = listItem;
    }

    @Override
    public final void onClick(View v) {
        this.adapter.fragment.showAlertWithCallback(R.string.question_renewal, new RenewAction(this.item));
    }
}
