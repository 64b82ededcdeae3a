/*
 * Shows SelectionItem rows in a ListView inside dialog_selection. Each row's text comes from
 * toString. Disabled rows draw as disabled and take no clicks. A click dismisses the dialog and
 * then reports the row.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.gwnu.R;

import java.util.ArrayList;

/**
 * A titled list; choosing an enabled row calls back 2 with the row's Integer index.
 */
public final class SelectionDialog extends Dialog {

    /**
     * label is also what toString returns, and ArrayAdapter shows that as the row text.
     */
    public static class SelectionItem {
        public final String label;
        public final boolean enabled;

        public SelectionItem(String label, boolean enabled) {
            this.label = label;
            this.enabled = enabled;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    public SelectionDialog(Context context, String title, ArrayList<? extends SelectionItem> items, final DialogCallback callback) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_selection);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ListView listView = findViewById(R.id.dialog_list);
        // The items are copied into a new list typed as SelectionItem, because the adapter needs
        // that type and the wildcard list cannot be passed as is. The adapter never touches the
        // caller's list.
        listView.setAdapter(new ArrayAdapter<SelectionItem>(context, android.R.layout.simple_list_item_1, new ArrayList<SelectionItem>(items)) {
            @Override
            public boolean areAllItemsEnabled() {
                // Returning false makes the ListView ask isEnabled for each row, which is how
                // disabled rows lose their clicks.
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                return getItem(position).enabled;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // isEnabled only blocks clicks. setEnabled also puts the row's view into its
                // disabled state for drawing.
                view.setEnabled(isEnabled(position));
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No cancel listener is set, so back or an outside tap closes the dialog with no
                // callback at all. The position is boxed into the Integer that callers cast.
                dismiss();
                callback.onDialogResult(2, position);
            }
        });
    }
}
