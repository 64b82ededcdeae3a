/*
 * Shows the seat the server reports for the user and offers extend, return and cancel actions on
 * it. onResume shows progress and requests the status with "W". onResult receives responses
 * through the LibraryApi listener, which is registered in onCreate and removed in onDestroy; it
 * dispatches on the request path, fills the text views and chooses which buttons are visible. Each
 * action button opens a confirm dialog, and confirming sends a request with roomId and seatNumber
 * saved from the last status response. A success code on that request starts a fresh status
 * request, so the screen reloads after a successful change.
 */
package app.seat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.ResultData;
import app.model.RoomListResult;
import app.parser.ResponseParser;

import com.jaldevex.gwnu.ui.common.ActionBarView;
import com.jaldevex.gwnu.ui.common.BaseActivity;
import com.jaldevex.gwnu.ui.myseat.MySeatHistoryActivity;

import compat.ViewUtils;

import app.ui.widget.ActivityPaddingListener;

import net.ApiCallback;
import net.LibraryApi;

import dialog.DialogCallback;
import dialog.DialogHelper;

import compat.WindowUtils;

import com.jaldevex.gwnu.R;

public final class MySeatStatusActivity extends BaseActivity implements ApiCallback, View.OnClickListener {
    /**
     * The view fields are bound in onCreate and rewritten by each status response.
     */
    public TextView titleText;
    public TextView usageCountText;
    public TextView timeText;
    public TextView remainText;
    public TextView emptyText;
    public ImageView extendButton;
    public ImageView returnButton;
    public ImageView cancelButton;
    public ImageView historyButton;

    /**
     * Starts empty and is overwritten only by a status response with result "0" and a non-blank
     * room name. The confirm dialogs read these two fields, so they send empty strings until such
     * a response arrives.
     */
    public String roomId = "";
    public String seatNumber = "";
    /**
     * Holds the single confirm dialog. Each button dismisses the previous one before replacing
     * this reference, so at most one is left showing.
     */
    public android.app.Dialog dialog;

    /**
     * Every LibraryApi response arrives here and is matched on its exact path string; paths not
     * listed are ignored. Responses that arrive while the activity is finishing are dropped before
     * any view is touched.
     */
    @Override
    public final void onResult(String url, String responseText) {
        if (this.isFinishing()) return;

        if ("/xml_mySeat_status_list_won.php".equals(url)) {
            // The texts are cleared before parsing, so a failed or empty response leaves no values
            // from the previous status on screen.
            timeText.setText("");
            usageCountText.setText("");
            remainText.setText("");
            titleText.setText("");

            RoomListResult result = ResponseParser.parse(url, responseText, RoomListResult.class);
            String resultCode = result.resultCode;

            if ("0".equals(resultCode)) {
                // Only the first entry of the returned list is read, even if there are more.
                RoomListResult.RoomRequest info = result.libraries.get(0);

                String roomName = info.roomName;
                titleText.setText(roomName);

                // A room name that is blank after trimming means no seat is held. In that case all
                // action buttons are hidden and the empty text is shown instead.
                if (!TextUtils.isEmpty(roomName.trim())) {
                    this.roomId = info.roomNo;
                    this.seatNumber = info.seatNo;
                    String useTime = info.useTime;
                    String contCount = info.contCount;
                    String contRemain = info.contRemain;
                    String seatGateInTime = info.seatGateInTime;
                    String seatGateOutTime = info.seatGateOutTime;

                    // A missing or empty count is shown as "0", e.g. "0회 (3회 남음)".
                    if (TextUtils.isEmpty(contCount)) {
                        contCount = "0";
                    }

                    // "N" selects the in-use layout and "O" selects the waiting layout. Any other
                    // value leaves the texts cleared except the title, and the button visibility
                    // stays as it was.
                    if (seatGateInTime.equals("N")) {     // 사용중
                        timeText.setText(useTime);
                        usageCountText.setText(seatNumber + " 번 사용 중");
                        remainText.setText(contCount + "회 (" + contRemain + "회 남음)");

                        // While the seat is in use, only return and extend are offered.
                        returnButton.setVisibility(View.VISIBLE);
                        extendButton.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.GONE);
                        emptyText.setVisibility(View.GONE);
                    } else if (seatGateInTime.equals("O")) {   // 대기

                        // Defaults to empty; each branch below assigns a value.
                        String seatOutTime = "";

                        if (seatGateOutTime == "") {
                            seatOutTime = "1" + getString(R.string.unit_minute);
                        } else {
                            // The remaining waiting time arrives comma-separated. Three parts give
                            // hours and minutes, e.g. "0,15,30" becomes "0" + hour unit + " 15" +
                            // minute unit, and the third part is not shown. Two parts give
                            // minutes, e.g. "15,30" becomes "15" + minute unit. One part, or more
                            // than three, falls back to "1" + minute unit.
                            String[] afterList = seatGateOutTime.split(",");

                            if (afterList.length > 3) {
                                seatOutTime = "1" + getString(R.string.unit_minute);
                            } else if (afterList.length == 3) {
                                String hour = afterList[0];
                                String min = afterList[1];

                                seatOutTime = hour + getString(R.string.unit_hour) + " " + min + getString(R.string.unit_minute);
                            } else if (afterList.length == 2) {
                                String min = afterList[0];

                                seatOutTime = min + getString(R.string.unit_minute);
                            } else if (afterList.length == 1) {
                                seatOutTime = "1" + getString(R.string.unit_minute);
                            }
                        }
                        timeText.setText("좌석발권 대기 시간: " + seatOutTime + " 남음");
                        usageCountText.setText(seatNumber + " 번 발권 대기 중");
                        remainText.setText(contCount + "회 (" + contRemain + "회 남음)");

                        // While waiting for a ticket, only cancel is offered.
                        returnButton.setVisibility(View.GONE);
                        extendButton.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                    }
                } else {
                    returnButton.setVisibility(View.GONE);
                    extendButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
            } else {
                // A result code other than "0" shows the generic server-failure message and the
                // same empty state as a blank room.
                showMessageRes(R.string.server_fail);

                returnButton.setVisibility(View.GONE);
                extendButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
            // Progress is dismissed for every status response, whatever the branch above.
            dismissProgress();

        } else if ("/xml_mySeat_return.php".equals(url) || "/xml_carrel_return.php".equals(url)) {
            // A return succeeds only on "0". Progress is shown again and the status is
            // re-requested, so the next status response dismisses the progress and redraws the
            // screen. The server's message is shown at once.
            ResultData result = ResponseParser.parse(url, responseText, ResultData.class);

            String resultCode = result.resultCode;

            if ("0".equals(resultCode)) {
                showProgress();
                LibraryApi.getInstance().getWonSeatStatus("W");
                showMessage(result.resultMessage);
            } else {
                showMessageRes(R.string.server_fail);
                dismissProgress();
            }
        } else if ("/xml_mySeat_cont.php".equals(url)) {
            // An extend handles three cases: "0" reloads the status like a return, "1" shows the
            // server's message through textOrDefault, and any other code shows the generic
            // failure.
            ResultData result = ResponseParser.parse(url, responseText, ResultData.class);

            String resultCode = result.resultCode;

            if ("0".equals(resultCode)) {
                showProgress();
                LibraryApi.getInstance().getWonSeatStatus("W");
                showMessage(result.resultMessage);
            } else if ("1".equals(resultCode)) {
                showMessage(textOrDefault(result.resultMessage));
                dismissProgress();
            } else {
                showMessageRes(R.string.server_fail);
                dismissProgress();
            }
        } else if ("/xml_Study_Room_Cancel.php".equals(url) || "/xml_carrel_cancel.php".equals(url)) {
            // A cancel response uses the same three-way handling on the result code as an extend.
            ResultData result = ResponseParser.parse(url, responseText, ResultData.class);

            String resultCode = result.resultCode;

            if ("0".equals(resultCode)) {
                showProgress();
                LibraryApi.getInstance().getWonSeatStatus("W");
                showMessage(result.resultMessage);
            } else if ("1".equals(resultCode)) {
                showMessage(textOrDefault(result.resultMessage));
                dismissProgress();
            } else {
                showMessageRes(R.string.server_fail);
                dismissProgress();
            }
        }
    }

    /**
     * Both branches show the generic failure and dismiss progress, so a failed request never
     * leaves the spinner up. Failures on other paths are ignored.
     */
    @Override
    public final void onError(String url) {
        if (isFinishing()) return;

        if ("/xml_mySeat_return.php".equals(url) || "/xml_carrel_return.php".equals(url) || "/xml_mySeat_cont.php".equals(url) || "/xml_Study_Room_Cancel.php".equals(url) || "/xml_carrel_cancel.php".equals(url)) {
            showMessageRes(R.string.server_fail);
            dismissProgress();
        } else if ("/xml_mySeat_status_list_won.php".equals(url)) {
            showMessageRes(R.string.server_fail);
            dismissProgress();
        }
    }

    /**
     * Each action button builds a confirm dialog. Only button id 3 in the callback sends a
     * request; any other result closes without action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_extend:
                DialogCallback successListener = new DialogCallback() {
                    @Override
                    public void onDialogResult(int buttonId, Object data) {
                        if (buttonId == 3) {
                            // roomId and seatNumber are read when the user confirms, not when the
                            // dialog opens. A status response that arrives while the dialog is
                            // open therefore changes which seat is sent.
                            String roomNo = roomId;
                            String seatNo = seatNumber;
                            showProgress();
                            LibraryApi.getInstance().extendSeat(roomNo, seatNo, getCampusGb());
                        }
                    }
                };

                String message = getString(R.string.confirm_extend);
                // Dismissing here keeps an earlier dialog from staying on screen after this field
                // stops referring to it.
                if (dialog != null) {
                    dialog.dismiss();
                }
                dialog = DialogHelper.createConfirmDialog(this, message, successListener);
                dialog.show();
                break;
            case R.id.btn_history:
                // The history screen is launched without a confirmation. onResume runs again on
                // return and refreshes the status.
                launchActivity(MySeatHistoryActivity.class);
                break;
            // The cancel-ticket button sends returnSeat, the same call as the return button, and
            // differs from it only in its prompt string.
            case R.id.btn_cancel_ticket:
                successListener = new DialogCallback() {
                    @Override
                    public void onDialogResult(int buttonId, Object data) {
                        if (buttonId == 3) {
                            String roomNo = roomId;
                            String seatNo = seatNumber;
                            showProgress();
                            LibraryApi.getInstance().returnSeat(roomNo, seatNo, getCampusGb());
                        }
                    }
                };

                message = getString(R.string.confirm_wait_cancel);
                if (dialog != null) {
                    dialog.dismiss();
                }
                dialog = DialogHelper.createConfirmDialog(this, message, successListener);
                dialog.show();
                break;
            case R.id.btn_return_status:
                successListener = new DialogCallback() {
                    @Override
                    public void onDialogResult(int buttonId, Object data) {
                        if (buttonId == 3) {
                            String roomNo = roomId;
                            String seatNo = seatNumber;
                            showProgress();
                            LibraryApi.getInstance().returnSeat(roomNo, seatNo, getCampusGb());
                        }
                    }
                };

                message = getString(R.string.confirm_return);
                if (dialog != null) {
                    dialog.dismiss();
                }
                dialog = DialogHelper.createConfirmDialog(this, message, successListener);
                dialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myseat_status);

        // The window setup runs only on API level 30 (Android R) and above.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }

        final View content = findViewById(R.id.main);

        // Insets from the system bars are applied as padding on the root view.
        ViewUtils.setInsetsListener(content, new ActivityPaddingListener(4));

        titleText = findViewById(R.id.status_room);
        usageCountText = findViewById(R.id.status_usage);
        timeText = findViewById(R.id.text_wait_time);
        remainText = findViewById(R.id.status_extend_count);
        emptyText = findViewById(R.id.text_empty);
        extendButton = findViewById(R.id.btn_extend);
        returnButton = findViewById(R.id.btn_return_status);
        cancelButton = findViewById(R.id.btn_cancel_ticket);
        historyButton = findViewById(R.id.btn_history);

        // All four buttons share this activity's onClick, which tells them apart by view id.
        extendButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);

        // Registered once here and removed only in onDestroy. Responses therefore keep arriving
        // while the activity is stopped, and onResult guards only on isFinishing.
        LibraryApi.getInstance().addListener(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (actionBar != null) {
            actionBar.setModeAndTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.myseat);
        }
    }

    /**
     * The status is reloaded every time the screen returns to the foreground. The progress shown
     * here is dismissed by onResult or onError.
     */
    @Override
    public final void onResume() {
        super.onResume();
        showProgress();
        LibraryApi.getInstance().getWonSeatStatus("W");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removing the listener stops later responses from reaching a destroyed activity.
        LibraryApi.getInstance().removeListener(this);
    }
}
