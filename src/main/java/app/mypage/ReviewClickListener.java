/*
 * Opens ReviewWriteActivity for one loan row through the fragment held by the adapter. It passes
 * the item's biblio_id as key_review_id and value_write_review as key_write_type. The item is
 * fixed when the adapter builds the listener at bind time.
 */
package app.mypage;

import android.os.Bundle;
import android.view.View;

import com.jaldevex.gwnu.data.json.GetLendHistoryData;
import com.jaldevex.gwnu.ui.search.ReviewWriteActivity;
import gwnu.idcard.BaseDialogFragment;

/**
 * 대출 목록 항목 클릭 시 후기 작성 화면을 여는 listener.
 */
public final class ReviewClickListener implements View.OnClickListener {

    public final LoanHistoryListAdapter adapter;
    public final GetLendHistoryData.ListItem item;

    public ReviewClickListener(LoanHistoryListAdapter adapter, GetLendHistoryData.ListItem listItem) {
        this.adapter = adapter;
        this.item = listItem;
    }

    @Override
    public final void onClick(View v) {
        BaseDialogFragment fragment = this.adapter.fragment;
        Bundle bundle = new Bundle();
        bundle.putString("key_review_id", this.item.biblio_id);
        bundle.putString("key_write_type", "value_write_review");
        fragment.launchActivity(ReviewWriteActivity.class, bundle, -1);
    }
}
