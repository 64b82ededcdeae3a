/*
 * Handles the result of the carrel reservation dialog shown by a CarrelReserveActivity. In mode 0
 * with request code 3, it shows progress and gathers the member ids, the names and the selected
 * duration from the activity's inputs. It adds the reservation date, room and start time from the
 * activity's intent and the campus from the API session, then posts them all as one request
 * through the shared LibraryApi. Any other mode sets RESULT_OK and finishes the activity, while
 * mode 0 with another request code does nothing.
 */
package app.room.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import dialog.DialogCallback;

import com.jaldevex.gwnu.ui.room.CarrelReserveActivity;

import net.LibraryApi;
import net.RequestParams;

import com.android.volley.Request;

import text.StringBuilderUtils;
import request.ParamsFactory;

/**
 * 캐럴 예약 다이얼로그 콜백: 확인 시 예약을 요청하고, 그 밖에는 결과를 돌려주고 종료한다.
 */
public final class CarrelReserveCallback implements DialogCallback {
    /**
     * Activity whose intent extras, id and name fields and duration views supply every request
     * parameter.
     */
    public final CarrelReserveActivity activity;
    /**
     * Fixed at construction: 0 selects the submit branch, and any other value selects the close
     * branch.
     */
    public final int mode;

    public CarrelReserveCallback(CarrelReserveActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onDialogResult(int requestCode, Object result) {
        switch (mode) {
            case 0: {
                if (requestCode == 3) {
                    activity.showProgress();

                    String reserve_date = activity.getIntent().getStringExtra("reserveDate");
                    String room_no = activity.getIntent().getStringExtra("roomNo");
                    String start_time = activity.getIntent().getStringExtra("startTime");
                    LibraryApi api = LibraryApi.getInstance();
                    RequestParams rp;
                    String campus, user_id = "", user_name = "", use_time = null;
                    int i = 0;

                    // Non-empty ids are joined with "|", and the separator is chosen by field
                    // position, so fields "a", "", "c" give "a|c". Empty fields are skipped but
                    // still advance i.
                    for (EditText e : activity.idInputs) {
                        if (!TextUtils.isEmpty(e.getText())) {
                            user_id = StringBuilderUtils.newBuilder(user_id).append(i == 0 ? "" + e.getText() : "|" + e.getText()).toString();
                        }
                        i++;
                    }

                    // i is reset so the names get the same position-based separators as the ids,
                    // keeping the two lists aligned field by field.
                    i = 0;
                    for (EditText e : activity.nameInputs) {
                        if (!TextUtils.isEmpty(e.getText())) {
                            user_name = StringBuilderUtils.newBuilder(user_name).append(i == 0 ? "" + e.getText() : "|" + e.getText()).toString();
                        }
                        i++;
                    }
                    // The first selected duration view wins, and if none is selected use_time
                    // stays null.
                    for (View v : activity.minuteViews) {
                        if (v.isSelected()) {
                            use_time = String.valueOf(CarrelReserveActivity.minuteForView(v));
                            break;
                        }
                    }
                    //캠퍼스코드
                    campus = api.session.getCampus();

                    rp = ParamsFactory.newParams(api);
                    rp.addParam("campus_gb", campus);
                    rp.addParam("user_id", user_id);
                    rp.addParam("user_name", user_name);
                    rp.addParam("reserve_date", reserve_date);
                    rp.addParam("room_no", room_no);
                    rp.addParam("start_time", start_time);
                    rp.addParam("use_time", use_time);

                    // The endpoint path appears twice: once appended to the base URL and once on
                    // its own as the last argument to enqueue.
                    api.enqueue(Request.Method.POST
                            , "http://203.0.113.10/mobile/MA".concat("/xml_Carrel_Reserve_Name.php"), rp, "/xml_Carrel_Reserve_Name.php");
                }
                break;
            }
            default: {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            }
        }
    }
}
