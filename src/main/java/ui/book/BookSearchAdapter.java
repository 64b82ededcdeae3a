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
		ViewHolder tag;

        if (convertView == null) {

          convertView = inflater.inflate(R.layout.list_book_item, parent, false);
          tag = new ViewHolder();
          tag.titleText = (TextView) convertView.findViewById(R.id.titleText);
          tag.authorText = (TextView) convertView.findViewById(R.id.authorText);
          tag.volumeText = (TextView) convertView.findViewById(R.id.volumeText);

          convertView.setTag(tag);
        } else {

          tag = (ViewHolder) convertView.getTag();
        }

		BookSearchData.ListItem item = items.get(position);
	  if (item != null) {
        tag.titleText.setText(item.titleStatement);

		String author = this.getContext().getString(R.string.s_books_desc_prefix);
		String publisher = author;
        String authorAndPublisher = item.author + publisher + item.publication;
		tag.authorText.setText(CryptoUtil.fromHtml(authorAndPublisher));
	      if (item.branchVolumes != null && item.branchVolumes.size() > 0) {
	        tag.volumeText.setText(item.branchVolumes.get(0).volume);
          } else {
            tag.volumeText.setText("");
          }
	  }

      return convertView;
	}
}
