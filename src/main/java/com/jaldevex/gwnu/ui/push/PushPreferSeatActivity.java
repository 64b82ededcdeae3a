/*
 * Shows the user's preferred seats in a selection dialog and reports the outcome of choosing one.
 * onCreate registers with the shared LibraryApi and posts /mySelSeat.php with the session user id,
 * and onResult then routes each response by its endpoint key. A successful seat list fills the
 * seats field and opens a SelectionDialog whose listener is given this activity. An empty list
 * simply finishes the activity. Results and failures for /setSeat.php and /mySelSeat.php end in a
 * message dialog with a SeatDialogCallback, and every handled branch dismisses the progress shown
 * in onCreate.
 */
package com.jaldevex.gwnu.ui.push;

import compat.WindowUtils;

import compat.ViewUtils;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import java.util.ArrayList;

import app.model.PayResult;
import app.model.ResultData;
import app.parser.ResponseParser;
import app.ui.widget.ActivityPaddingListener;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.BaseActivity;
import dialog.DialogHelper;
import dialog.SelectionDialog;
import seat.SeatDialogCallback;
import seat.SeatSelectionListener;
import com.android.volley.Request;
import net.ApiCallback;
import net.LibraryApi;
import net.RequestParams;
import text.StringBuilderUtils;

public class PushPreferSeatActivity extends BaseActivity implements ApiCallback {

    public static final int defaultCode = 0;


    /**
     * Starts empty and is replaced by the server's list on a successful /mySelSeat.php response,
     * so its order matches the rows of the selection dialog.
     */
    public ArrayList<PayResult.PayRequest> seats;

    public PushPreferSeatActivity() {
        seats = new ArrayList<>();
    }

    @Override
    public final void onResult(String key, String data) {
        // A response can arrive after the activity began finishing, so it is dropped then instead
        // of showing a dialog on a closing window.
        if (isFinishing()) {
            return;
        }

        if ("/mySelSeat.php".equals(key)) {
            PayResult result = ResponseParser.parse(key, data, PayResult.class);
            if ("0".equals(result.resultCode)) {
                seats = result.items;
                // An empty list leaves nothing to choose, so the activity closes without showing a
                // dialog.
                if (!seats.isEmpty()) {
                    ArrayList<SelectionDialog.SelectionItem> itemList = new ArrayList<>();
                    for (PayResult.PayRequest item : seats) {
                        // Each label is the room name, a space, the seat string formatted with
                        // seatNo, then an available or unavailable suffix; room A with seat 12 and
                        // useYn Y gives A, the formatted seat 12 and the available suffix. Only
                        // useYn equal to Y marks the item as selectable.
                        String msg = item.roomName + " " + String.format(getString(R.string.seats_str_seat), item.seatNo);
                        StringBuilder sb = StringBuilderUtils.newBuilder(msg);
                        String name = "Y".equals(item.useYn) ? getString(R.string.seat_available_suffix) : getString(R.string.seat_unavailable_suffix);
                        itemList.add(new SelectionDialog.SelectionItem(sb.append(name).toString(), "Y".equals(item.useYn)));
                    }

                    String title = getString(R.string.prefer_seat_select_title);
                    SeatSelectionListener listener = new SeatSelectionListener(this);
                    SelectionDialog selectionDialog = new SelectionDialog(this, title, itemList, listener);
                    selectionDialog.show();
                } else {
                    finish();
                }

            } else {
                // A missing server message is replaced through textOrDefault before it is shown.
                Dialog dialog = DialogHelper.createMessageDialog(this, textOrDefault(result.resultMessage), new SeatDialogCallback(this, 1));
                dialog.show();
            }

            dismissProgress();

        } else if ("/setSeat.php".equals(key)) {
            ResultData result = ResponseParser.parse(key, data, ResultData.class);
            if ("0".equals(result.resultCode)) {
                Dialog dialog = DialogHelper.createMessageDialog(this, result.resultMessage, new SeatDialogCallback(this, 0));
                dialog.show();
            } else {
                Dialog dialog = DialogHelper.createMessageDialog(this, textOrDefault(result.resultMessage), new SeatDialogCallback(this, 1));
                dialog.show();
            }

            dismissProgress();
        }
    }

    @Override
    public final void onError(String key) {
        // Errors for other endpoint keys are ignored; for these two a generic message from
        // textOrDefault(null) is shown.
        if (!isFinishing() &&
                ("/setSeat.php".equals(key)
                        || "/mySelSeat.php".equals(key))) {
            Dialog dialog = DialogHelper.createMessageDialog(this, textOrDefault(null), new SeatDialogCallback(this, 1));
            dialog.show();
            dismissProgress();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Let touches outside the window pass through and be reported
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        setContentView(R.layout.activity_push_prefer_seat);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }

        ViewUtils.setInsetsListener(findViewById(R.id.main), new ActivityPaddingListener(9));

        // Registration comes before the request is queued so the response reaches onResult;
        // onDestroy removes it again.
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
}
