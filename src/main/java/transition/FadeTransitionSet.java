package transition;

import androidx.transition.ChangeBounds;
import androidx.transition.TransitionSet;
import androidx.transition.Visibility;

// Fades out, changes bounds, then fades in, one after another.
public final class FadeTransitionSet extends TransitionSet {
    // init
    public FadeTransitionSet() {
        // Not played together, so the order of addTransition calls is the play order.
        setOrdering(ORDERING_SEQUENTIAL);
        addTransition(new FadeTransition(Visibility.MODE_OUT));
        addTransition(new ChangeBounds());
        addTransition(new FadeTransition(Visibility.MODE_IN));
    }
}
