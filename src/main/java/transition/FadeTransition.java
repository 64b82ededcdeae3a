package transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.WeakHashMap;

import androidx.transition.TransitionValues;
import androidx.transition.Visibility;

public final class FadeTransition extends Visibility {

    /**
     * The mode goes to Visibility.setMode. FadeTransitionSet passes MODE_OUT first and MODE_IN last.
     */
    public FadeTransition(int mode) {
        setMode(mode);
    }

    public static final class FadeListener extends AnimatorListenerAdapter {
        public final View view;
        public boolean layerChanged = false;

        public FadeListener(View view) {
            this.view = view;
        }

        @Override
        public final void onAnimationStart(Animator animation) {
            // Use a hardware layer while fading overlapping content
            if (view.hasOverlappingRendering() && view.getLayerType() == View.LAYER_TYPE_NONE) {
                // Recorded so onAnimationEnd restores LAYER_TYPE_NONE only when this listener
                // changed the layer.
                layerChanged = true;
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            // Alpha is put back to 1 so a faded view is not left partly transparent.
            view.setTransitionAlpha(1);
            if (this.layerChanged) {
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
    }

    /**
     * Animates the view's transition alpha from {@code startValue} to {@code endValue}.
     * Returns null when both values are equal.
     */
    public final ObjectAnimator createAnimator(View view, float startValue, float endValue) {
        // Equal values need no animation, so callers must handle null.
        if (startValue == endValue) {
            return null;
        }

        // The start alpha is set here because the animator is given only the end value.
        view.setTransitionAlpha(startValue);

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "transitionAlpha", endValue);
        animator.addListener(new FadeListener(view));

        // Also resets alpha to 1 when the whole transition ends, then the listener detaches.
        addListener(new AlphaResetCallback(view));

        return animator;
    }

    @Override
    public final void captureStartValues(TransitionValues transitionValues) {
        super.captureStartValues(transitionValues);
        transitionValues.values.put("android:fade:transitionAlpha", transitionValues.view.getTransitionAlpha());// records the current alpha
    }

    public FadeTransition() {}
}
