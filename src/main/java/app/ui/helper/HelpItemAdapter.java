/*
 * Shows each help string as one row of the item_help layout, starting from an empty list held in
 * the inherited items field. It keeps each row's TextView in the view tag, so reused rows are
 * filled again without another lookup.
 */
package app.ui.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevex.gwnu.R;

import com.jaldevex.gwnu.ui.setting.HelpActivity;

import gwnu.idcard.ItemListAdapter;

import java.util.ArrayList;

public final class HelpItemAdapter extends ItemListAdapter<String> {

    public final class HelpItemViewHolder {
        public TextView textView;
    }

    public HelpItemAdapter(HelpActivity helpActivity) {
        super(helpActivity, new ArrayList<>());
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        HelpItemViewHolder holder;
        // A null convertView means there is no row to reuse, so one is inflated and its holder
        // stored as the tag; later reuse reads the holder back from that tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_help, parent, false);
            holder = new HelpItemViewHolder();
            holder.textView = convertView.findViewById(R.id.text_line1);
            convertView.setTag(holder);
        } else {
            holder = (HelpItemViewHolder)convertView.getTag();
        }

        holder.textView.setText(this.items.get(position));
        return convertView;
    }
}
