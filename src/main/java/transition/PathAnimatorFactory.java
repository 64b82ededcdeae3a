package transition;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Build;
import android.util.Property;

public final class PathAnimatorFactory {
    /**
     * Creates an {@link ObjectAnimator} to animate the given property
     * along the given {@code path}.
     * Below API 21 the path is followed through a {@link PathProperty}.
     */
    public static <T> ObjectAnimator createPathAnimator(T target, Property<T, PointF> property, Path path) {
        // From API 21 the path helper is used. Older versions animate a 0-to-1 fraction that
        // PathProperty turns into a point.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ObjectAnimator.ofObject(target, property, null, path);
        } else {
            return ObjectAnimator.ofFloat(target, new PathProperty<>(property, path), 0f, 1f);
        }
    }
}
