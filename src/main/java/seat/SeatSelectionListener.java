/*
 * Turns the seat dialog's answer into a seat request. Button 2 sends the chosen seat's room and
 * seat numbers with the stored campus; any other answer leaves the screen.
 */
package seat;

import app.model.PayResult;
import com.jaldevex.gwnu.data.AppPreferences;
import com.jaldevex.gwnu.ui.push.PushPreferSeatActivity;

import dialog.DialogCallback;
import net.LibraryApi;

/**
 * A preferred seat was picked: asks for it. The reply arrives as "/setSeat.php".
 */
public final class SeatSelectionListener implements DialogCallback {
    public final PushPreferSeatActivity activity;

    public SeatSelectionListener(PushPreferSeatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogResult(int which, Object data) {
        // Only which == 2 sends a request. In that case data must be the Integer index of the
        // chosen entry in activity.seats.
        if (which == 2) {
            PayResult.PayRequest seat = activity.seats.get((Integer) data);
            // The progress indicator is shown before the request goes out.
            activity.showProgress();
            String campus = AppPreferences.getInstance(activity.getApplicationContext()).getCampus();
            LibraryApi.getInstance().setSeat(seat.roomNo, seat.seatNo, campus);
        } else {
            activity.finish();
        }
    }
}
