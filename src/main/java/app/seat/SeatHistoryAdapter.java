/*
 * Turns seat history entries into list rows with three text views: seat, room name and use date.
 * getView inflates a row only when there is no recycled view to reuse. Each new row gets a
 * ViewHolder stored as its tag, so reused rows skip the view lookups.
 */
package app.seat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.myseat.MySeatHistoryActivity;

import java.util.ArrayList;

import gwnu.idcard.ItemListAdapter;
import app.model.AccountListResult;

public final class SeatHistoryAdapter extends ItemListAdapter<AccountListResult.AccountRequest> {

    /**
     * The adapter starts with a new, empty list, so it shows no rows until items are added to it.
     */
    public SeatHistoryAdapter(MySeatHistoryActivity activity) {
        super(activity, new ArrayList<AccountListResult.AccountRequest>());
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle. The layout is inflated once and its
        // views are cached in the holder.
        if (convertView == null) {
            convertView = this.inflater.inflate(
                    R.layout.list_item_seat_history, parent, false);
            holder = new ViewHolder();
            holder.seatText = convertView
                    .findViewById(R.id.historyseatID);
            holder.roomText = convertView
                    .findViewById(R.id.seatDTnumber);
            holder.dateText = convertView
                    .findViewById(R.id.seatDTtime);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // position must be a valid index into items. The entry's three fields are read straight
        // from public fields.
        AccountListResult.AccountRequest m = this.items.get(position);
        String seatID, seatLoc, seatDate;
        seatID =m.seatInfo;
        seatLoc =m.roomName;
        seatDate =m.useDate;

        // seatId, seatLocation and seatDate must be non-null, since trim is called on each.
        // roomText shows the room name and dateText the date.
        holder.seatText.setText(seatID.trim());
        holder.roomText.setText(seatLoc.trim());
        holder.dateText.setText(seatDate.trim());
        return convertView;
    }

    /**
     * Holds the three text views of one row so they are looked up only once per inflated row.
     */
    public final class ViewHolder {
        public TextView seatText;
        public TextView roomText;
        public TextView dateText;
    }
}
