package transition;

// Fades out, changes bounds, then fades in, one after another.
public final class FadeTransitionSet extends TransitionGroup {
    // init
    public FadeTransitionSet() {
        // Not played together, so the order of addTransition calls is the play order.
        playTogether = false;
        addTransition(new FadeTransition(2));
        addTransition(new BoundsChange());
        addTransition(new FadeTransition(1));
    }
}
