/*
 * Binds a list of BoardListResult.BoardRequest entries to item_room rows, showing roomName as the
 * title and mainTitle as the subtitle. A tap on a row's icon forwards that row's item to the
 * OnItemActionListener given to the constructor. The list starts empty, and ItemListAdapter
 * supplies the inflater and item storage.
 */
package com.jaldevex.gwnu.ui.room;

import gwnu.idcard.ItemListAdapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.BaseGangActivity;

import app.model.BoardListResult;

public final class RoomItemAdapter extends ItemListAdapter<BoardListResult.BoardRequest> {
    /**
     * Callback that receives the exact BoardRequest bound to the row whose icon was tapped.
     */
    public interface OnItemActionListener {
        void onItemSelected(BoardListResult.BoardRequest item);
    }

    public final BaseGangActivity listener;

    public RoomItemAdapter(BaseGangActivity activity, OnItemActionListener listener) {
        super(activity, new ArrayList<BoardListResult.BoardRequest>());
        // The listener is stored as BaseGangActivity and cast back to OnItemActionListener on each
        // click, so the object passed in must be both.
        this.listener = (BaseGangActivity) listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        RoomItemHolder holder;
        // A recycled row already carries its RoomItemHolder in its tag, so each inflated row looks
        // up its views only once.
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_room, parent, false);
            holder = new RoomItemHolder();
            holder.titleView = view.findViewById(R.id.title);
            holder.subtitleView = view.findViewById(R.id.subtitle);
            holder.iconView = view.findViewById(R.id.icon);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (RoomItemHolder) view.getTag();
        }

        final BoardListResult.BoardRequest item = getItem(position);
        holder.titleView.setText(item.roomName);
        holder.subtitleView.setText(item.mainTitle);
        // A new click listener is set on every bind, so a recycled icon always reports the item at
        // its current position.
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ((OnItemActionListener) listener).onItemSelected(item);
            }
        });

        return view;
    }

    public final class RoomItemHolder {
        public TextView titleView;
        public TextView subtitleView;
        public ImageView iconView;
    }
}
