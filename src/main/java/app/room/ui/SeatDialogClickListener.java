package app.room.ui;

import com.jaldevex.gwnu.ui.room.SeatTicketingActivity;

/**
 * 좌석 배정 화면(SeatTicketingActivity)의 메시지 다이얼로그 콜백: DialogClickListener 와 같다.
 */
public final class SeatDialogClickListener extends DialogClickListener {
    public SeatDialogClickListener(SeatTicketingActivity activity, int mode) {
        super(activity, mode);
    }
}
