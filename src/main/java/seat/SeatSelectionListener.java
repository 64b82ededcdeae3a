package seat;

import com.jaldevex.gwnu.data.AppPreferences;
import com.jaldevex.gwnu.ui.push.PushPreferSeatActivity;

import app.model.PayResult;
import dialog.DialogCallback;
import net.LibraryApi;

/**
 * A preferred seat chosen in the push screen's list (2, data: its index) is taken with
 * /setSeat.php; the screen hears the reply.
 */
public final class SeatSelectionListener implements DialogCallback {
    public final PushPreferSeatActivity activity;

    public SeatSelectionListener(PushPreferSeatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDialogResult(int which, Object data) {
        if (which != 2) {
            return;
        }
        PayResult.PayRequest seat = this.activity.seats.get((Integer) data);
        this.activity.showProgress();
        LibraryApi.getInstance().setSeat(seat.label, seat.detail, AppPreferences.getInstance(this.activity).getCampus());
    }
}
