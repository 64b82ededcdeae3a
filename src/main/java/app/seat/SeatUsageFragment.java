package app.seat;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevex.gwnu.ui.myseat.MySeatActivityGang;

import gwnu.idcard.BaseDialogFragment;

import net.LibraryApi;

import dialog.DialogCallback;

import com.jaldevex.gwnu.util.CryptoUtil;

/**
 * Seat usage dialog. Every action requires a MySeatActivityGang host and does nothing under any
 * other host or dialog result than 3.
 */
public class SeatUsageFragment extends BaseDialogFragment implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            // This button sends extendSeat. The two other buttons both send returnSeat, each
            // with its own prompt string.
            case 2131230839:
                showAlertWithCallback(2131689899, new DialogCallback() {
                    @Override
                    public final void onDialogResult(int buttonId, Object data) {
                        if (buttonId == 3) {
                            if (getActivity() != null && getActivity() instanceof MySeatActivityGang) {
                                // Room and seat are read from the arguments at confirmation time,
                                // under the same keys onCreateView displays.
                                Bundle bundle2 = getArguments();
                                String roomNo = bundle2.getString("roomNo");
                                String seatNo = bundle2.getString("seatNo");

                                MySeatActivityGang act = (MySeatActivityGang) getActivity();
                                act.showProgress();
                                LibraryApi.getInstance().extendSeat(roomNo, seatNo, act.getLoginId());
                            }
                        }
                    }
                });
                break;
            case 2131230864:
                showAlertWithCallback(2131689900, new DialogCallback() {
                    @Override
                    public final void onDialogResult(int buttonId, Object data) {
                        Log.i("KW", "onCLick buttonId : " + buttonId);
                        if (buttonId == 3) {
                            if (getActivity() != null && getActivity() instanceof MySeatActivityGang) {
                                Log.i("KW", "onCLick Cancel");
                                Bundle bundle2 = getArguments();
                                String roomNo = bundle2.getString("roomNo");
                                String seatNo = bundle2.getString("seatNo");
                                Log.i("KW", "roomNo : " + roomNo + " seatNo : " + seatNo);

                                MySeatActivityGang act = (MySeatActivityGang) getActivity();
                                Log.i("KW", "MySeatGang requestReturnSeat");
                                act.showProgress();
                                LibraryApi.getInstance().returnSeat(roomNo, seatNo, act.getLoginId());
                            }
                        }
                    }
                });
                break;
            case 2131230865:
                showAlertWithCallback(2131689903, new DialogCallback() {
                    @Override
                    public final void onDialogResult(int buttonId, Object data) {
                        if (buttonId == 3) {
                            if (getActivity() != null && getActivity() instanceof MySeatActivityGang) {
                                Bundle bundle2 = getArguments();
                                String roomNo = bundle2.getString("roomNo");
                                String seatNo = bundle2.getString("seatNo");
                                Log.i("KW", "roomNo : " + roomNo + " seatNo : " + seatNo);

                                MySeatActivityGang act = (MySeatActivityGang) getActivity();
                                Log.i("KW", "MySeatGang requestReturnSeat");
                                act.showProgress();
                                LibraryApi.getInstance().returnSeat(roomNo, seatNo, act.getLoginId());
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
        View v = inflater.inflate(2131427436, container, false);

        TextView statusLeftTime = v.findViewById(2131231384);
        TextView statusRoomTitle = v.findViewById(2131231383);
        TextView statusSeatNumber = v.findViewById(2131231399);
        TextView statusRunTime = v.findViewById(2131231422);
        TextView titleContCount = v.findViewById(2131231411);
        TextView statusContCount = v.findViewById(2131231365);
        TextView statusRemain = v.findViewById(2131231366);

        LinearLayout usageStatusNone = v.findViewById(2131231458);
        LinearLayout usageStatusUse = v.findViewById(2131231457);

        View btn_return = v.findViewById(2131230864);
        btn_return.setOnClickListener(this);
        View btn_stop = v.findViewById(2131230839);
        btn_stop.setOnClickListener(this);
        View btn_seat_start = v.findViewById(2131230865);
        btn_seat_start.setOnClickListener(this);


        Bundle bundle2 = getArguments();
        bundle2.getString("roomNo");
        String roomNm = bundle2.getString("roomNm");
        String seatNo = bundle2.getString("seatNo");
        String startTm = bundle2.getString("startTm");
        String endTm = bundle2.getString("endTm");
        String remTm = bundle2.getString("remTm");
        String contCnt = bundle2.getString("contCnt");
        String inLimitTm = bundle2.getString("inLimitTm");
        String outYn = bundle2.getString("outYn");
        bundle2.getString("status");
        bundle2.getString("location");
        String reserveYn = bundle2.getString("reserveYn");
        String reserveTm = bundle2.getString("reserveTm");


        statusRoomTitle.setText(roomNm);
        // seatNo is inserted into a resource pattern with String.format using the default locale.
        statusSeatNumber.setText(String.format(getContext().getString(2131689784), seatNo));
        statusRunTime.setText(startTm + "~" + endTm);

        String[] items;
        boolean contCntNull = TextUtils.isEmpty(contCnt);
        // contCnt is split on "/" and needs at least two parts. Example: "3 / 2" shows "3" with
        // spaces removed, and " 2" is passed unchanged into the remaining-count format. An empty
        // or null value, or one with fewer parts, hides all three count views.
        if (!contCntNull && (items = contCnt.split("/")).length >= 2) {

            String strValue = items[0].replaceAll(" ", "");
            if (strValue != null) {
                statusContCount.setText(strValue);
            }

            strValue = items[1];
            if (strValue != null) {
                Object[] arrayOfObject = new Object[1];
                arrayOfObject[0] = strValue;
                statusRemain.setText(requireActivity().getResources().getString(2131689595, arrayOfObject));
            }
        } else {
            titleContCount.setVisibility(View.GONE);
            statusContCount.setVisibility(View.GONE);
            statusRemain.setVisibility(View.GONE);
        }

        // reserveYn must not be null, since equals is called on it. "Y" shows the usage layout
        // with reserveTm as the time text.
        if (reserveYn .equals("Y")){
            usageStatusNone.setVisibility(View.GONE);
            usageStatusUse.setVisibility(View.VISIBLE);
            statusLeftTime.setText(reserveTm);
        } else {
            usageStatusNone.setVisibility(View.VISIBLE);
            usageStatusUse.setVisibility(View.GONE);

            // outYn must not be null. "Y" shows inLimitTm as given. Otherwise remTm goes through
            // splitTime, which must return at least two elements, and the formatted time is
            // followed by a suffix string.
            if (outYn.equals("Y")) {
                statusLeftTime.setText(inLimitTm);
            } else {
                String[] remainArray = CryptoUtil.splitTime(remTm);

                statusLeftTime.setText(CryptoUtil.formatRemainTime(getContext(), remainArray[0], remainArray[1]) + getContext().getString(2131689832));
            }
        }

        return v;
    }

}
