package seat;

import com.jaldevex.gwnu.ui.push.PushPreferSeatActivity;

import dialog.DialogCallback;

/**
 * Closes the preferred-seat push screen once its message is dismissed. Kind 0 follows a seat
 * taken (/setSeat.php "0"), kind 1 a failure or a network error; either way the screen is done.
 */
public final class SeatDialogCallback implements DialogCallback {
    public final PushPreferSeatActivity activity;
    public final int kind;

    public SeatDialogCallback(PushPreferSeatActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onDialogResult(int which, Object data) {
        this.activity.finish();
    }
}
