/*
 * Binds a list of HistoryRequest entries to rows of the item_prefer_room layout, showing only each
 * entry's roomName. A holder stored in each row's view tag keeps the TextView, so a reused row is
 * filled again without calling findViewById.
 */
package app.ui.helper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevex.gwnu.R;

import com.jaldevex.gwnu.ui.setting.PreferNormalRoomActivity;

import gwnu.idcard.ItemListAdapter;

import java.util.ArrayList;

import app.model.HistoryListResult;

/**
 * Shows each reading room's name as one row, starting from an empty list.
 */
public final class PreferRoomAdapter extends ItemListAdapter<HistoryListResult.HistoryRequest> {

    public PreferRoomAdapter(PreferNormalRoomActivity preferNormalRoomActivity) {
        super(preferNormalRoomActivity, new ArrayList<>());
        // Sets the inflater from the activity here, because getView uses it each time it must
        // build a new row.
        this.inflater = LayoutInflater.from(preferNormalRoomActivity);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        RoomItemViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_prefer_room, parent, false);
            holder = new RoomItemViewHolder();
            holder.textView = convertView.findViewById(R.id.text_line1);
            convertView.setTag(holder);
        } else {
            holder = (RoomItemViewHolder)convertView.getTag();
        }

        // The position must fall within items; every other HistoryRequest field goes unused.
        HistoryListResult.HistoryRequest request = this.items.get(position);
        holder.textView.setText(request.roomName);
        return convertView;
    }

    public final class RoomItemViewHolder {
        public TextView textView;
    }
}
