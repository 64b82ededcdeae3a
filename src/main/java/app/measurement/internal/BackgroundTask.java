package app.measurement.internal;

import android.app.job.JobParameters;
import android.content.ContentValues;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import common.Validator;

/**
 * Runs one of several jobs, chosen by kind. target, argument and payload hold different types for
 * each kind and are cast in run(), so the constructor used must match the casts of that kind.
 */
public final class BackgroundTask implements Runnable {

    public final int kind;
    public final Object argument;
    public final Object target;
    public final Object payload;

    /**
     * Builds kind 3, which logs the event record for the given app id.
     */
    public BackgroundTask(TaskOwner taskOwner, EventRecord eventRecord, String appId) {
        kind = 3;
        target = taskOwner;
        payload = eventRecord;
        argument = appId;
    }

    /**
     * Builds kind 7, which sends the bundle as default event parameters through the request's
     * service.
     */
    public BackgroundTask(AppInstanceRequest request, AppMetadata appMetadata, Bundle bundle) {
        kind = 7;
        argument = request;
        target = appMetadata;
        payload = bundle;
    }

    /**
     * The Parcelable third parameter only tells this overload apart from the next one. Note that
     * target comes first here, but payload comes first there.
     */
    public BackgroundTask(Object target, Object argument, Parcelable parcelable, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.payload = parcelable;
    }

    public BackgroundTask(Object payload, Object target, Object argument, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Kinds 0 to 9 are handled below. Any other value falls to the default branch, which
        // expects an AlertController payload and View target and argument.
        switch (kind) {
            // Kind 0 stores default event parameters for appId, taken from the payload bundle.
            case 0: {
                TaskOwner taskOwner = (TaskOwner) target;
                String appId = (String) argument;
                Bundle bundle = (Bundle) payload;
                MeasurementDatabase database = taskOwner.app.database;
                AppMeasurementImpl.checkNotNull(database);
                database.assertInitialized();
                database.assertOpen();
                MeasurementContext context = database.context;
                Validator.checkNotEmpty(appId);
                Validator.checkNotEmpty("dep");
                TextUtils.isEmpty("");
                EventParams eventParams;
                // A null or empty bundle still stores a row, with an empty parameter set.
                if (bundle != null && !bundle.isEmpty()) {
                    // Works on a copy, so entries can be removed or rewritten without changing the
                    // caller's bundle.
                    Bundle paramsCopy = new Bundle(bundle);
                    Iterator<String> iterator = paramsCopy.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // Null keys are dropped with an error. Values that normalize to null are
                        // dropped with a warning. Every other value is written back in its
                        // normalized form.
                        if (key == null) {
                            MeasurementLogger logger = context.logger;
                            MeasurementContext.checkNotNull(logger);
                            logger.error.log("Param name can't be null");
                            iterator.remove();
                            continue;
                        }
                        MeasurementUtils utils = context.utils;
                        MeasurementContext.checkInitialized(utils);
                        Object value = utils.normalizeParamValue(paramsCopy.get(key), key);
                        if (value == null) {
                            MeasurementLogger logger = context.logger;
                            MeasurementContext.checkNotNull(logger);
                            logger.warning.log(context.naming.formatParamName(key), "Param value can't be null");
                            iterator.remove();
                            continue;
                        }
                        MeasurementUtils utils2 = context.utils;
                        MeasurementContext.checkInitialized(utils2);
                        utils2.putBundleValue(paramsCopy, key, value);
                    }
                    eventParams = new EventParams(paramsCopy);
                } else {
                    eventParams = new EventParams(new Bundle());
                }
                Bundle params = eventParams.params;
                EventConverter converter = database.helper.converter;
                AppMeasurementImpl.checkNotNull(converter);
                com.google.android.gms.internal.measurement.J0_2 builder = com.google.android.gms.internal.measurement.K0_2.v();
                if (builder.l) {
                    builder.k();
                    builder.l = false;
                }
                com.google.android.gms.internal.measurement.K0_2.H(0L, (com.google.android.gms.internal.measurement.K0_2) builder.k);
                // Every value here is non-null, since null values were removed above.
                for (String key : params.keySet()) {
                    com.google.android.gms.internal.measurement.M0_2 paramBuilder = com.google.android.gms.internal.measurement.N0_2.v();
                    paramBuilder.m(key);
                    Object value = params.get(key);
                    Validator.checkNotNull(value);
                    converter.putParam(paramBuilder, value);
                    builder.n(paramBuilder);
                }
                byte[] data = ((com.google.android.gms.internal.measurement.K0_2) builder.i()).i();
                MeasurementLogger logger = context.logger;
                MeasurementContext.checkNotNull(logger);
                logger.info.log(context.naming.formatAppId(appId), data.length, "Saving default event parameters, appId, data size");
                ContentValues contentValues = new ContentValues();
                contentValues.put("app_id", appId);
                contentValues.put("parameters", data);
                try {
                    // Conflict algorithm 5 is replace, so a conflicting row is overwritten instead
                    // of failing. A -1 result and SQLiteException are both only logged, so a
                    // failed write never throws.
                    if (database.writableDb().insertWithOnConflict("default_event_params", null, contentValues, 5) == -1L) {
                        MeasurementContext.checkNotNull(logger);
                        logger.error.log(MeasurementLogger.sanitize(appId), "Failed to insert default event parameters (got -1). appId");
                    }
                } catch (SQLiteException e) {
                    MeasurementContext.checkNotNull(logger);
                    logger.error.log(MeasurementLogger.sanitize(appId), e, "Error storing default event parameters. appId");
                }
                return;
            }
            // Kind 1 routes a conditional event: with no condition expression it goes to
            // processEvent, otherwise to processEventWithCondition.
            case 1: {
                AppMetadata appMetadata = (AppMetadata) payload;
                AppMeasurementImpl appMeasurementImpl = ((TaskOwner) target).app;
                appMeasurementImpl.checkInitialized();
                ConditionalEvent conditionalEvent = (ConditionalEvent) argument;
                if (conditionalEvent.condition.getExpression() == null) {
                    appMeasurementImpl.processEvent(conditionalEvent, appMetadata);
                } else {
                    appMeasurementImpl.processEventWithCondition(conditionalEvent, appMetadata);
                }
                return;
            }
            // Kind 2 dispatches an event record, first passing it through the per-app EES config
            // when one is stored and loaded.
            case 2: {
                TaskOwner taskOwner = (TaskOwner) target;
                AppMeasurementImpl appMeasurementImpl = taskOwner.app;
                EventRecord eventRecord = (EventRecord) argument;
                String name = eventRecord.name;
                EventParams eventParams = eventRecord.params;
                // A "_cmp" event whose "_cis" is "referrer broadcast" or "referrer API" is renamed
                // to "_cmpx", keeping its params, origin and timestamp.
                if ("_cmp".equals(name) && eventParams != null) {
                    Bundle bundle = eventParams.params;
                    if (bundle.size() != 0) {
                        String string = bundle.getString("_cis");
                        if ("referrer broadcast".equals(string) || "referrer API".equals(string)) {
                            appMeasurementImpl.logger().verbose.log(eventRecord.toString(), "Event has been filtered ");
                            eventRecord = new EventRecord("_cmpx", eventRecord.params, eventRecord.origin, eventRecord.timestamp);
                        }
                    }
                }
                // Read after the rename, so everything below sees "_cmpx" rather than "_cmp".
                String eventName = eventRecord.name;
                AppMetadata appMetadata = (AppMetadata) payload;
                ConfigStore configStore = appMeasurementImpl.configStore;
                EventConverter eventConverter = appMeasurementImpl.converter;
                AppMeasurementImpl.checkNotNull(configStore);
                String appId = appMetadata.appId;
                // Every early return below still dispatches the record unchanged, so a missing app
                // id, config or EES entry never drops the event.
                if (TextUtils.isEmpty(appId)) {
                    taskOwner.dispatchEvent(eventRecord, appMetadata);
                    return;
                }
                com.google.android.gms.internal.measurement.I_2 ees = null;
                com.google.android.gms.internal.measurement.B0_2 config = (com.google.android.gms.internal.measurement.B0_2) configStore.configs.getOrDefault(appId, null);
                if (config == null || config.r() == 0) {
                    taskOwner.dispatchEvent(eventRecord, appMetadata);
                    return;
                }
                appMeasurementImpl.logger().info.log(appId, "EES config found for");
                ConfigStore configStore2 = appMeasurementImpl.configStore;
                AppMeasurementImpl.checkNotNull(configStore2);
                if (!TextUtils.isEmpty(appId)) {
                    ees = (com.google.android.gms.internal.measurement.I_2) configStore2.eesConfigs.get(appId);
                }
                if (ees == null) {
                    appMeasurementImpl.logger().info.log(appId, "EES not loaded for");
                    taskOwner.dispatchEvent(eventRecord, appMetadata);
                    return;
                }
                EesResult eesResult;
                try {
                    eesResult = ees.c;
                    AppMeasurementImpl.checkNotNull(eventConverter);
                    HashMap paramMap = EventConverter.toParamMap(eventRecord.params.getBundleCopy(), true);
                    // When the name resolves through the key tables, the check receives the
                    // resolved name; otherwise it gets the original. Logs keep the original name.
                    String resolvedName = EventNames.resolve(eventName, EventNames.PRIMARY_KEYS, EventNames.FALLBACK_KEYS);
                    String eesEventName = resolvedName == null ? eventName : resolvedName;
                    if (!ees.b(new com.google.android.gms.internal.measurement.b_2(eesEventName, eventRecord.timestamp, paramMap))) {
                        appMeasurementImpl.logger().info.log(eventName, "EES was not applied to event");
                        taskOwner.dispatchEvent(eventRecord, appMetadata);
                        return;
                    }
                } catch (com.google.android.gms.internal.measurement.b0_2 e) {
                    appMeasurementImpl.logger().error.log(appMetadata.gmpAppId, eventName, "EES error. appId, eventName");
                    appMeasurementImpl.logger().info.log(eventName, "EES was not applied to event");
                    taskOwner.dispatchEvent(eventRecord, appMetadata);
                    return;
                }
                // Exactly one of the edited event or the original is dispatched, never both.
                if (!((com.google.android.gms.internal.measurement.b_2) eesResult.after).equals((com.google.android.gms.internal.measurement.b_2) eesResult.before)) {
                    appMeasurementImpl.logger().info.log(eventName, "EES edited event");
                    AppMeasurementImpl.checkNotNull(eventConverter);
                    taskOwner.dispatchEvent(EventConverter.toEvent((com.google.android.gms.internal.measurement.b_2) eesResult.after), appMetadata);
                } else {
                    taskOwner.dispatchEvent(eventRecord, appMetadata);
                }
                // Events in created are dispatched after the main event, in list order, each with
                // the same app metadata.
                if (!((ArrayList) eesResult.created).isEmpty()) {
                    ArrayList created = (ArrayList) eesResult.created;
                    int size = created.size();
                    int index = 0;
                    while (index < size) {
                        Object item = created.get(index);
                        index++;
                        com.google.android.gms.internal.measurement.b_2 createdEvent = (com.google.android.gms.internal.measurement.b_2) item;
                        appMeasurementImpl.logger().info.log(createdEvent.a, "EES logging created event");
                        AppMeasurementImpl.checkNotNull(eventConverter);
                        taskOwner.dispatchEvent(EventConverter.toEvent(createdEvent), appMetadata);
                    }
                }
                return;
            }
            case 3: {
                TaskOwner taskOwner = (TaskOwner) target;
                taskOwner.app.checkInitialized();
                taskOwner.app.logEvent((EventRecord) payload, (String) argument);
                return;
            }
            // Kind 4 routes a user property: with a null value it goes to processUserProperty,
            // otherwise to processUserPropertyWithCondition.
            case 4: {
                AppMetadata appMetadata = (AppMetadata) payload;
                AppMeasurementImpl appMeasurementImpl = ((TaskOwner) target).app;
                appMeasurementImpl.checkInitialized();
                UserProperty userProperty = (UserProperty) argument;
                if (userProperty.getValue() == null) {
                    appMeasurementImpl.processUserProperty(userProperty, appMetadata);
                } else {
                    appMeasurementImpl.processUserPropertyWithCondition(userProperty, appMetadata);
                }
                return;
            }
            // Kind 5 fills the shared reference with the app instance id for a caller waiting on
            // it. All work runs while holding the reference's monitor, which notify() requires.
            case 5: {
                AtomicReference reference = (AtomicReference) target;
                synchronized (reference) {
                    try {
                        AppInstanceRequest request = (AppInstanceRequest) payload;
                        ConsentPreferences consent = request.context.consent;
                        MeasurementContext.checkInitialized(consent);
                        // Without analytics storage consent, the cached and stored ids are cleared
                        // and the reference is set to null.
                        if (consent.getConsentState().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                            AppInstanceService service = request.service;
                            // A missing service only logs, and the reference keeps whatever it
                            // held before.
                            if (service == null) {
                                MeasurementLogger logger = request.context.logger;
                                MeasurementContext.checkNotNull(logger);
                                logger.error.log("Failed to get app instance id");
                            } else {
                                reference.set(service.getAppInstanceId((AppMetadata) argument));
                                String appInstanceId = (String) reference.get();
                                // A null id leaves the cached and stored ids as they were.
                                if (appInstanceId != null) {
                                    AppInstanceState appInstanceState = request.context.appInstanceState;
                                    MeasurementContext.checkState(appInstanceState);
                                    appInstanceState.appInstanceId.set(appInstanceId);
                                    ConsentPreferences consent2 = request.context.consent;
                                    MeasurementContext.checkInitialized(consent2);
                                    consent2.appInstanceStore.set(appInstanceId);
                                }
                                request.reset();
                            }
                        } else {
                            MeasurementLogger logger = request.context.logger;
                            MeasurementContext.checkNotNull(logger);
                            logger.debug.log("Analytics storage consent denied; will not get app instance id");
                            AppInstanceState appInstanceState = request.context.appInstanceState;
                            MeasurementContext.checkState(appInstanceState);
                            appInstanceState.appInstanceId.set(null);
                            ConsentPreferences consent2 = request.context.consent;
                            MeasurementContext.checkInitialized(consent2);
                            consent2.appInstanceStore.set(null);
                            reference.set(null);
                        }
                    } catch (RemoteException e) {
                        MeasurementLogger logger = ((AppInstanceRequest) payload).context.logger;
                        MeasurementContext.checkNotNull(logger);
                        logger.error.log(e, "Failed to get app instance id");
                    } finally {
                        // Runs on every path, including RemoteException, so a waiter is always
                        // woken even when no id was obtained.
                        reference.notify();
                    }
                }
                return;
            }
            // Kind 6 does the same lookup as kind 5 but hands the id to the receiver instead of a
            // shared reference.
            case 6: {
                AppMetadata appMetadata = (AppMetadata) target;
                com.google.android.gms.internal.measurement.O_2 receiver = (com.google.android.gms.internal.measurement.O_2) argument;
                AppInstanceRequest request = (AppInstanceRequest) payload;
                MeasurementContext context = request.context;
                // Stays null on denied consent, a missing service or a RemoteException. In those
                // cases the receiver gets null.
                String appInstanceId = null;
                try {
                    ConsentPreferences consent = context.consent;
                    MeasurementContext.checkInitialized(consent);
                    if (!consent.getConsentState().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                        MeasurementLogger logger = context.logger;
                        MeasurementContext.checkNotNull(logger);
                        logger.debug.log("Analytics storage consent denied; will not get app instance id");
                        AppInstanceState appInstanceState = context.appInstanceState;
                        MeasurementContext.checkState(appInstanceState);
                        appInstanceState.appInstanceId.set(null);
                        ConsentPreferences consent2 = context.consent;
                        MeasurementContext.checkInitialized(consent2);
                        consent2.appInstanceStore.set(null);
                    } else {
                        AppInstanceService service = request.service;
                        if (service == null) {
                            MeasurementLogger logger = context.logger;
                            MeasurementContext.checkNotNull(logger);
                            logger.error.log("Failed to get app instance id");
                        } else {
                            appInstanceId = service.getAppInstanceId(appMetadata);
                            if (appInstanceId != null) {
                                AppInstanceState appInstanceState = context.appInstanceState;
                                MeasurementContext.checkState(appInstanceState);
                                appInstanceState.appInstanceId.set(appInstanceId);
                                ConsentPreferences consent2 = context.consent;
                                MeasurementContext.checkInitialized(consent2);
                                consent2.appInstanceStore.set(appInstanceId);
                            }
                            request.reset();
                        }
                    }
                } catch (RemoteException e) {
                    MeasurementLogger logger = context.logger;
                    MeasurementContext.checkNotNull(logger);
                    logger.error.log(e, "Failed to get app instance id");
                } finally {
                    // Sending in finally means the receiver gets exactly one reply on every path.
                    MeasurementUtils utils = context.utils;
                    MeasurementContext.checkInitialized(utils);
                    utils.sendString(appInstanceId, receiver);
                }
                return;
            }
            // Kind 7 failures, whether a missing service or a RemoteException, are only logged.
            // The parameters are not retried here.
            case 7: {
                AppMetadata appMetadata = (AppMetadata) target;
                AppInstanceRequest request = (AppInstanceRequest) argument;
                AppInstanceService service = request.service;
                MeasurementContext context = request.context;
                if (service == null) {
                    MeasurementLogger logger = context.logger;
                    MeasurementContext.checkNotNull(logger);
                    logger.error.log("Failed to send default event parameters to service");
                } else {
                    try {
                        service.sendDefaultEventParameters((Bundle) payload, appMetadata);
                    } catch (RemoteException e) {
                        MeasurementLogger logger = context.logger;
                        MeasurementContext.checkNotNull(logger);
                        logger.error.log(e, "Failed to send default event parameters to service");
                    }
                }
                return;
            }
            // Kind 8 logs, then reports the job finished with its original parameters.
            case 8: {
                JobServiceHelper helper = (JobServiceHelper) target;
                MeasurementLogger logger = (MeasurementLogger) argument;
                JobParameters jobParameters = (JobParameters) payload;
                logger.info.log("AppMeasurementJobService processed last upload request.");
                ((JobCallback) helper.callback).jobFinished(jobParameters);
                return;
            }
            // Kind 9 logs an "_err" event built from the payload bundle, with origin "auto" and
            // the current wall-clock time.
            case 9: {
                AppMeasurementImpl appMeasurementImpl = ((ErrorLogger) target).app;
                MeasurementUtils utils = appMeasurementImpl.utils();
                Bundle bundle = (Bundle) payload;
                // Throws if clock() returns null. The timestamp itself comes from
                // System.currentTimeMillis().
                appMeasurementImpl.clock().getClass();
                EventRecord errorEvent = utils.createEvent("_err", bundle, "auto", System.currentTimeMillis(), false);
                Validator.checkNotNull(errorEvent);
                appMeasurementImpl.logEvent(errorEvent, (String) argument);
                return;
            }
            default:
                AlertController.a(((AlertController) payload).e, (View) target, (View) argument);
                return;
        }
    }
}
