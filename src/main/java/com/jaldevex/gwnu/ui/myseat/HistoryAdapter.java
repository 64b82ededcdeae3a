/*
 * Binds a list of AccountListResult.AccountRequest rows to a RecyclerView and appends one extra
 * footer row while showFooter is true. onCreateViewHolder inflates a row or footer layout by view
 * type, HistoryViewHolder looks up that layout's child views once, and onBindViewHolder fills them
 * from items. Callers change items and showFooter directly and must then call a notify method. A
 * row's action button hands its item to the ActionListener through HistoryClickListener.
 */
package com.jaldevex.gwnu.ui.myseat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevex.gwnu.R;

import java.util.ArrayList;

import app.model.AccountListResult;

public final class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    /**
     * HistoryFragment clears and appends pages here directly and then notifies, so positions 0 to
     * size-1 map one-to-one onto this list.
     */
    public final ArrayList<AccountListResult.AccountRequest> items = new ArrayList<AccountListResult.AccountRequest>();
    /**
     * When true, the list reports one more position than items holds, and that last position is
     * drawn as the footer.
     */
    public boolean showFooter = true;
    public final Context context;
    public final ActionListener listener;

    public HistoryAdapter(Context context, ActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: 3 items with the footer shown gives 4 positions, with the footer at position 3.
        if (this.showFooter) {
            return this.items.size() + 1;
        }
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (this.showFooter && position == this.getItemCount() - 1) {
            return HistoryViewHolder.TYPE_FOOTER;
        }
        return HistoryViewHolder.TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(HistoryAdapter.HistoryViewHolder holder, int position) {
        TextView primaryView;
        final View actionButton;
        TextView timeView;
        // The holder's own viewType decides the branch, so binding always matches the layout the
        // holder was built with.
        final int viewType = holder.viewType;
        View dividerBottom = holder.dividerBottom;
        View dividerTop = holder.dividerTop;
        TextView secondaryView = holder.secondaryView;
        primaryView = holder.primaryView;
        actionButton = holder.actionButton;
        TextView titleView = holder.titleView;
        timeView = holder.timeView;
        if (viewType == HistoryAdapter.HistoryViewHolder.TYPE_NORMAL) {
            // Only normal rows reach this line, so position is below items.size(); the footer's
            // position equals items.size().
            AccountListResult.AccountRequest item = this.items.get(position);
            titleView.setText(item.roomName);
            timeView.setText(item.startTime + "~" + item.endTime);
            // Rows whose roomGb is "R" show the seat number through a format string, and all
            // others show the status name; the date line is the same in both branches.
            if ("R".equals(item.roomGb)) {
                primaryView.setText(item.useDate);
                secondaryView.setText(String.format(context.getString(R.string.seat_has_booked_text_format), item.seatNo));
            } else {
                primaryView.setText(item.useDate);
                secondaryView.setText(item.roomStatusName);
            }

            holder.iconView.setBackgroundResource(R.drawable.history_time);

            if (position == 0) {
                dividerTop.setVisibility(View.GONE);
            } else {
                dividerTop.setVisibility(View.VISIBLE);
            }

            // The last data row sits just before the footer when the footer is shown: with 3 items
            // getItemCount is 4 and lastPosition is 2, so only the final item hides its bottom
            // divider.
            final int lastPosition = this.showFooter ? this.getItemCount() - 2 : this.getItemCount() - 1;
            if (position == lastPosition) {
                dividerBottom.setVisibility(View.GONE);
            } else {
                dividerBottom.setVisibility(View.VISIBLE);
            }

            // The button appears only when a listener exists and roomStatus is "5". A fresh
            // HistoryClickListener is attached on every bind, so a recycled view never keeps its
            // previous item.
            if (this.listener != null) {
                if ("5".equals(item.roomStatus)) {
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setOnClickListener(new HistoryClickListener(this, item));
                } else {
                    actionButton.setVisibility(View.GONE);
                }
            } else {
                actionButton.setVisibility(View.GONE);
            }
        } else if (viewType == HistoryAdapter.HistoryViewHolder.TYPE_FOOTER) {
            // Visibility follows showFooter as it stands at bind time.
            int visibility = this.showFooter ? View.VISIBLE : View.GONE;
            holder.footerView.setVisibility(visibility);
        }
    }

    @Override
    public HistoryAdapter.HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than TYPE_FOOTER gets the normal row layout.
        int layoutId = R.layout.seat_item;
        if (viewType == HistoryAdapter.HistoryViewHolder.TYPE_FOOTER) {
            layoutId = R.layout.list_footer;
        }
        View root = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new HistoryAdapter.HistoryViewHolder(root, viewType);
    }

    /**
     * HistoryClickListener picks which method fires from the item's roomGb; the adapter does not
     * choose.
     */
    public interface ActionListener {
        void onPrimaryAction(AccountListResult.AccountRequest item);

        void onSecondaryAction(AccountListResult.AccountRequest item);
    }

    public final class HistoryViewHolder extends RecyclerView.ViewHolder {

        /**
         * Two distinct constants. getItemViewType returns one of them, and the holder constructor
         * compares against the same values.
         */
        public static final int TYPE_FOOTER = -2147483647;
        public static final int TYPE_NORMAL = -2147483648;

        public View footerView;
        public View actionButton;
        public View dividerBottom;
        public View dividerTop;
        public TextView primaryView;
        public ImageView iconView;
        public TextView secondaryView;
        public TextView titleView;
        public TextView timeView;
        public int viewType;

        public HistoryViewHolder(View itemView, int viewType) {
            super(itemView);
            // Only the views for the given type are looked up. A footer holder leaves the row
            // fields null, and any other type leaves viewType at 0, so onBindViewHolder binds
            // nothing for it.
            if (viewType == HistoryViewHolder.TYPE_NORMAL) {
                this.titleView = itemView.findViewById(R.id.item_line_1);
                this.timeView = itemView.findViewById(R.id.item_line_2);
                this.primaryView = itemView.findViewById(R.id.info_title);
                this.secondaryView = itemView.findViewById(R.id.info_message);
                this.iconView = itemView.findViewById(R.id.seat_item_icon);
                this.dividerTop = itemView.findViewById(R.id.line1);
                this.dividerBottom = itemView.findViewById(R.id.split_line);
                this.actionButton = itemView.findViewById(R.id.button_use_now);
                this.viewType = HistoryViewHolder.TYPE_NORMAL;
            } else if (viewType == HistoryViewHolder.TYPE_FOOTER) {
                this.footerView = itemView;
                this.viewType = HistoryViewHolder.TYPE_FOOTER;
            }
        }
    }
}
