package app.ui.widget;

import gwnu.idcard.ItemListAdapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevex.gwnu.R;

import com.jaldevex.gwnu.ui.message.MessageActivity;

import java.util.ArrayList;

import app.model.SettingListResult.SettingRequest;

/**
 * Shows SettingRequest items as messages. msg fills the title and sendDate fills the subtitle.
 */
public final class MessageAdapter extends ItemListAdapter<SettingRequest> {

  public MessageAdapter(MessageActivity activity) {
    super(activity, new ArrayList<>());
  }

  public final class ViewHolder {
    public TextView title;
    public TextView subtitle;
  }

  @Override
  public final View getView(final int position, View convertView, ViewGroup parent) {
    final ViewHolder holder;
    // Only a new row is inflated and given a holder. A recycled row reads its holder back from the
    // tag set below.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_message, parent, false);
      holder = new ViewHolder();
      holder.title = convertView.findViewById(R.id.text_msg_title);
      holder.subtitle = convertView.findViewById(R.id.text_msg_date);

      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    final SettingRequest message = items.get(position);
    
    final String title = message.msg;
    final String date = message.sendDate;
    
    // trim() needs non-null values, so every message must have msg and sendDate set, or binding the
    // row throws.
    holder.title.setText(title.trim());
    holder.subtitle.setText(date.trim());

    return convertView;
  }
}
