package app.measurement.internal;

import common.Validator;
import time.Clock;

public final class TimedListener {

    public long startTime;

    public final Clock clock;

    /**
     * clock must be non-null. startTime starts at 0.
     */
    public TimedListener(Clock clock) {
        Validator.checkNotNull(clock);
        this.clock = clock;
    }
}
