/*
 * Day-view click handler for CarrelScheduleActivity: it records the clicked view's index, marks
 * only that day view as selected, and loads the schedule for the date stored in the view's tag.
 */
package app.room.ui;

import android.view.View;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.room.CarrelScheduleActivity;

/**
 * 날짜를 선택하면 선택 표시를 바꾸고 그 날짜의 일정을 불러온다.
 */
public final class CarrelScheduleClickListener implements View.OnClickListener {
    public final CarrelScheduleActivity activity;

    public CarrelScheduleClickListener(CarrelScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Each day view must carry an Integer under tag_index and a date value under
        // tag_carrel_date.
        int selectedIndex = (Integer) v.getTag(R.id.tag_index);
        activity.selectedDayIndex = selectedIndex;

        int cnt = 0;
        for (View c : activity.dayViews) {
            c.setSelected(cnt == activity.selectedDayIndex);
            cnt++;
        }

        activity.loadSchedule(v.getTag(R.id.tag_carrel_date).toString());
    }
}
