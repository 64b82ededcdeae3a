/*
 * Click handler for a filled row's checked icon; it deletes the preferred seat stored at the row's
 * index. It reads the seat list from the row's activity, posts insertMySelSeat.php with the user
 * id, room, seat and a delete marker, and leaves the reply to PreferSeatActivity.onResult.
 */
package com.jaldevex.gwnu.ui.setting;

import request.ParamsFactory;

import android.view.View;

import app.model.PayResult;

import com.android.volley.Request;
import net.LibraryApi;
import net.RequestParams;

import query.QueryBuilder;

public final class PreferSeatClickListener implements View.OnClickListener {
    public final PreferSeatActivity.PreferSeatRow row;
    public final int index;

    public PreferSeatClickListener(PreferSeatActivity.PreferSeatRow row, int index) {
        this.row = row;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        PreferSeatActivity activity = this.row.activity;
        // A row with no seat at its index ignores the click; with two seats stored, the third row
        // (index 2) does nothing.
        if (activity.seats != null && activity.seats.size() > this.index) {
            activity.showProgress();
            PayResult.PayRequest seat = activity.seats.get(this.index);
            LibraryApi api = LibraryApi.getInstance();
            RequestParams params = ParamsFactory.newParams(api);
            QueryBuilder.putUserIdAndValue(api.session, params, "userID", "roomNo", seat.roomNo);
            params.addParam("seatNo", seat.seatNo);
            // crud "D" marks a delete. The activity's onResult handles the reply and reloads the
            // list when the result code is "0".
            params.addParam("crud", "D");
            api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA".concat("/insertMySelSeat.php"), params, "/insertMySelSeat.php");
        }
    }
}
