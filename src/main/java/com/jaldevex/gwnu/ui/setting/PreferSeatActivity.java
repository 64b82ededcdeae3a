/*
 * Shows the user's preferred seats in three fixed rows and lets each stored seat be removed. On
 * creation the activity registers with the shared LibraryApi as a callback and posts mySelSeat.php
 * with the user id. onResult is keyed by the job string: it resets all rows, then fills them in
 * order from the returned items, which are also kept in seats for the row click listeners. A
 * delete sent from a row answers under insertMySelSeat.php, and success there sends the same list
 * request again, as does a RESULT_OK return for request code 5. The progress opened by each
 * request is closed by the matching result or error.
 */
package com.jaldevex.gwnu.ui.setting;

import compat.WindowUtils;

import request.ParamsFactory;

import compat.ViewUtils;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.model.PayResult;
import app.model.ResultData;
import app.parser.ResponseParser;
import app.ui.helper.ViewDispatcher;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.ActionBarView;
import com.jaldevex.gwnu.ui.common.BaseActivity;

import java.util.ArrayList;

import com.android.volley.Request;
import net.ApiCallback;
import net.LibraryApi;
import net.RequestParams;

public class PreferSeatActivity extends BaseActivity implements ApiCallback {

    /**
     * Binds the views of one seat slot by resource id. findViewById runs against the enclosing
     * activity, so rows can only be built after setContentView.
     */
    public final class PreferSeatRow {
        public final View container;
        public final View checkedIcon;
        public final View uncheckedIcon;
        public final TextView label;
        // Owning activity, used by the row's click listeners
        final PreferSeatActivity activity = PreferSeatActivity.this;

        public PreferSeatRow(int containerId, int checkedId, int uncheckedId, int labelId) {
            this.container = findViewById(containerId);
            this.checkedIcon = findViewById(checkedId);
            this.uncheckedIcon = findViewById(uncheckedId);
            this.label = findViewById(labelId);
        }

        /**
         * Checked rows show the checked icon, hide the unchecked one and are enabled; unchecked
         * rows show the opposite icon and their container is disabled, so exactly one of the two
         * icons is visible.
         */
        public final void updateRow(String labelText, boolean isChecked) {
            this.container.setEnabled(isChecked);

            int visibility = isChecked ? View.VISIBLE : View.GONE;
            this.checkedIcon.setVisibility(visibility);

            visibility = isChecked ? View.GONE : View.VISIBLE;
            this.uncheckedIcon.setVisibility(visibility);

            this.label.setText(labelText);
        }
    }

    public static final int DEFAULT_VALUE = 0;

    /**
     * Three rows in display order; a row's position here is the index PreferSeatClickListener uses
     * into seats.
     */
    public final ArrayList<PreferSeatRow> seatRows = new ArrayList<>();
    /**
     * Seat list from the last successful mySelSeat.php response, replaced whole on each success;
     * entry i is shown in seatRows[i].
     */
    public ArrayList<PayResult.PayRequest> seats = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_prefer_seat);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
        ViewUtils.setInsetsListener(findViewById(R.id.content), new ViewDispatcher(4));

        this.seatRows.add(new PreferSeatRow(R.id.attach18, R.id.btnCheck0, R.id.btnUncheck0, R.id.lblAtt18));
        this.seatRows.add(new PreferSeatRow(R.id.attach19, R.id.btnCheck1, R.id.btnUncheck1, R.id.lblAtt19));
        this.seatRows.add(new PreferSeatRow(R.id.attach20, R.id.btnCheck2, R.id.btnUncheck2, R.id.lblAtt20));
        // i becomes the row's index, matching the order the rows were added in.
        int i = 0;
        for (PreferSeatRow row : this.seatRows) {
            row.checkedIcon.setOnClickListener(new PreferSeatClickListener(row, i));
            row.uncheckedIcon.setOnClickListener(new PreferSeatAddClickListener(row));
            // Every row starts empty until the server list arrives.
            row.updateRow(row.activity.getString(R.string.mylibrary_seat_set_nodata), false);
            i++;
        }
        // Registered before the request is sent so that the response reaches onResult; onDestroy
        // removes it.
        LibraryApi.getInstance().addListener(this);
        showProgress();
        LibraryApi api = LibraryApi.getInstance();
        RequestParams params = new RequestParams();
        params.addParam("userID", api.session.getUserId());
        api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA".concat("/mySelSeat.php"), params, "/mySelSeat.php");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LibraryApi.getInstance().removeListener(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (this.actionBar != null) {
            this.actionBar.setModeAndTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.mylibrary_seat_set);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only when the activity launched with request code 5 reports RESULT_OK; a
        // cancelled return leaves the list as it was.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            showProgress();
            LibraryApi api = LibraryApi.getInstance();
            RequestParams params = new RequestParams();
            params.addParam("userID", api.session.getUserId());
            api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA".concat("/mySelSeat.php"), params, "/mySelSeat.php");
        }
    }

    @Override
    public final void onResult(String job, String result) {
        // Responses that arrive after the activity began finishing are ignored, since its views
        // are going away.
        if (!isFinishing()) {
            if ("/mySelSeat.php".equals(job)) {
                PayResult pr = ResponseParser.parse(job, result, PayResult.class);
                if ("0".equals(pr.resultCode)) {
                    int idx = 0;
                    // All rows are reset first, so a shorter list leaves no stale seats from the
                    // previous load.
                    for (PreferSeatRow row : this.seatRows) {
                        row.updateRow(row.activity.getString(R.string.mylibrary_seat_set_nodata), false);
                    }
                    this.seats = pr.items;
                    if (!this.seats.isEmpty()) {
                        for (PayResult.PayRequest seat : this.seats) {
                            // Only the first three seats are shown: with five items, rows 0 to 2
                            // take items 0 to 2, and items 3 and 4 are skipped but stay in seats.
                            if (idx < this.seatRows.size()) {
                                // Label is room name, a space, seat number and the suffix string;
                                // room "A" with seat "12" gives "A 12" followed by the suffix.
                                String text = seat.roomName + " " + seat.seatNo + getString(R.string.mylibrary_seat_set_suf);
                                this.seatRows.get(idx).updateRow(text, true);
                                idx++;
                            }
                        }
                    }
                } else {
                    showMessageRes(R.string.alert_fail);
                }
                dismissProgress();
            } else if ("/insertMySelSeat.php".equals(job)) {
                ResultData data = ResponseParser.parse(job, result, ResultData.class);
                // A successful delete is followed by a fresh list request, and the progress stays
                // up until that list response dismisses it.
                if ("0".equals(data.resultCode)) {
                    LibraryApi api = LibraryApi.getInstance();
                    RequestParams params = ParamsFactory.newParams(api);
                    params.addParam("userID", api.session.getUserId());
                    api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA".concat("/mySelSeat.php"), params, "/mySelSeat.php");
                } else {
                    // On failure the server message, passed through textOrDefault, is shown and
                    // the progress is closed, because no further request follows.
                    showMessage(textOrDefault(data.resultMessage));
                    dismissProgress();
                }
            }
        }
    }

    @Override
    public final void onError(String job) {
        // A failure of either job shows the generic alert and closes the progress opened by the
        // request.
        if (!isFinishing() && ("/mySelSeat.php".equals(job) || "/insertMySelSeat.php".equals(job))) {
            showMessageRes(R.string.alert_fail);
            dismissProgress();
        }
    }
}
