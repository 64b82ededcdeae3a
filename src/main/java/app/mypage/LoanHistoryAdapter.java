/*
 * Lists LegacyListResult.LegacyRequest loans, one row per item, with the book title, a fixed label
 * and the lend-to-return period. Tapping a row's detail area opens the book detail screen. Rows
 * come from the inherited items list, which starts empty and is filled elsewhere. Views are reused
 * through the ViewHolder kept in each view's tag.
 */
package app.mypage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.mypage.LoanHistoryActivity;
import com.jaldevex.gwnu.ui.search.BookDetailActivity;
import com.jaldevex.gwnu.util.CryptoUtil;
import gwnu.idcard.ItemListAdapter;

import java.util.ArrayList;

import app.model.LegacyListResult;

/**
 * 도서 대출 현황 목록 adapter.
 */
public final class LoanHistoryAdapter extends ItemListAdapter<LegacyListResult.LegacyRequest> {

    public LoanHistoryAdapter(LoanHistoryActivity activity) {
        super(activity, new ArrayList<>());
    }

    @Override
    public final View getView(int pos, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means there is no recycled row, so one is inflated and its child views are
        // cached in the tag. Reused rows skip the findViewById lookups.
        if (view == null) {
            view = this.inflater.inflate(R.layout.mypage_loan_history_item, parent, false);

            holder = new ViewHolder();
            holder.titleText = view.findViewById(R.id.title_text);
            holder.labelText = view.findViewById(R.id.print_publish_text);
            holder.periodText = view.findViewById(R.id.period_text);
            holder.detailArea = view.findViewById(R.id.detail_area);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final LegacyListResult.LegacyRequest item = items.get(pos);

        holder.titleText.setText(item.bookTitle);
        String label = getContext().getString(R.string.loan_history);
        String label1 = label + label;
        holder.labelText.setText(CryptoUtil.fromHtml(label1));
        // The period is shown as lendDate~returnDate with no spacing, and a null date appears as
        // the text null.
        String period = item.lendDate + "~" + item.returnDate;

        holder.periodText.setText(period);

        // The detail screen opens with key_review_tab set. Author, publisher and pubYear are sent
        // as empty strings, and bookId carries the item's regNo rather than a title-based id.
        holder.detailArea.setOnClickListener((v) -> {
            Intent intent = new Intent(getContext(), BookDetailActivity.class);
            Bundle data = new Bundle();
            data.putBoolean("key_review_tab", true);
            data.putString("bookTitle", item.bookTitle);
            data.putString("author", "");
            data.putString("publisher", "");
            data.putString("pubYear", "");
            data.putString("bookId", item.regNo);
            intent.putExtras(data);
            getContext().startActivity(intent);
        });
        return view;
    }

    public final class ViewHolder {

        public TextView titleText;
        public TextView labelText;
        public TextView periodText;
        public View detailArea;
    }
}
