/*
 * Shows a reading-room seat from the fragment arguments, either in use or reserved, with extend,
 * return and cancel buttons. onCreateView sets the room, the seat number and the time range. It
 * shows the extension counts only when "contCnt" splits on "/" into at least two parts. It then
 * shows the reserved layout with "reserveTm", or the in-use layout with the limit time or the
 * formatted remaining time. Every button action runs only when the host is MySeatActivityGang.
 * Confirming shows the host's progress and sends the room and seat numbers from the arguments to
 * LibraryApi.
 */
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

import com.jaldevex.gwnu.R;

public class SeatUsageFragment extends BaseDialogFragment implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            // This button sends extendSeat. The two other buttons both send returnSeat, each
            // with its own prompt string.
            case R.id.btn_extend:
                showAlertWithCallback(R.string.confirm_extend, new DialogCallback() {
                    @Override
                    public final void onDialogResult(int buttonId, Object data) {
                        // Only button id 3 sends the extension. A host other than
                        // MySeatActivityGang, or no host, makes confirming do nothing.
                        if (buttonId == 3) {
                            if (getActivity() != null && getActivity() instanceof MySeatActivityGang) {
                                Bundle bundle2 = getArguments();
                                // The room and seat numbers are read from the arguments when the
                                // user confirms.
                                String roomNo = bundle2.getString("roomNo");
                                String seatNo = bundle2.getString("seatNo");

                                MySeatActivityGang act = (MySeatActivityGang) getActivity();
                                act.showProgress();
                                LibraryApi.getInstance().extendSeat(roomNo, seatNo, act.getCampusGb());
                            }
                        }
                    }
                });
                break;
            case R.id.btn_seat_return:
                showAlertWithCallback(R.string.confirm_return, new DialogCallback() {
                    @Override
                    public final void onDialogResult(int buttonId, Object data) {
                        // Every dialog result is logged under the "KW" tag, including the ones
                        // that are ignored.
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
                                // Returning the seat uses the same returnSeat call as the cancel
                                // button below.
                                LibraryApi.getInstance().returnSeat(roomNo, seatNo, act.getCampusGb());
                            }
                        }
                    }
                });
                break;
            case R.id.btn_cancel:
                showAlertWithCallback(R.string.confirm_reserve_cancel, new DialogCallback() {
                    @Override
                    public final void onDialogResult(int buttonId, Object data) {
                        // The reservation cancel sends returnSeat with the same room and seat
                        // numbers as a return.
                        if (buttonId == 3) {
                            if (getActivity() != null && getActivity() instanceof MySeatActivityGang) {
                                Bundle bundle2 = getArguments();
                                String roomNo = bundle2.getString("roomNo");
                                String seatNo = bundle2.getString("seatNo");
                                Log.i("KW", "roomNo : " + roomNo + " seatNo : " + seatNo);

                                MySeatActivityGang act = (MySeatActivityGang) getActivity();
                                Log.i("KW", "MySeatGang requestReturnSeat");
                                act.showProgress();
                                LibraryApi.getInstance().returnSeat(roomNo, seatNo, act.getCampusGb());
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
     * The arguments must be present, and "reserveYn" must be non-null. "outYn" must also be
     * non-null whenever "reserveYn" is not "Y", since equals is called on both.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View v = inflater.inflate(R.layout.fragment_seat_usage, container, false);

        TextView statusLeftTime = v.findViewById(R.id.text_left_time);
        TextView statusRoomTitle = v.findViewById(R.id.text_room);
        TextView statusSeatNumber = v.findViewById(R.id.text_seat_no);
        TextView statusRunTime = v.findViewById(R.id.text_time);
        TextView titleContCount = v.findViewById(R.id.text_ex_label);
        TextView statusContCount = v.findViewById(R.id.text_ex_count);
        TextView statusRemain = v.findViewById(R.id.text_ex_remain);

        LinearLayout inUseLayout = v.findViewById(R.id.view_in_use);
        LinearLayout reservedLayout = v.findViewById(R.id.view_reserved);

        View btn_return = v.findViewById(R.id.btn_seat_return);
        btn_return.setOnClickListener(this);
        View btn_extend = v.findViewById(R.id.btn_extend);
        btn_extend.setOnClickListener(this);
        View btn_cancel = v.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);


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
        // The seat number is inserted into the seats_str_seat format string.
        statusSeatNumber.setText(String.format(getContext().getString(R.string.seats_str_seat), seatNo));
        statusRunTime.setText(startTm + "~" + endTm);

        String[] items;
        // "contCnt" is read as used/remaining. For example, "2 / 3" splits into "2 " and " 3": the
        // first has its spaces removed and is shown as "2", and the second is passed to
        // extend_remain_format as " 3", leading space kept. Parts after the second are ignored. An
        // empty value, or one with no "/", hides the label and both count views.
        boolean contCntNull = TextUtils.isEmpty(contCnt);
        if (!contCntNull && (items = contCnt.split("/")).length >= 2) {

            String strValue = items[0].replaceAll(" ", "");
            if (strValue != null) {
                statusContCount.setText(strValue);
            }

            strValue = items[1];
            if (strValue != null) {
                statusRemain.setText(requireActivity().getResources().getString(R.string.extend_remain_format, strValue));
            }
        } else {
            titleContCount.setVisibility(View.GONE);
            statusContCount.setVisibility(View.GONE);
            statusRemain.setVisibility(View.GONE);
        }

        // "Y" means a reservation not yet in use, so only the reserved layout is shown and the
        // left-time text holds "reserveTm" as given.
        if (reserveYn .equals("Y")){
            inUseLayout.setVisibility(View.GONE);
            reservedLayout.setVisibility(View.VISIBLE);
            statusLeftTime.setText(reserveTm);
        } else {
            inUseLayout.setVisibility(View.VISIBLE);
            reservedLayout.setVisibility(View.GONE);

            // With "outYn" set to "Y", the left-time text shows "inLimitTm" unchanged instead of
            // the remaining time.
            if (outYn.equals("Y")) {
                statusLeftTime.setText(inLimitTm);
            } else {
                // "remTm" is split by CryptoUtil.splitTime. Its first two elements go to
                // formatTime, and the seats_str_time_stay string is appended after the result.
                String[] remainArray = CryptoUtil.splitTime(remTm);

                statusLeftTime.setText(CryptoUtil.formatTime(getContext(), remainArray[0], remainArray[1]) + getContext().getString(R.string.seats_str_time_stay));
            }
        }

        return v;
    }

}
