package app.suggest;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

import app.widget.SuggestionCursorAdapter;

/**
 * Runs suggestion queries for the adapter. The adapter must be a SuggestionCursorAdapter, or the
 * casts below throw ClassCastException.
 */
public final class SuggestionFilter extends Filter{

    public SuggestionFilter(CursorAdapter adapter) {

        this.adapter = adapter;
    }

    public final CursorAdapter adapter;

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        Cursor cursor = (Cursor) resultValue;
        return ((SuggestionCursorAdapter) adapter).convertToString(cursor);
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        SuggestionCursorAdapter adapter = (SuggestionCursorAdapter) this.adapter;
        View anchor = adapter.anchorView;
        // A null constraint is queried as an empty string.
        String query = (constraint == null) ? "" : constraint.toString();

        Cursor cursor = null;
        // Queries run only while the anchor view and its window are both visible. Otherwise the
        // result is empty.
        if (anchor.getVisibility() == View.VISIBLE && anchor.getWindowVisibility() == View.VISIBLE) {
            try {
                cursor = adapter.runQuery(adapter.queryArgs, query);
                if (cursor != null) {
                    // Ensure the cursor is populated before returning it to the filter.
                    cursor.getCount();
                }
            } catch (RuntimeException e) {
                // A failing query is logged and treated as no results.
                Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
                cursor = null;
            }
        }
        FilterResults results = new FilterResults();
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
        Cursor oldCursor = adapter.currentCursor;
        // A null result keeps the current cursor instead of clearing it, and the cursor already
        // shown is not swapped in again.
        if (results.values != null && results.values != oldCursor) {
            ((SuggestionCursorAdapter) adapter).changeCursor((Cursor) results.values);
        }
    }

}
