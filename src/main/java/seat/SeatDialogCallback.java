/*
 * Dialog callback for the push seat screen that ends the screen once a result dialog is answered.
 */
package seat;

import com.jaldevex.gwnu.ui.push.PushPreferSeatActivity;

import dialog.DialogCallback;

/**
 * The result messages of the push seat screen: kind 0 (seat taken) and kind 1 (failure) both
 * close the screen.
 */
public final class SeatDialogCallback implements DialogCallback {
    public final PushPreferSeatActivity activity;
    public final int kind;

    public SeatDialogCallback(PushPreferSeatActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onDialogResult(int which, Object data) {
        // Every answer ends the activity, whatever which and data hold.
        activity.finish();
    }
}
