/*
 * List adapter that turns each HistoryRequest into a seat-usage row: the room name, a progress bar
 * labelled used/total and filled to the usage rate, and the number of free seats. The string
 * counts are parsed for every row, and any value that fails to parse counts as 0. The progress bar
 * is looked up lazily through the ViewHolder rather than at inflation.
 */
package app.room.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.room.NormalRoomActivity;
import com.jaldevex.gwnu.ui.room.item.TextProgressBar;

import java.util.ArrayList;

import gwnu.idcard.ItemListAdapter;
import app.model.HistoryListResult;
import com.jaldevex.gwnu.util.ContextColors;

public class NormalRoomAdapter extends ItemListAdapter<HistoryListResult.HistoryRequest> {
    public NormalRoomAdapter(android.content.Context context) {
        super(context, new ArrayList<HistoryListResult.HistoryRequest>());
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.normal_room_item, parent, false);
            holder = new ViewHolder();
            holder.nameText = convertView.findViewById(R.id.titleText);
            holder.countText = convertView.findViewById(R.id.countText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HistoryListResult.HistoryRequest card = this.items.get(position);
        int total = 0;
        int used = 0;
        int rate = 0;
        String total_count = "";
        String used_count = "";
        String use_rate = "";

        total_count = card.totalSeat;
        used_count = card.useSeat;
        use_rate = card.useRate;

        // Parse failures are swallowed so that one bad field does not stop the row from rendering.
        // The affected number simply stays 0.
        try {
            total = Integer.parseInt(total_count);
        } catch (NumberFormatException e3) {
            // ignore
        }

        try {
            used = Integer.parseInt(used_count);
        } catch (NumberFormatException e4) {
            // ignore
        }

        try {
            // useRate may hold a fraction, and the cast truncates it, so "30.7" gives progress 30.
            rate = (int) Double.parseDouble(use_rate);
        } catch (NumberFormatException e5) {
            // ignore
        }
        // The label combines the raw useSeat string with the parsed total, so useSeat "12" and
        // totalSeat "40" give "12/40".
        holder.getProgressBar(convertView).setText(new StringBuilder().append(used_count).append("/").append(total).toString());
        holder.getProgressBar(convertView).setProgress(rate);
        holder.getProgressBar(convertView).setTextColor("BLACK");
        holder.nameText.setText(card.roomName.trim());
        int color = ContextColors.getColor(getContext(), R.color.brightBlue);
        // Free seats are total minus used, so 40 total and 12 used show 28.
        String count = String.valueOf(total - used);
        holder.countText.setText(count);
        holder.countText.setTextColor(color);
        return convertView;
    }

    public final class ViewHolder {
        public TextView countText;
        public TextView nameText;
        public TextProgressBar progressBar;

        public final TextProgressBar getProgressBar(View v) {
            // The bar is found and styled only on first use per holder. Because the holder stays
            // with its recycled row view, later calls reuse the same bar.
            if (this.progressBar == null) {
                this.progressBar = v.findViewById(R.id.seatProgress);
                this.progressBar.setProgressDrawable(NormalRoomAdapter.this.getContext().getResources().getDrawable(R.drawable.progress_style));
                this.progressBar.setTextColor("#000000");
            }
            return this.progressBar;
        }
    }
}
