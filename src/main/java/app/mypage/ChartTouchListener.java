/*
 * Touch listener that swallows every event sent to its view.
 */
package app.mypage;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the study-time chart still: its touches go nowhere.
 */
public final class ChartTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true marks the event as handled, so the view's own onTouchEvent never runs.
        return true;
    }
}
