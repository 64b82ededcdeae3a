/*
 * Starts the preferred-seat picking flow from an empty row. It reads only the row's activity, so
 * which row was tapped plays no part.
 */
package com.jaldevex.gwnu.ui.setting;

import android.os.Bundle;
import android.view.View;

import com.jaldevex.gwnu.ui.room.chooselibrary.PickLibraryActivity;

/**
 * The "add" icon of an empty preferred-seat row: opens the library picker, whose library opens its
 * room list to pick a seat. The seat screen ends with RESULT_OK up the chain, and
 * PreferSeatActivity reloads on request 5.
 */
public final class PreferSeatAddClickListener implements View.OnClickListener {
    public final PreferSeatActivity.PreferSeatRow row;

    public PreferSeatAddClickListener(PreferSeatActivity.PreferSeatRow row) {
        this.row = row;
    }

    @Override
    public final void onClick(View v) {
        PreferSeatActivity activity = this.row.activity;
        // A new Bundle is built on every click, so extras never carry over from one launch to the
        // next.
        Bundle bundle = new Bundle();
        bundle.putString("gb", "N");
        bundle.putString("TYPE", "PreferNormalRoom");
        // The picker is started for a result rather than with a plain start, so the chain's
        // RESULT_OK can come back to this screen.
        activity.launchActivityForResult(PickLibraryActivity.class, bundle, 5);
    }
}
