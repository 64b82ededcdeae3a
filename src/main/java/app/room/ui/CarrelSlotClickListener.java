/*
 * Duration-button click handler for CarrelReserveActivity: it keeps one button selected, then adds
 * that button's duration to the activity's titleDate and writes "start ~ end" into timeView. The
 * start text is copied from titleView rather than computed from titleDate.
 */
package app.room.ui;

import android.view.View;
import android.widget.TextView;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.room.CarrelReserveActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 선택한 이용 시간 버튼에 따라 예약 시간 범위를 표시한다.
 */
public final class CarrelSlotClickListener implements View.OnClickListener {
    public final CarrelReserveActivity activity;
    public final TextView timeView;

    public CarrelSlotClickListener(CarrelReserveActivity activity, TextView timeView) {
        this.activity = activity;
        this.timeView = timeView;
    }

    @Override
    public final void onClick(View v) {
        // A disabled button is neither selected nor allowed to clear the others, so the current
        // selection survives a click on it.
        if (v.isEnabled()) v.setSelected(true);

        for (View c : activity.minuteViews) {
            // Buttons are told apart by view id, so each duration button needs a distinct id.
            if (v.isEnabled() && v.getId() != c.getId()) c.setSelected(false);
        }

        String start = activity.titleView.getText().toString();
        String end = "";

        //종료시간 계산
        SimpleDateFormat fromSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Calendar toCal = Calendar.getInstance();
            // titleDate must match yyyy-MM-dd HH:mm:ss. Otherwise the ParseException leaves end
            // empty and the view shows "start ~ ".
            Date to = fromSdf.parse(activity.titleDate);
            toCal.setTime(to);
            // An id with no case adds nothing, so end equals the start time. For example, a start
            // of 13:00:00 with btn_time_90 moves the calendar to 14:30:00.
            switch (v.getId()) {
                case R.id.btn_time_60: {
                    toCal.add(Calendar.HOUR, 1);
                    break;
                }
                case R.id.btn_time_90: {
                    toCal.add(Calendar.HOUR, 1);
                    toCal.add(Calendar.MINUTE, 30);
                    break;
                }
                case R.id.btn_time_120: {
                    toCal.add(Calendar.HOUR, 2);
                    break;
                }
                case R.id.btn_time_150: {
                    toCal.add(Calendar.HOUR, 2);
                    toCal.add(Calendar.MINUTE, 30);
                    break;
                }
                case R.id.btn_time_180: {
                    toCal.add(Calendar.HOUR, 3);
                    break;
                }
                case R.id.btn_time_30: {
                    toCal.add(Calendar.MINUTE, 30);
                    break;
                }
            }
            end = CarrelReserveActivity.formatTime(toCal);
        } catch (ParseException e) {
            // ignore
            e.printStackTrace();
        }

        timeView.setText(start + " ~ " + end);
    }
}
