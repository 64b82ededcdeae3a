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

/**
 * Study-room reservation dialog. It uses the same text fields as the carrel status dialog, but its
 * actions call the study-room requests, and its prompts depend on mainChk.
 */
public class SeatDetailFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Set from "sRoomMainChk" in onCreateView. It stays null until the view exists, and null
     * selects the non-"Y" prompts.
     */
    public String mainChk;

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case 2131230865:
                // "Y" selects the first prompt text. Any other value, null included, selects the
                // second.
                showAlertWithCallback("Y".equals(mainChk) ? 2131689901 : 2131689902, new DialogCallback() {
                    @Override
                    public final void onDialogResult(int i, Object obj) {
                        if (i == 3) {
                            // The campus setting decides which host type is required. If the host
                            // does not match, confirming does nothing. getCampus() must not be
                            // null.
                            boolean isKw = AppPreferences.getInstance(getActivity()).getCampus().equals("K");
                            if (isKw) {
                                if (getActivity() != null && getActivity() instanceof MySeatActivityGang) {
                                    String roomReserveNo = getArguments().getString("sRoomReserveNO");
                                    MySeatActivityGang activity = (MySeatActivityGang) getActivity();
                                    activity.showProgress();
                                    LibraryApi.getInstance().cancelStudyRoom(roomReserveNo, activity.getLoginId());
                                }
                            } else {
                                if (getActivity() != null && getActivity() instanceof MySeatActivityWon) {
                                    String roomReserveNo = getArguments().getString("sRoomReserveNO");
                                    MySeatActivityWon activity = (MySeatActivityWon) getActivity();
                                    activity.showProgress();
                                    LibraryApi.getInstance().cancelStudyRoom(roomReserveNo, activity.getLoginId());
                                }
                            }
                        }
                    }
                });
                break;
            case 2131230866:
                showAlertWithCallback("Y".equals(mainChk) ? 2131689905 : 2131689906, new DialogCallback() {
                    @Override
                    public final void onDialogResult(int buttonId, Object data) {
                        if (buttonId == 3) {
                            boolean isKw = AppPreferences.getInstance(getActivity()).getCampus().equals("K");
                            if (isKw) {
                                if (getActivity() != null && getActivity() instanceof MySeatActivityGang) {
                                    String roomReserveNo = getArguments().getString("sRoomReserveNO");
                                    MySeatActivityGang activity = (MySeatActivityGang) getActivity();
                                    activity.showProgress();
                                    // Return passes the activity's campusCode as the second
                                    // argument, where cancel passes the login id.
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

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View v = inflater.inflate(2131427431, container, false);

        TextView statusDate = v.findViewById(2131231362);
        TextView statusRoomTitle = v.findViewById(2131231392);
        TextView statusRoomPlace = v.findViewById(2131231371);
        TextView statusRunTime = v.findViewById(2131231422);
        TextView statusText = v.findViewById(2131231402);
        LinearLayout layout_a = v.findViewById(2131231077);
        LinearLayout layout_b = v.findViewById(2131231075);

        View btn_cancel = v.findViewById(2131230865);
        btn_cancel.setOnClickListener(this);
        View btn_return = v.findViewById(2131230866);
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
        statusRunTime.setText(roomUseStm + "~" + roomUseEtm);
        statusText.setText(roomStatNm);

        if ("5".equals(roomStat)) {
            btn_cancel.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space, so hiding cancel does not shift the rest of the
            // layout.
            btn_cancel.setVisibility(View.INVISIBLE);
        }

        // Status "7" shows layout_a, while status "5" shows layout_b along with the cancel button.
        // Any other code hides both layouts.
        if ("7".equals(roomStat)) {
            layout_a.setVisibility(View.VISIBLE);
        } else {
            layout_a.setVisibility(View.GONE);
        }

        if ("5".equals(roomStat)) {
            layout_b.setVisibility(View.VISIBLE);
        } else {
            layout_b.setVisibility(View.GONE);
        }

        return v;
    }

}
