/*
 * Shows a study-room reservation passed in the fragment arguments and offers cancel and return
 * actions on it. onCreateView fills the texts and chooses which button and status layout to show
 * from the status code. Confirming an action checks the campus preference: "K" requires the host
 * to be MySeatActivityGang, and any other campus requires MySeatActivityWon. The host's progress
 * is shown and the reservation number from the arguments is sent to LibraryApi. If the host is not
 * the expected type, confirming sends nothing.
 */
package app.seat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevex.gwnu.ui.myseat.MySeatActivityGang;
import com.jaldevex.gwnu.ui.myseat.MySeatActivityWon;

import gwnu.idcard.BaseDialogFragment;

import net.LibraryApi;

import dialog.DialogCallback;

import com.jaldevex.gwnu.data.AppPreferences;

import com.jaldevex.gwnu.R;

public class SeatDetailFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Set from "sRoomMainChk" in onCreateView. "Y" selects the main-user prompts; any other value,
     * including null, selects the member prompts.
     */
    public String mainChk;

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                // The prompt is chosen when the button is clicked, from the mainChk value stored
                // when the view was created.
                showAlertWithCallback("Y".equals(mainChk) ? R.string.confirm_room_cancel_main : R.string.confirm_room_cancel_member, new DialogCallback() {
                    @Override
                    public final void onDialogResult(int i, Object obj) {
                        // Only button id 3 counts as confirmation; any other result does nothing.
                        if (i == 3) {
                            // Campus "K" pairs with MySeatActivityGang and other campuses with
                            // MySeatActivityWon. A host of the other type causes no request and no
                            // message.
                            boolean isKw = AppPreferences.getInstance(getActivity()).getCampus().equals("K");
                            if (isKw) {
                                if (getActivity() != null && getActivity() instanceof MySeatActivityGang) {
                                    // The reservation number is re-read from the arguments at
                                    // confirm time rather than kept in a field.
                                    String roomReserveNo = getArguments().getString("sRoomReserveNO");
                                    MySeatActivityGang activity = (MySeatActivityGang) getActivity();
                                    activity.showProgress();
                                    LibraryApi.getInstance().cancelStudyRoom(roomReserveNo, activity.getCampusGb());
                                }
                            } else {
                                if (getActivity() != null && getActivity() instanceof MySeatActivityWon) {
                                    String roomReserveNo = getArguments().getString("sRoomReserveNO");
                                    MySeatActivityWon activity = (MySeatActivityWon) getActivity();
                                    activity.showProgress();
                                    LibraryApi.getInstance().cancelStudyRoom(roomReserveNo, activity.getCampusGb());
                                }
                            }
                        }
                    }
                });
                break;
            case R.id.btn_return:
                // A return uses the same campus and host checks as a cancel. The difference is
                // that it passes the host's campusCode field, while a cancel passes getCampusGb().
                showAlertWithCallback("Y".equals(mainChk) ? R.string.confirm_room_return_main : R.string.confirm_room_return_member, new DialogCallback() {
                    @Override
                    public final void onDialogResult(int buttonId, Object data) {
                        if (buttonId == 3) {
                            boolean isKw = AppPreferences.getInstance(getActivity()).getCampus().equals("K");
                            if (isKw) {
                                if (getActivity() != null && getActivity() instanceof MySeatActivityGang) {
                                    String roomReserveNo = getArguments().getString("sRoomReserveNO");
                                    MySeatActivityGang activity = (MySeatActivityGang) getActivity();
                                    activity.showProgress();
                                    LibraryApi.getInstance().returnStudyRoom(roomReserveNo, activity.campusCode);
                                }
                            } else {
                                if (getActivity() != null && getActivity() instanceof MySeatActivityWon) {
                                    String roomReserveNo = getArguments().getString("sRoomReserveNO");
                                    MySeatActivityWon activity = (MySeatActivityWon) getActivity();
                                    activity.showProgress();
                                    LibraryApi.getInstance().returnStudyRoom(roomReserveNo, activity.campusCode);
                                }
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The arguments must be set before this runs, since getArguments() is dereferenced without a
     * check.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View v = inflater.inflate(R.layout.fragment_seat_detail, container, false);

        TextView statusDate = v.findViewById(R.id.text_date);
        TextView statusRoomTitle = v.findViewById(R.id.text_name);
        TextView statusRoomPlace = v.findViewById(R.id.text_place);
        TextView statusRunTime = v.findViewById(R.id.text_time);
        TextView statusText = v.findViewById(R.id.text_status);
        LinearLayout status7Layout = v.findViewById(R.id.layout_status_7);
        LinearLayout status5Layout = v.findViewById(R.id.layout_status_5);

        View btn_cancel = v.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        View btn_return = v.findViewById(R.id.btn_return);
        btn_return.setOnClickListener(this);



        Bundle bundle2 = getArguments();
        bundle2.getString("sRoomReserveNO");
        mainChk = bundle2.getString("sRoomMainChk");
        String roomNm = bundle2.getString("sRoomNm");
        String roomLoc = bundle2.getString("sRoomLoc");
        String roomUseDt = bundle2.getString("sRoomUseDt");
        String roomUseStm = bundle2.getString("sRoomUseStm");
        String roomUseEtm = bundle2.getString("sRoomUseEtm");
        String roomStat = bundle2.getString("sRoomStat");
        String roomStatNm = bundle2.getString("sRoomStatNm");

        statusDate.setText(roomUseDt);
        statusRoomTitle.setText(roomNm);
        statusRoomPlace.setText(roomLoc);
        // The time is shown as a range, e.g. "09:00" and "11:00" become "09:00~11:00".
        statusRunTime.setText(roomUseStm + "~" + roomUseEtm);
        statusText.setText(roomStatNm);

        // Only status "5" offers a cancel. INVISIBLE keeps the button's space in the layout, where
        // GONE would collapse it. The return button's visibility is never changed here.
        if ("5".equals(roomStat)) {
            btn_cancel.setVisibility(View.VISIBLE);
        } else {
            btn_cancel.setVisibility(View.INVISIBLE);
        }

        // Status "7" shows status7Layout, while status "5" shows status5Layout along with the cancel
        // button.
        // Any other code hides both layouts.
        if ("7".equals(roomStat)) {
            status7Layout.setVisibility(View.VISIBLE);
        } else {
            status7Layout.setVisibility(View.GONE);
        }

        if ("5".equals(roomStat)) {
            status5Layout.setVisibility(View.VISIBLE);
        } else {
            status5Layout.setVisibility(View.GONE);
        }

        return v;
    }

}
