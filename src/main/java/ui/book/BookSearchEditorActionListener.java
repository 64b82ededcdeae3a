/*
 * Starts a search in BookSearchActivity when the keyboard's search action is pressed.
 */
package ui.book;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jaldevex.gwnu.ui.search.BookSearchActivity;

public final class BookSearchEditorActionListener implements TextView.OnEditorActionListener {

	public final BookSearchActivity activity;

	public BookSearchEditorActionListener(BookSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// Only the search action is consumed. Returning false for any other action leaves it to
		// default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {

			activity.performSearch();
			return true;
		}

		return false;
	}
}
