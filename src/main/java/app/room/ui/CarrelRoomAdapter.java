/*
 * Renders each carrel entry of a CarrelRoomActivity list as a row showing the room name with its
 * availability and the use time. The row's enabled state follows the entry's useYn flag, so a
 * disabled row marks a room that cannot be reserved.
 */
package app.room.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.room.CarrelRoomActivity;

import java.util.ArrayList;

import gwnu.idcard.ItemListAdapter;
import app.model.DetailListResult;
import com.jaldevex.gwnu.util.ContextColors;

public final class CarrelRoomAdapter extends ItemListAdapter<DetailListResult.DetailRequest> {
    public CarrelRoomAdapter(CarrelRoomActivity context) {
        super(context, new ArrayList<DetailListResult.DetailRequest>());
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated once and their children cached in a ViewHolder tag, so recycled rows
        // skip the findViewById lookups.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.carrel_room_item, parent, false);
            holder = new ViewHolder();
            holder.itemLayout = convertView.findViewById(R.id.carrelItem);
            holder.statusText = convertView.findViewById(R.id.statusText);
            holder.timeText = convertView.findViewById(R.id.timeText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DetailListResult.DetailRequest card = this.items.get(position);
        // Only the exact string "Y" counts as available. Any other value gives a gray, disabled
        // row labelled as not reservable.
        if (card.useYn.equals("Y")) {
            holder.statusText.setTextColor(ContextColors.getColor(getContext(), R.color.textBlue));
            holder.itemLayout.setEnabled(true);
            holder.statusText.setText(card.roomName + " 예약 가능");
        } else {
            holder.statusText.setTextColor(ContextColors.getColor(getContext(), R.color.gray));
            holder.itemLayout.setEnabled(false);
            holder.statusText.setText(card.roomName + " 예약 불가");
        }
        // useTime is shown exactly as received, with no formatting.
        holder.timeText.setText(card.useTime);
        return convertView;
    }

    public final class ViewHolder {
        public LinearLayout itemLayout;
        public TextView statusText;
        public TextView timeText;
    }
}
