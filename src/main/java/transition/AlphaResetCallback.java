package transition;

import android.view.View;

// Restores full transition alpha on the view when the transition ends.
public final class AlphaResetCallback extends TransitionListenerBase {
    public final View view;

    public AlphaResetCallback(View view) {
        super();
        this.view = view;
    }

    @Override
    public final void onTransitionEnd(BaseTransition transition) {
        ViewAccessImpl r = ViewAccess.IMPL;
        r.setTransitionAlpha(view, 1);
        // Removes itself, so the reset runs once per registration.
        transition.removeListener(this);
    }
}
