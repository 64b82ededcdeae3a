/*
 * RecyclerView adapter for LoanHistoryFragment's loan rows. The fragment assigns items directly
 * and then calls notifyDataSetChanged. Each bind styles the row from its status string and
 * attaches new ReviewClickListener and RenewClickListener instances holding that row's item. Those
 * listeners reach back through fragment to show dialogs or start screens.
 */
package app.mypage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.data.json.GetLendHistoryData;
import com.jaldevex.gwnu.util.ContextColors;

import java.util.List;

/**
 * 도서 대출 현황 목록 adapter.
 */
public final class LoanHistoryListAdapter extends RecyclerView.Adapter {

    /**
     * Assigned by the fragment, which may set it to null to mean an empty list.
     */
    public List<GetLendHistoryData.ListItem> items;
    public final LoanHistoryFragment fragment;

    public LoanHistoryListAdapter(LoanHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The unchecked cast holds because onCreateViewHolder creates only ItemViewHolder.
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        GetLendHistoryData.ListItem item = items.get(position);
        TextView statusText = viewHolder.statusText;
        TextView returnLabel = viewHolder.returnLabel;
        View renewButton = viewHolder.renewButton;
        TextView returnDateText = viewHolder.returnDateText;

        statusText.setText(item.status);
        viewHolder.titleText.setText(item.title);
        viewHolder.authorText.setText(item.author);
        // Concatenating with "" turns a null chargeDate into the text null instead of throwing.
        viewHolder.chargeDateText.setText(item.chargeDate + "");

        // Returned items (반납) get gray styling, the actual return date and no renew button. Every
        // other status shows the due date instead.
        if ("반납".equals(item.status)) {
            statusText.setBackgroundResource(R.drawable.light_gray_box_background);
            statusText.setTextColor(ContextColors.getColor(statusText.getContext(), R.color.item_return));
            returnDateText.setTextColor(ContextColors.getColor(returnDateText.getContext(), R.color.item_return));
            returnLabel.setText("반납일 : ");
            returnDateText.setText(item.returnDate + "");
            renewButton.setVisibility(View.GONE);
        } else {
            returnLabel.setText("반납예정일 : ");
            returnDateText.setText(item.returnDueDate + "");
            // Only loaned items (대출) get the orange style and a visible renew button. Overdue
            // items (연체) are styled red and cannot be renewed from the row.
            if ("대출".equals(item.status)) {
                statusText.setBackgroundResource(R.drawable.light_orange_box_background);
                statusText.setTextColor(ContextColors.getColor(statusText.getContext(), R.color.item_rent));
                returnDateText.setTextColor(ContextColors.getColor(returnDateText.getContext(), R.color.item_rent));
                renewButton.setVisibility(View.VISIBLE);
            } else if ("연체".equals(item.status)) {
                statusText.setBackgroundResource(R.drawable.light_red_box_background);
                statusText.setTextColor(ContextColors.getColor(statusText.getContext(), R.color.item_overdue));
                returnDateText.setTextColor(ContextColors.getColor(returnDateText.getContext(), R.color.item_overdue));
                renewButton.setVisibility(View.GONE);
            } else {
                renewButton.setVisibility(View.GONE);
            }
        }
        // Listeners are rebuilt on every bind, so a recycled row always acts on its current item.
        viewHolder.detailArea.setOnClickListener(
                new ReviewClickListener(this, item));  // 도서 정보 영역 클릭

        renewButton.setOnClickListener(
                new RenewClickListener(this, item));  // 연장 버튼 클릭
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mypage_loan_history_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Field names differ from the layout ids: chargeDateText is period_text, returnDateText is
     * print_publish_text and returnLabel is print_title.
     */
    public final class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView statusText;
        public final TextView authorText;
        public final TextView titleText;
        public final TextView chargeDateText;
        public final TextView returnDateText;
        public final TextView returnLabel;
        public final LinearLayout detailArea;
        public final Button renewButton;

        public ItemViewHolder(View itemView) {
            super(itemView);
            statusText = itemView.findViewById(R.id.status_text);
            authorText = itemView.findViewById(R.id.author_text);
            titleText = itemView.findViewById(R.id.title_text);
            chargeDateText = itemView.findViewById(R.id.period_text);
            returnDateText = itemView.findViewById(R.id.print_publish_text);
            returnLabel = itemView.findViewById(R.id.print_title);
            detailArea = itemView.findViewById(R.id.book_info_layout);
            renewButton = itemView.findViewById(R.id.renew_button);
        }
    }
}
