/*
 * Lists the user's saved books, one TicketRequest per row, with title, a combined author,
 * publisher and year line, and a delete button. Pressing delete shows progress on MyBookActivity
 * and posts a request with crud set to "D" and the row's bookId through the LibraryApi singleton.
 * The reply is delivered to listeners under the "/regMyBook.php" request id, not to this adapter.
 */
package ui.book;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.search.MyBookActivity;

import gwnu.idcard.ItemListAdapter;

import java.util.ArrayList;

import app.model.TicketListResult;

import net.LibraryApi;
import net.RequestParams;

import query.QueryBuilder;

import com.jaldevex.gwnu.util.CryptoUtil;

public final class MyBookAdapter extends ItemListAdapter<TicketListResult.TicketRequest> {
  public final class ViewHolder {

		public TextView titleText;
		public TextView authorText;
		public View deleteButton;
	}
  public final MyBookActivity activity;

	/**
	 * The context goes to the superclass, and the activity is kept for showing progress when
	 * delete is pressed.
	 */
	public MyBookAdapter(MyBookActivity context, MyBookActivity activity) {

		super(context, new ArrayList<TicketListResult.TicketRequest>());
    this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.list_mybook_item, parent, false);
			holder = new ViewHolder();
			holder.titleText = convertView.findViewById(R.id.titleText);
			holder.authorText = convertView.findViewById(R.id.authorText);
      holder.deleteButton = convertView.findViewById(R.id.deleteButton);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		final TicketListResult.TicketRequest request = items.get(position);
		holder.titleText.setText(request.bookTitle);

		String prefix = this.getContext().getString(R.string.s_books_desc_prefix);
		// The same separator appears twice. For example, author "A", publisher "P" and year "Y"
		// give A, separator, P, separator, Y.
		String authorAndPublisher = request.author + prefix + request.publisher + prefix + request.pubYear;
		holder.authorText.setText(CryptoUtil.fromHtml(authorAndPublisher));
    // The listener is replaced on every bind so that a recycled row deletes the book now at this
    // position.
    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
     @Override
      public void onClick(View v) {
          // With a null activity, pressing delete does nothing.
          if (activity != null) {
            String code = request.bookId;
            activity.showProgress();
            LibraryApi api = LibraryApi.getInstance();
            RequestParams params = new RequestParams();
            QueryBuilder.putUserIdAndValue(api.session, params, "userID", "bookID", code);
            // This marks the request as a delete of the given bookId.
            params.addParam("crud", "D");

            // "/regMyBook.php" is the request id a listener must compare against to pick out this
            // response.
            api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA".concat("/regMyBook.php"), params, "/regMyBook.php");
          }
      }
    });

		return convertView;
	}
}
