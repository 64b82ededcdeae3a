/*
 * Fills each list row with one physical copy of a book: barcode, branch and shelf location, call
 * number, circulation status with a coloured icon, due date and an optional preservation number.
 * Rows are recycled through a ViewHolder stored in the view's tag. Because of that, every
 * visibility and text value is set again on each bind. The items come from the inherited list,
 * which BookDetailFragment fills. Each row's detail button packs the copy's fields, plus the book
 * title from the fragment's arguments, into a Bundle and asks the fragment to open
 * BookLocationActivity.
 */
package ui.book;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.data.json.BookSearchDetailData;
import com.jaldevex.gwnu.ui.search.BookLocationActivity;

import gwnu.idcard.ItemListAdapter;

import java.util.ArrayList;

import com.jaldevex.gwnu.util.ContextColors;

public final class BookDetailAdapter extends ItemListAdapter<BookSearchDetailData.ListItem> {
    /**
     * The fragment supplies the book title from its arguments and performs the activity launch.
     */
    public final BookDetailFragment fragment;

    public BookDetailAdapter(Context context, BookDetailFragment fragment) {
        super(context, new ArrayList<BookSearchDetailData.ListItem>());
        // The inflater is set here because getView inflates new rows with it.
        inflater = LayoutInflater.from(context);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means no row is available to reuse, so a new one is inflated and its
        // child views are cached once.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.detail_book_item, parent, false);
            holder = new ViewHolder();
            holder.barcodeText = convertView.findViewById(R.id.barcodeText);
            holder.locationText = convertView.findViewById(R.id.locationText);
            holder.callNoText = convertView.findViewById(R.id.callNoText);
            holder.statusText = convertView.findViewById(R.id.statusText);
            holder.dueDateText = convertView.findViewById(R.id.dueDateText);

            holder.statusIcon = convertView.findViewById(R.id.statusIcon);
            holder.detailButton = convertView.findViewById(R.id.detailButton);
            holder.preservationText = convertView.findViewById(R.id.preservationText);
            holder.preservationLayout = convertView.findViewById(R.id.preservationLayout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BookSearchDetailData.ListItem item = items.get(position);

        holder.barcodeText.setText(item.barcode);
        // Location joins branch and shelf names with one space. For example, branch "Main" plus
        // shelf "Stacks" gives "Main Stacks", and shelf "Stacks" alone gives "Stacks" with no
        // leading space.
        String location = "";
        if (item.branch != null) {
            location += item.branch.name;
        }
        if (item.location != null) {
            if (location.length() > 0) {
                location += " ";
            }
            location +=  item.location.name;
        }
        holder.locationText.setText(location);
        holder.callNoText.setText(item.callNo);

        // The icon is hidden first because a recycled row may still show it from an earlier item.
        holder.statusIcon.setVisibility(View.GONE);

        // A null or empty preservation number hides the whole preservation row.
        if (item.preservationNo != null && !item.preservationNo.equals("")) {

            holder.preservationLayout.setVisibility(View.VISIBLE);
            holder.preservationText.setText(item.preservationNo);

        } else {

            holder.preservationLayout.setVisibility(View.GONE);

        }

        if (item.circulationState != null) {

          // Only a state whose name equals this exact literal gets status_color and no icon. Every
          // other circulation state name shows the icon in status_color2.
          if ("대출가능".equals(item.circulationState.name)) {

              holder.statusIcon.setVisibility(View.GONE);
              holder.statusText.setTextColor(
                      ContextColors.getColor(holder.statusText.getContext(), R.color.status_color));
          } else {

            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusText.setTextColor(
              ContextColors.getColor(holder.statusText.getContext(), R.color.status_color2));
          }

          holder.statusText.setText(item.circulationState.name);
        } else {

            // With no circulation state, the item state name is shown in status_color2 when it is
            // non-empty. Otherwise the status text is cleared.
            holder.statusIcon.setVisibility(View.GONE);

            if (item.itemState != null && item.itemState.name != null
             && !item.itemState.name.equals("")) {

                holder.statusText.setText(item.itemState.name);
                holder.statusText.setTextColor(
                        ContextColors.getColor(holder.statusText.getContext(), R.color.status_color2));
            } else {

                holder.statusText.setText("");
            }
        }

        if (item.dueDate != null) {

            // Only the text before the first space is shown, so any time part after a space is
            // dropped. A value with no space is shown whole.
            String[] splitedString = item.dueDate.split(" ");
            holder.dueDateText.setText(splitedString[0]);
        } else {

            holder.dueDateText.setText("");
        }

        // The listener is replaced on every bind so that a recycled row opens the item now at this
        // position, not an earlier one.
        holder.detailButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                String itemLocation = "";
                if (item.branch != null) {
                    itemLocation += item.branch.name;
                }
                if (item.location != null) {
                    if (itemLocation.length() > 0) {
                        itemLocation += " ";
                    }
                    itemLocation += item.location.name;
                }
                // This requires the fragment to have arguments, or getArguments returns null here.
                bundle.putString("bookTitle", fragment.getArguments().getString("bookTitle"));
                bundle.putString("barcode", item.barcode);
                bundle.putString("location", itemLocation);
                bundle.putString("callNo", item.callNo);
                if (item.itemState != null) {
                    bundle.putString("itemState", item.itemState.name);
                } else {
                    bundle.putString("itemState", "");
                }
                // The due date is sent only alongside a circulation state. Both become empty
                // strings otherwise.
                if (item.circulationState != null) {
                    bundle.putString("circulationState", item.circulationState.name);
                    bundle.putString("dueDate", item.dueDate);
                } else {
                    bundle.putString("circulationState", "");
                    bundle.putString("dueDate", "");
                }
                // Unlike the other keys, preservationNo is left out of the bundle entirely when it
                // is empty.
                if (item.preservationNo != null && !item.preservationNo.equals("")) {
                    bundle.putString("preservationNo", item.preservationNo);
                }
                fragment.launchActivity(BookLocationActivity.class, bundle, -1);
            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views so a recycled row skips repeated findViewById lookups.
     */
    public final class ViewHolder {

        public TextView barcodeText;
        public TextView locationText;
        public TextView callNoText;
        public TextView statusText;
        public TextView dueDateText;

        public View statusIcon;
        public ImageButton detailButton;
        public TextView preservationText;
        public View preservationLayout;
    }
}
