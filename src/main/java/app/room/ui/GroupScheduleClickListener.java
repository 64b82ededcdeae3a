/*
 * Day-view click handler for GroupScheduleActivity: it stores the clicked view's index, leaves
 * only that day view selected, and requests the schedule for the date held in the view's tag.
 */
package app.room.ui;

import android.view.View;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.room.GroupScheduleActivity;

/**
 * 날짜를 선택하면 선택 표시를 바꾸고 그 날짜의 일정을 요청한다.
 */
public final class GroupScheduleClickListener implements View.OnClickListener {
    public final GroupScheduleActivity activity;

    public GroupScheduleClickListener(GroupScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Every day view needs an Integer under tag_index and a date value under tag_carrel_date.
        int selectedIndex = (Integer) v.getTag(R.id.tag_index);
        activity.selectedDayIndex = selectedIndex;

        int cnt = 0;
        for (View c : activity.dayViews) {
            c.setSelected(cnt == activity.selectedDayIndex);
            cnt++;
        }

        activity.requestSchedule(v.getTag(R.id.tag_carrel_date).toString());
    }
}
