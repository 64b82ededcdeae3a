/*
 * Filter that runs the adapter's query for the typed text and hands the resulting cursor back to
 * that adapter.
 */
package app.suggest;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

import androidx.cursoradapter.widget.CursorAdapter;

/**
 * Runs suggestion queries for the adapter.
 */
public final class SuggestionFilter extends Filter{

    public SuggestionFilter(CursorAdapter adapter) {

        this.adapter = adapter;
    }

    public final CursorAdapter adapter;

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        Cursor cursor = (Cursor) resultValue;
        // Turning a chosen result into text is left to the adapter's convertToString.
        return adapter.convertToString(cursor);
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        // A null constraint becomes an empty query string.
        String query = (constraint == null) ? "" : constraint.toString();

        Cursor cursor = null;
            try {
                // Filter calls performFiltering on a worker thread, so the adapter's query runs
                // off the UI thread.
                cursor = adapter.runQueryOnBackgroundThread(query);
                if (cursor != null) {
                    // Ensure the cursor is populated before returning it to the filter.
                    cursor.getCount();
                }
            } catch (RuntimeException e) {
                Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
                cursor = null;
            }
        FilterResults results = new FilterResults();
        // With no cursor the results report count 0 and null values.
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        Cursor oldCursor = adapter.getCursor();
        // Null results leave the current cursor in place. The same cursor is not handed back,
        // because changeCursor closes the old one.
        if (results.values != null && results.values != oldCursor) {
            adapter.changeCursor((Cursor) results.values);
        }
    }

}
