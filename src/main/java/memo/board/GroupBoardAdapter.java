/*
 * Binds group board entries into list rows, each showing the entry's groupMemoName and a badge
 * icon. The list starts empty and is filled through the inherited ItemListAdapter, and each row's
 * child views are looked up once and kept in a holder stored in the row's tag.
 */
package memo.board;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.MessageResult;
import gwnu.idcard.ItemListAdapter;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.memo.GroupBoardActivity;

import java.util.ArrayList;

public final class GroupBoardAdapter extends ItemListAdapter<MessageResult.MessageRequest> {
    public final class ViewHolder {
        public ImageView badgeView;
        public TextView titleView;
    }

    public GroupBoardAdapter(GroupBoardActivity groupBoardActivity) {
        super(groupBoardActivity, new ArrayList<MessageResult.MessageRequest>());
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows are inflated and have their lookups cached; recycled rows reuse the holder
        // saved in their tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_memo_board_list, parent, false);
            holder = new ViewHolder();
            holder.titleView = convertView.findViewById(R.id.text);
            holder.badgeView = convertView.findViewById(R.id.new_badge);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageResult.MessageRequest item = this.items.get(position);
        holder.titleView.setText(item.groupMemoName);
        // The badge shows only when delYn is exactly "Y"; null or any other value hides it.
        holder.badgeView.setVisibility("Y".equals(item.delYn) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
