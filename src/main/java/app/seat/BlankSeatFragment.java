/*
 * Shows a dialog fragment whose view is just the inflated blank-seat layout; it implements the
 * click-listener interface, but its handler does nothing and it is never attached to a view.
 */
package app.seat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gwnu.idcard.BaseDialogFragment;

import com.jaldevex.gwnu.R;

public class BlankSeatFragment extends BaseDialogFragment implements View.OnClickListener {
    @Override
    public final void onClick(View v) {

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View v = inflater.inflate(R.layout.fragment_seat_blank, container, false);

        return v;
    }
}
