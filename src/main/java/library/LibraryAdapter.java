/*
 * ListView adapter over a replaceable list. setItems swaps in the whole list and tells the view to
 * redraw, and getView reuses a recycled row when one is given.
 */
package library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model.SearchListResult;

import java.util.ArrayList;

/**
 * Rows of SearchListResult.SearchRequest items, each showing its displayName.
 */
public final class LibraryAdapter extends BaseAdapter {
    public final Context context;
    /**
     * Starts empty, so getCount is 0 before setItems. setItems keeps the caller's list itself, and
     * later changes to it appear only after notifyDataSetChanged. The list must not be null.
     */
    public ArrayList<SearchListResult.SearchRequest> items = new ArrayList<>();

    public LibraryAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<SearchListResult.SearchRequest> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable across setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated against the parent but not attached, leaving the ListView to add
            // it. The cast below holds because the root of simple_list_item_1 is a TextView.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(items.get(position).displayName);
        return convertView;
    }
}
