package transition;

import android.view.View;

import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;

// Restores full transition alpha on the view when the transition ends.
public final class AlphaResetCallback extends TransitionListenerAdapter {
    public final View view;

    public AlphaResetCallback(View view) {
        super();
        this.view = view;
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        view.setTransitionAlpha(1);
        // Removes itself, so the reset runs once per registration.
        transition.removeListener(this);
    }
}
