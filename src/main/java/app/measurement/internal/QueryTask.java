package app.measurement.internal;

import java.util.concurrent.Callable;

/**
 * Runs one database query for appId, eventName and origin, after checking that the app is
 * initialized.
 */
public final class QueryTask implements Callable {

    public final int kind;
    public final TaskOwner owner;
    public final String appId;
    public final String eventName;
    public final String origin;

    public QueryTask(TaskOwner taskOwner, String appId, String eventName, String origin, int kind) {
        this.kind = kind;
        this.owner = taskOwner;
        this.appId = appId;
        this.eventName = eventName;
        this.origin = origin;
    }

    @Override
    public final Object call() {
        // Kinds 0 and 1 call queryEvents. Kind 2 and every other value call queryRecords. The
        // branches differ in nothing else, so the kind only selects between the two queries.
        int kind = this.kind;
        if (kind == 0) {
            TaskOwner taskOwner = this.owner;
            taskOwner.app.checkInitialized();
            MeasurementDatabase database = taskOwner.app.database;
            AppMeasurementImpl.checkNotNull(database);
            String eventName = this.eventName;
            String origin = this.origin;
            return database.queryEvents(appId, eventName, origin);
        } else if (kind == 1) {
            TaskOwner taskOwner2 = this.owner;
            taskOwner2.app.checkInitialized();
            MeasurementDatabase database2 = taskOwner2.app.database;
            AppMeasurementImpl.checkNotNull(database2);
            String eventName2 = this.eventName;
            String origin2 = this.origin;
            return database2.queryEvents(appId, eventName2, origin2);
        } else if (kind != 2) {
            TaskOwner taskOwner3 = this.owner;
            taskOwner3.app.checkInitialized();
            MeasurementDatabase database3 = taskOwner3.app.database;
            AppMeasurementImpl.checkNotNull(database3);
            String eventName3 = this.eventName;
            String origin3 = this.origin;
            return database3.queryRecords(appId, eventName3, origin3);
        } else {
            TaskOwner taskOwner4 = this.owner;
            taskOwner4.app.checkInitialized();
            MeasurementDatabase database4 = taskOwner4.app.database;
            AppMeasurementImpl.checkNotNull(database4);
            String eventName4 = this.eventName;
            String origin4 = this.origin;
            return database4.queryRecords(appId, eventName4, origin4);
        }
    }
}
