package transition;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.Property;

/**
 * A {@link Property} that maps a fraction of the path length to a point on the path
 * and passes that point to the wrapped {@link PointF} property.
 */
public final class PathProperty<T> extends Property<T, Float> {
    public final Property<T, PointF> delegate;

    public final PathMeasure pathMeasure;
    public final float pathLength;
    public final float[] position = new float[2];
    public final PointF point = new PointF();

    public float fraction;

    public PathProperty(Property<T, PointF> delegate, Path path) {
        super(Float.class,  delegate.getName());
        this.delegate = delegate;
        // forceClosed is false, so the length leaves out any closing segment back to the start.
        pathMeasure = new PathMeasure(path, false);
        // The length is measured once, so later edits to the Path are not seen.
        pathLength = pathMeasure.getLength();
    }

    @Override
    public final Float get(T object) {
        return fraction;
    }

    @Override
    public final void set(T object, Float value) {
        fraction = value;
        // The fraction scales the measured length, e.g. 0.25 on a 200-pixel path gives the point
        // 50 pixels along.
        float distance = pathLength * value;
        pathMeasure.getPosTan(distance, position, /* tangent= */ null);
        // The same PointF is reused on every set, so a delegate that keeps it must copy it.
        point.x = position[0];
        point.y = position[1];
        delegate.set(object, point);
    }
}
