/*
 * Binds SettingRequest items into two-line list rows for a PagedListFragment. Row views are reused
 * through a holder kept in each view's tag, so the findViewById lookups run once per inflated row.
 */
package app.ui.widget;

import gwnu.idcard.ItemListAdapter;
import gwnu.idcard.PagedListFragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevex.gwnu.R;

import java.util.ArrayList;

import app.model.SettingListResult.SettingRequest;

/**
 * Shows each SettingRequest on two lines, sendDate in primary and msg in secondary. The list starts
 * empty.
 */
public final class TwoLineAdapter extends ItemListAdapter<SettingRequest> {

  public TwoLineAdapter(PagedListFragment activity) {
    super(activity, new ArrayList<>());
  }

  public final class ViewHolder {
    public TextView primary;
    public TextView secondary;
  }

  @Override
  public final View getView(final int position, View convertView, ViewGroup parent) {
    final ViewHolder holder;
    // A null convertView means there is no row to recycle: one is inflated with attachToRoot
    // false, since the list attaches it itself, and its holder is stored as the tag.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_two_line, parent, false);
      holder = new ViewHolder();
      holder.primary = convertView.findViewById(R.id.text_line1);
      holder.secondary = convertView.findViewById(R.id.text_line2);
      convertView.setTag(holder);
    } else {
      // Recycled rows must carry the holder set above; a view tagged with anything else would fail
      // this cast.
      holder = (ViewHolder) convertView.getTag();
    }

    final SettingRequest custom = items.get(position);
    
    // Values are shown as stored, without trimming; a null field appears as empty text rather than
    // throwing.
    holder.primary.setText(custom.sendDate);
    holder.secondary.setText(custom.msg);

    return convertView;
  }
}
