/*
 * Binds memo board groups into list rows, each showing the entry's groupName and a badge icon, on
 * top of ItemListAdapter with an initially empty list. Each row's child views are looked up once
 * and kept in a holder stored in the row's tag.
 */
package memo.board;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.OrderListResult;
import gwnu.idcard.ItemListAdapter;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.memo.MemoBoardActivity;

import java.util.ArrayList;

public final class MemoBoardAdapter extends ItemListAdapter<OrderListResult.OrderRequest> {
    public final class ViewHolder {
        public ImageView badgeView;
        public TextView titleView;
    }

    public MemoBoardAdapter(MemoBoardActivity memoBoardActivity) {
        super(memoBoardActivity, new ArrayList<OrderListResult.OrderRequest>());
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated and have their lookups cached; recycled rows take the holder from
        // their tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_memo_board_list, parent, false);
            holder = new ViewHolder();
            holder.titleView = convertView.findViewById(R.id.text);
            holder.badgeView = convertView.findViewById(R.id.new_badge);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderListResult.OrderRequest item = this.items.get(position);
        holder.titleView.setText(item.groupName);
        // The badge is visible only when newYn is exactly "Y".
        holder.badgeView.setVisibility("Y".equals(item.newYn) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
