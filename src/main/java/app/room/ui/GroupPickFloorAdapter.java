/*
 * List adapter for GroupPickFloorActivity that shows each NoticeRequest as a two-line row, with
 * mainTitle in the title view and subTitle in the count view. Rows are recycled through a
 * ViewHolder kept as the view's tag.
 */
package app.room.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.room.GroupPickFloorActivity;

import java.util.ArrayList;

import gwnu.idcard.ItemListAdapter;
import app.model.NoticeListResult;

public final class GroupPickFloorAdapter extends ItemListAdapter<NoticeListResult.NoticeRequest> {
    public GroupPickFloorAdapter(GroupPickFloorActivity context) {
        super(context, new ArrayList<NoticeListResult.NoticeRequest>());
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.group_room_item, parent, false);
            holder = new ViewHolder();
            // Holder field names differ from the layout ids: floorText holds titleText and
            // roomText holds countText.
            holder.floorText = convertView.findViewById(R.id.titleText);
            holder.roomText = convertView.findViewById(R.id.countText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // position indexes straight into items, so it must lie within the current list size.
        NoticeListResult.NoticeRequest card = this.items.get(position);
        holder.floorText.setText(card.mainTitle);
        holder.roomText.setText(card.subTitle);
        return convertView;
    }

    public final class ViewHolder {
        public TextView floorText;
        public TextView roomText;
    }
}
