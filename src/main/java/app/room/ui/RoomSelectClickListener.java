/*
 * Day-view click handler for CarrelRoomActivity: it saves the clicked index, highlights only that
 * day view, and loads the carrel list for the date in the view's tag.
 */
package app.room.ui;

import android.view.View;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.room.CarrelRoomActivity;

/**
 * 날짜를 선택하면 선택 표시를 바꾸고 그 날짜의 캐럴 목록을 불러온다.
 */
public final class RoomSelectClickListener implements View.OnClickListener {
    public final CarrelRoomActivity activity;

    public RoomSelectClickListener(CarrelRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Day views must hold an Integer under tag_index and a date under tag_carrel_date.
        int selectedIndex = (Integer) v.getTag(R.id.tag_index);
        activity.selectedDay = selectedIndex;

        int cnt = 0;
        for (View c : activity.dayViews) {
            c.setSelected(cnt == activity.selectedDay);
            cnt++;
        }

        activity.loadCarrels(v.getTag(R.id.tag_carrel_date).toString());
    }
}
