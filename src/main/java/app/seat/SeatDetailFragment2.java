/*
 * Shows the details of one library seat in a dialog and offers buttons to extend or return it.
 * onCreateView reads every value from the arguments bundle and picks between a reservation layout
 * and an in-use layout. onClick opens a confirmation alert for each button. A request goes out
 * only after the alert's callback runs with button id 3 and the host activity is a
 * MySeatActivityWon. The activity then supplies the progress display and the campus code for the
 * LibraryApi call.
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

import gwnu.idcard.BaseDialogFragment;
import dialog.DialogCallback;
import com.jaldevex.gwnu.util.CryptoUtil;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.myseat.MySeatActivityWon;
import net.LibraryApi;

public class SeatDetailFragment2 extends BaseDialogFragment implements View.OnClickListener {

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Inflated with attachToRoot false because the fragment returns the view itself rather
		// than adding it to the container.
		View v = inflater.inflate(R.layout.fragment_seat_deatil2, container, false);

		TextView remainTime = v.findViewById(R.id.seatDTremainTime);
		/** 열람실 이름 */
		TextView tvRoomName = v.findViewById(R.id.seatDTroom);
		/** 좌석 번호 */
		TextView tvSeatNo = v.findViewById(R.id.seatDTnumber);
		/** 좌석 사용시간 */
		TextView tvRangeTime = v.findViewById(R.id.seatDTtime);
		/** 연장 횟수 */
		TextView tvContCnt = v.findViewById(R.id.seatDTextendinfo);
		TextView extendCnt = v.findViewById(R.id.textExCnt);
		/** 연장 가능 기간 */
		TextView extendRemain = v.findViewById(R.id.textExtenRemain);
		LinearLayout seatDetailLayout = v
				.findViewById(R.id.seatDetailLayout);
		LinearLayout resSeatDetailLayout = v
				.findViewById(R.id.reserseatDetailLayout);

		View btnReturnSeat = v.findViewById(R.id.seatDTbtnReturn);
		View btnReserveSeat = v.findViewById(R.id.seatDTbtnReserve);
		View btnExSeat = v.findViewById(R.id.seatDTbtnExtend);

		btnReturnSeat.setOnClickListener(this);
		btnReserveSeat.setOnClickListener(this);
		btnExSeat.setOnClickListener(this);

        // The arguments must be set before the view is created. Every value shown comes from this
        // bundle, and a missing bundle would throw here.
        Bundle data  = getArguments();
        data.getString("roomNo");
		String roomNm       = data.getString("roomNm");
		String seatNo       = data.getString("seatNo");
		String startTm      = data.getString("startTm");
		String endTm        = data.getString("endTm");
		String remTm        = data.getString("remTm");
		String contCnt      = data.getString("contCnt");
		String inLimitTm    = data.getString("inLimitTm");
		String outYn        = data.getString("outYn");
		data.getString("status");
		data.getString("location");
		String reserveYn    = data.getString("reserveYn");
		String reserveTm    = data.getString("reserveTm");

		tvRoomName.setText(roomNm);
		// The seat number is put into the seats_str_seat format string from the current context's
		// resources.
		tvSeatNo.setText(String.format(requireContext().getString(R.string.seats_str_seat), seatNo));
        tvRangeTime.setText(startTm + "~" + endTm);

        String[] split;
        // contCnt is split on "/" and needs at least two parts. For example, "2 / 4" gives "2 "
        // and " 4": the first loses its spaces and shows "2", and the second keeps its space and
        // fills seats_str_tiem_h. An empty value or one with no "/" hides all three extension
        // views.
        if (!(TextUtils.isEmpty(contCnt)) && (split = contCnt.split("/")).length >= 2) {
            String s = split[0].replaceAll(" ", "");
            if (s != null) {
                extendCnt.setText(s);
            }

            String attr = split[1];
            if (attr != null) {
                extendRemain.setText(requireActivity().
                        getResources().getString(R.string.seats_str_tiem_h,
                        attr));
            }
        } else {
            tvContCnt.setVisibility(View.GONE);
            extendCnt.setVisibility(View.GONE);
            extendRemain.setVisibility(View.GONE);
        }

        // reserveYn and outYn must be non-null, since equals is called on them. "Y" switches to
        // the reservation layout, with reserveTm in the shared remaining-time view.
        if (reserveYn.equals("Y")) {
            seatDetailLayout.setVisibility(View.GONE);
            resSeatDetailLayout.setVisibility(View.VISIBLE);
            remainTime.setText(reserveTm);
        } else {
            seatDetailLayout.setVisibility(View.VISIBLE);
            resSeatDetailLayout.setVisibility(View.GONE);

            if (outYn.equals("Y")) {
                // 외출 중이면 입실 제한 시간 표시
                remainTime.setText(inLimitTm);
            } else {
                // splitTime must return at least two elements. Elements 0 and 1 go to formatTime,
                // and the seats_str_time_stay text is appended to its result.
                String splitRemTm[] = CryptoUtil.splitTime(remTm);
                String time = CryptoUtil.formatTime(requireContext(), splitRemTm[0], splitRemTm[1]);
                remainTime.setText(time + requireContext().getString(R.string.seats_str_time_stay));
            }
        }
		return v;
	}

	@Override
	public final void onClick(View v) {

		// Each case only shows an alert. The work happens later in the alert's callback, so
		// nothing is sent if the user never confirms.
		switch (v.getId()) {
		case R.id.seatDTbtnExtend:
			showAlertWithCallback(
					R.string.am_str_msg_req_ex,
					new DialogCallback() {

						@Override
						public void onDialogResult(int buttonId, Object param) {
							if (buttonId == 3) {
								// The request is sent only when getActivity() is a MySeatActivityWon, whose
								// progress display and request callback are used below. Otherwise
								// nothing happens.
								if ((getActivity()) == null)
									return;
								if (!(getActivity() instanceof MySeatActivityWon))
									return;
								Bundle data = getArguments();
								// Room and seat numbers are read from the arguments again when the
								// callback runs, not captured when the view was built.
								String roomNo = data.getString("roomNo");
								String seatNo = data.getString("seatNo");
								MySeatActivityWon activity = (MySeatActivityWon) getActivity();
								// Progress is shown on the activity before the request, and the
								// campus code also comes from that activity.
								activity.showProgress();
								LibraryApi.getInstance()
										.extendSeat(roomNo, seatNo, activity.getCampusGb());
							}
						}
					});
			break;

		case R.id.seatDTbtnReserve:
			showAlertWithCallback(
					R.string.am_str_msg_req_res,
					new DialogCallback() {

						@Override
						public void onDialogResult(int buttonId, Object param) {
							if (buttonId == 3) {
								if ((getActivity()) == null)
									return;
								if (!(getActivity() instanceof MySeatActivityWon))
									return;
								Bundle data = getArguments();
								String roomNo = data.getString("roomNo");
								String seatNo = data.getString("seatNo");
								Log.i("KW", "roomNo : " + roomNo + " seatNo : "
										+ seatNo);
								MySeatActivityWon activity = (MySeatActivityWon) getActivity();
								Log.i("KW", "MySeatGang requestReturnSeat");
								activity.showProgress();
								LibraryApi.getInstance()
										.returnSeat(roomNo, seatNo, activity.getCampusGb());
							}
						}
					});
			break;

		// Return asks for confirmation with am_str_msg_req_bquit, then calls returnSeat with the
		// room, seat and the activity's campus code.
		case R.id.seatDTbtnReturn:
			showAlertWithCallback(
					R.string.am_str_msg_req_bquit,
					new DialogCallback() {

						@Override
						public void onDialogResult(int buttonId, Object param) {
							Log.i("KW", "onCLick buttonId : " + buttonId);
							if (buttonId == 3) {
								if ((getActivity()) == null)
									return;
								if (!(getActivity() instanceof MySeatActivityWon))
									return;
								Log.i("KW", "onCLick Cancel");
								Bundle data = getArguments();
								String roomNo = data.getString("roomNo");
								String seatNo = data.getString("seatNo");
								Log.i("KW", "roomNo : " + roomNo + " seatNo : "
										+ seatNo);
								MySeatActivityWon activity = (MySeatActivityWon) getActivity();
								Log.i("KW", "MySeatGang requestReturnSeat");
								activity.showProgress();
								LibraryApi.getInstance()
										.returnSeat(roomNo, seatNo, activity.getCampusGb());
							}
						}
					});
			break;
		}
	}
}
