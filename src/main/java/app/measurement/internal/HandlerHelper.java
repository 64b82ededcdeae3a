package app.measurement.internal;

import android.os.Looper;

import tasks.BinaryImage;

public final class HandlerHelper extends BaseComponent {

    public final UploadTask uploadTask;

    public com.google.android.gms.internal.measurement.G_2 handler;

    public final DispatchTask dispatchTask;

    public final BinaryImage binaryImage;

    public HandlerHelper(MeasurementContext measurementContext) {
        super(measurementContext);
        this.uploadTask = new UploadTask(this);
        this.dispatchTask = new DispatchTask(this);
        this.binaryImage = new BinaryImage(this);
    }

    /**
     * Always false for this component.
     */
    @Override
    public final boolean isEnabled() {
        return false;
    }

    /**
     * Creates the main-looper handler on the first call only, and later calls reuse it.
     * checkThread runs before anything else.
     */
    public final void initHandler() {
        checkThread();
        if (this.handler == null) {
            this.handler = new com.google.android.gms.internal.measurement.G_2(Looper.getMainLooper());
        }
    }
}
