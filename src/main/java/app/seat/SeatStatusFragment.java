/*
 * Shows a carrel reservation passed in the fragment arguments, with cancel and return actions. The
 * cancel button is visible only for status "5" and the return button only for status "7"; both are
 * GONE otherwise. Confirming sends cancelCarrel or returnCarrel with the reservation number and
 * the host activity's campus value. A cancel accepts either MySeatActivityGang or
 * MySeatActivityWon as host, whatever the campus. A return requires the host type that matches the
 * campus preference ("K" for MySeatActivityGang), otherwise nothing is sent.
 */
package app.seat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevex.gwnu.ui.myseat.MySeatActivityGang;
import com.jaldevex.gwnu.ui.myseat.MySeatActivityWon;

import gwnu.idcard.BaseDialogFragment;

import net.LibraryApi;

import dialog.DialogCallback;

import com.jaldevex.gwnu.data.AppPreferences;

import com.jaldevex.gwnu.R;

public class SeatStatusFragment extends BaseDialogFragment implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                this.showAlertWithCallback(R.string.confirm_reserve_cancel, new DialogCallback() {
                    @Override
                    public final void onDialogResult(int i, Object obj) {
                        // Only button id 3 proceeds.
                        if (i == 3) {
                            if (getActivity() != null && getActivity() instanceof MySeatActivityGang) {
                                String roomReserveNo = getArguments().getString("sRoomReserveNO");
                                // Both branches of this campus check make the same call, so a
                                // MySeatActivityGang host cancels the same way on any campus.
                                boolean isKw = AppPreferences.getInstance(getActivity()).getCampus().equals("K");
                                if (isKw) {
                                    MySeatActivityGang activity = (MySeatActivityGang) getActivity();
                                    activity.showProgress();
                                    LibraryApi.getInstance().cancelCarrel(roomReserveNo, activity.getCampusGb());
                                } else {
                                    MySeatActivityGang activity = (MySeatActivityGang) getActivity();
                                    activity.showProgress();
                                    LibraryApi.getInstance().cancelCarrel(roomReserveNo, activity.getCampusGb());
                                }
                            } else if (getActivity() instanceof MySeatActivityWon) {
                                // Reached when the host is not MySeatActivityGang. A
                                // MySeatActivityWon host cancels here; any other host, or none,
                                // sends nothing.
                                String roomReserveNo = getArguments().getString("sRoomReserveNO");
                                MySeatActivityWon activity = (MySeatActivityWon) getActivity();
                                activity.showProgress();
                                LibraryApi.getInstance().cancelCarrel(roomReserveNo, activity.getCampusGb());
                            }
                        }
                    }
                });
                break;
            case R.id.btn_return:
                this.showAlertWithCallback(R.string.confirm_return, new DialogCallback() {
                    @Override
                    public final void onDialogResult(int buttonId, Object data) {
                        if (buttonId == 3) {
                            // Unlike a cancel, a return checks the campus first. Campus "K" with a
                            // MySeatActivityWon host, or any other campus with a
                            // MySeatActivityGang host, sends nothing.
                            boolean isKw = AppPreferences.getInstance(getActivity()).getCampus().equals("K");
                            if (isKw) {
                                if (getActivity() != null && getActivity() instanceof MySeatActivityGang) {
                                    String roomReserveNo = getArguments().getString("sRoomReserveNO");
                                    MySeatActivityGang act = (MySeatActivityGang) getActivity();
                                    act.showProgress();
                                    // The host's progress is shown before the request; this
                                    // fragment does not dismiss it.
                                    LibraryApi.getInstance().returnCarrel(roomReserveNo, act.getCampusGb());
                                }
                            } else {
                                if (getActivity() != null && getActivity() instanceof MySeatActivityWon) {
                                    String roomReserveNo = getArguments().getString("sRoomReserveNO");
                                    MySeatActivityWon act = (MySeatActivityWon) getActivity();
                                    act.showProgress();
                                    LibraryApi.getInstance().returnCarrel(roomReserveNo, act.getCampusGb());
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
     * The arguments must be present, since getArguments() is dereferenced without a check.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View v = inflater.inflate(R.layout.fragment_seat_status, container, false);

        TextView statusDate = v.findViewById(R.id.text_date);
        TextView statusRoomTitle = v.findViewById(R.id.text_name);
        TextView statusRoomPlace = v.findViewById(R.id.text_place);
        TextView statusRunTime = v.findViewById(R.id.text_time);
        TextView statusText = v.findViewById(R.id.text_status);
        View btn_cancel = v.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        View btn_return = v.findViewById(R.id.btn_return);
        btn_return.setOnClickListener(this);


        Bundle bundle2 = getArguments();
        bundle2.getString("sRoomReserveNO");
        bundle2.getString("sRoomMainChk");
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
        // The time is shown as "start~end", e.g. "13:00~15:00".
        statusRunTime.setText(roomUseStm + "~" + roomUseEtm);
        statusText.setText(roomStatNm);

        // Status "5" shows only the cancel button, "7" shows only the return button, and any other
        // status shows neither.
        if ("5".equals(roomStat)) {
            btn_cancel.setVisibility(View.VISIBLE);
        } else {
            btn_cancel.setVisibility(View.GONE);
        }

        if ("7".equals(roomStat)) {
            btn_return.setVisibility(View.VISIBLE);
        } else {
            btn_return.setVisibility(View.GONE);
        }

        return v;
    }
}
