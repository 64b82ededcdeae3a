package app.measurement.internal;

import common.Validator;

/**
 * Runs one app-state action chosen by kind: 0 resets app data, 1 processes metadata, 2 applies
 * consent flags, and any other value clears app state.
 */
public final class ConsentTask implements Runnable {

    public final int kind;
    public final TaskOwner owner;
    public final AppMetadata request;

    public ConsentTask(TaskOwner taskOwner, AppMetadata appMetadata, int kind) {
        this.kind = kind;
        this.owner = taskOwner;
        this.request = appMetadata;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        if (kind != 0) {
            if (kind == 1) {
                AppMeasurementImpl appMeasurementImpl = this.owner.app;
                appMeasurementImpl.checkInitialized();
                // Kinds 1 and 2 need a running executor, the main-thread check and a non-empty app
                // id before doing anything.
                appMeasurementImpl.getExecutor().assertRunning();
                appMeasurementImpl.checkMainThread();
                AppMetadata appMetadata = this.request;
                Validator.checkNotEmpty(appMetadata.appId);
                appMeasurementImpl.processAppMetadata(appMetadata);
            } else if (kind != 2) {
                AppMeasurementImpl appMeasurementImpl2 = this.owner.app;
                appMeasurementImpl2.checkInitialized();
                appMeasurementImpl2.clearAppState(this.request);
            } else {
                AppMeasurementImpl appMeasurementImpl3 = this.owner.app;
                appMeasurementImpl3.checkInitialized();
                appMeasurementImpl3.getExecutor().assertRunning();
                appMeasurementImpl3.checkMainThread();
                AppMetadata appMetadata2 = this.request;
                Validator.checkNotEmpty(appMetadata2.appId);
                ConsentSettings consent = ConsentSettings.parse(appMetadata2.consentFlags);
                String appId = appMetadata2.appId;
                // Read before setConsent, so the comparison below sees the previous value.
                ConsentSettings previousConsent = appMeasurementImpl3.getConsent(appId);
                appMeasurementImpl3.logger().info.log(appId, consent, "Setting consent, package, consent");
                appMeasurementImpl3.setConsent(appId, consent);
                // The change check is given only the types present in the new settings. When it
                // reports a change, app data is reset.
                if (consent.hasChanged(previousConsent, (ConsentType[]) consent.settings.keySet().toArray(new ConsentType[0]))) {
                    appMeasurementImpl3.resetAppData(appMetadata2);
                }
            }
        } else {
            AppMeasurementImpl appMeasurementImpl4 = this.owner.app;
            appMeasurementImpl4.checkInitialized();
            appMeasurementImpl4.resetAppData(this.request);
        }
    }
}
