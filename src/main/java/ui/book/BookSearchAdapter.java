/*
 * Binds search results to list rows, showing title, an author-and-publication line, and the volume
 * text from the first branch volume. Rows reuse a ViewHolder held in the view tag.
 */
package ui.book;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.data.json.BookSearchData;
import com.jaldevex.gwnu.ui.search.BookSearchActivity;

import gwnu.idcard.ItemListAdapter;

import java.util.ArrayList;

import com.jaldevex.gwnu.util.CryptoUtil;

public final class BookSearchAdapter extends ItemListAdapter<BookSearchData.ListItem> {

      /**
       * Caches the three text views of a row so a recycled row skips lookups.
       */
      public final class ViewHolder {

    public TextView titleText;
	public TextView authorText;
    public TextView volumeText;
  }

	public BookSearchAdapter(BookSearchActivity context) {

		super(context, new ArrayList<BookSearchData.ListItem>());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

        if (convertView == null) {

          convertView = inflater.inflate(R.layout.list_book_item, parent, false);
          holder = new ViewHolder();
          holder.titleText = convertView.findViewById(R.id.titleText);
          holder.authorText = convertView.findViewById(R.id.authorText);
          holder.volumeText = convertView.findViewById(R.id.volumeText);

          convertView.setTag(holder);
        } else {

          holder = (ViewHolder) convertView.getTag();
        }

		BookSearchData.ListItem item = items.get(position);
	  // A null item leaves the row's views as they are.
	  if (item != null) {
        holder.titleText.setText(item.titleStatement);

		String prefix = this.getContext().getString(R.string.s_books_desc_prefix);
        // The separator is a string resource placed between author and publication. For example,
        // "A", separator and "B" become "A" followed by the separator and then "B", which is
        // passed through CryptoUtil.fromHtml before display.
        String authorAndPublisher = item.author + prefix + item.publication;
		holder.authorText.setText(CryptoUtil.fromHtml(authorAndPublisher));
	      // Only the first branch volume is shown. A null or empty list clears the text.
	      if (item.branchVolumes != null && item.branchVolumes.size() > 0) {
	        holder.volumeText.setText(item.branchVolumes.get(0).volume);
          } else {
            holder.volumeText.setText("");
          }
	  }

      return convertView;
	}
}
