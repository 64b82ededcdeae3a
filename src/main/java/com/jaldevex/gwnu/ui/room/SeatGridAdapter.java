/*
 * Renders one row per time slot (GroupItemRequest), each with an "HH:MM" title and three seat
 * cells taken from the slot's items list. The cells are offset by pageIndex, so a page shows seats
 * pageIndex*3 to pageIndex*3+2. A filled cell shows a status label and is enabled only when its
 * status is "0". On tap it reports the slot start, the seat index, the room number and how many
 * minutes stay free from this slot onward. pageIndex is read at bind time, so changing it needs a
 * rebind to show.
 */
package com.jaldevex.gwnu.ui.room;

import gwnu.idcard.ItemListAdapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.BaseGangActivity;

import app.model.GroupResult;

public final class SeatGridAdapter extends ItemListAdapter<GroupResult.GroupItemRequest> {
    public interface OnSeatSelectListener {
        void onSeatSelected(String hour, int roomIndex, String startTime, String roomNo, int reservableMinute);
    }
    /**
     * Number of seat cells per row, and also the stride used with pageIndex to choose which seats
     * of a slot are shown.
     */
    public final int seatsPerRow = 3;
    /**
     * Zero-based seat page. For example, pageIndex 1 maps the three cells to seats 3, 4 and 5 of
     * each slot.
     */
    public int pageIndex;
    public final BaseGangActivity listener;

    public SeatGridAdapter(BaseGangActivity activity, OnSeatSelectListener listener) {
        super(activity, new ArrayList<GroupResult.GroupItemRequest>());
        // Stored as BaseGangActivity and cast to OnSeatSelectListener on click, so the argument
        // must implement both.
        this.listener = (BaseGangActivity) listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        SeatRowHolder holder;
        final int column = seatsPerRow;
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_seat, parent, false);

            holder = new SeatRowHolder();
            holder.titleView = view.findViewById(R.id.time_title);
            holder.rowLayout = view.findViewById(R.id.linearlayout_time_seats_row);

            holder.seatViews.clear();

            for (int i = 0; i < column; i++) {
                View v = inflater.inflate(R.layout.item_seat_item, holder.rowLayout, false);

                // Dividers go only between cells, giving seat, divider, seat, divider, seat.
                // seatViews keeps just the three seat cells, so index i matches column i.
                if (i > 0) {
                    View divider = inflater.inflate(R.layout.item_seat_divider, holder.rowLayout, false);
                    holder.rowLayout.addView(divider);
                }
                holder.rowLayout.addView(v);
                holder.seatViews.add(v);
            }

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SeatRowHolder) view.getTag();
        }

        GroupResult.GroupItemRequest item = getItem(position);
        String startTime = item.timePeriod;
        String title = "";
        // Only the first four characters are used: a timePeriod of "0930" or longer gives the
        // title "09:30". Shorter or empty values leave the title blank.
        if (!TextUtils.isEmpty(startTime) && startTime.length() >= 4) {
            String h = startTime.substring(0, 2);
            String m = startTime.substring(2, 4);
            StringBuilder sb = new StringBuilder();
            title = sb.append(h).append(":").append(m).toString();
        }

        String startHhmm = "";
        // The same first four characters without the colon, e.g. "0930", passed to the listener as
        // the raw start time.
        if (item.timePeriod != null && item.timePeriod.length() >= 4) {
            startHhmm = (String)item.timePeriod.subSequence(0, 4);
        }

        holder.titleView.setText(title);

        final ArrayList seatViews = holder.seatViews;
        final String startTimeFinal = title;
        final String startHhmmFinal = startHhmm;
        final ArrayList<GroupResult.GroupRequest> seats = item.items;
        int seatCount = seats.size();
        for (int i = 0; i < seatViews.size(); i++) {
            View v = (View) seatViews.get(i);

            // Position of this cell in the slot's seat list. Cells at or past seatCount are shown
            // blank and disabled.
            final int index = pageIndex*column+i;

            View seatDivider = v.findViewById(R.id.seat_divider);
            TextView seatView = v.findViewById(R.id.seat);

            if (seatCount > index) {
                String seatStatus = seats.get(index).timeStatus;
                seatDivider.setVisibility(View.VISIBLE);

                String seatText = "";
                int res = 0;
                // A non-numeric status, or one not listed in the switch, leaves res at 0, so the
                // cell shows empty text.
                if (!TextUtils.isEmpty(seatStatus) && TextUtils.isDigitsOnly(seatStatus)) {
                    int stat = Integer.parseInt(seatStatus);
                    switch (stat) {
                        case 10: res = R.string.seat_status_request; break;
                        case 7:  res = R.string.seat_status_fail; break;
                        case 0:  res = R.string.seat_status_wait; break;
                        case 5:  res = R.string.seat_status_occupied; break;
                        default: break;
                    }
                }
                if (res != 0) {
                    seatText = getContext().getString(res);
                }
                seatView.setText(seatText);
                // Only a status of exactly "0" enables the cell. The click listener is still
                // attached below, but a disabled view does not fire clicks.
                seatView.setEnabled(TextUtils.equals("0", seatStatus));

                final String roomNo = seats.get(index).timeRoomNo;
                int tempOffsetTime = 0;
                //checking following time
                for (int j = position; j < this.items.size(); j++) {
                    GroupResult.GroupItemRequest laterItem = getItem(j);
                    boolean isRoomAvailable = false;
                    if (laterItem != null) {
                        isRoomAvailable = TextUtils.equals(
                                "0", laterItem.items.get(pageIndex * column + i).timeStatus);
                    }
                    if (!isRoomAvailable) {
                        break;
                    }
                    tempOffsetTime += 30;
                }

                final int reservableMinute = tempOffsetTime;

                // The listener is replaced on each bind, so a recycled cell reports this row's
                // values.
                seatView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if (listener != null) {
                            ((OnSeatSelectListener) listener).onSeatSelected(
                                    startTimeFinal, index, startHhmmFinal, roomNo, reservableMinute);
                        }
                    }
                });
            } else {
                // Cells beyond the slot's seat count are cleared and disabled, so any listener
                // left from an earlier bind cannot fire.
                seatDivider.setVisibility(View.INVISIBLE);
                seatView.setText("");
                seatView.setEnabled(false);
            }
        }

        return view;
    }

    public final class SeatRowHolder {
        public TextView titleView;
        public LinearLayout rowLayout;
        /**
         * The inflated seat cell views in column order, filled once when the row is created.
         */
        public final ArrayList seatViews = new ArrayList();
    }
}
