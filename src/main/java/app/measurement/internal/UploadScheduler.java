package app.measurement.internal;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.os.UserHandle;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import compat.ContextPermissions;

/**
 * Schedules uploads with JobScheduler on API 24 and up, and with a repeating alarm below that.
 */
public final class UploadScheduler extends BaseScheduler {

    public final AlarmManager alarmManager;
    public BackoffImpl backoff;
    public Integer jobId;

    public UploadScheduler(AppMeasurementImpl appMeasurementImpl) {
        super(appMeasurementImpl);
        this.alarmManager = (AlarmManager) this.context.appContext.getSystemService("alarm");
    }

    /**
     * Always the same intent and request code 0, so cancelling and scheduling refer to the same
     * PendingIntent.
     */
    public final PendingIntent getPendingIntent() {
        Context context = this.context.appContext;
        return PendingIntent.getBroadcast(context, 0, new Intent().setClassName(context, "com.google.android.gms.measurement.AppMeasurementReceiver").setAction("com.google.android.gms.measurement.UPLOAD"), com.google.android.gms.internal.measurement.E_2.a);
    }

    /**
     * A hash of "measurement" plus the package name, cached after the first call. String.hashCode
     * is deterministic, so a package always gets the same job id and cancel reaches the scheduled
     * job.
     */
    public final int getJobId() {
        if (this.jobId == null) {
            this.jobId = Integer.valueOf("measurement".concat(String.valueOf(this.context.appContext.getPackageName())).hashCode());
        }
        return this.jobId.intValue();
    }

    @Override
    public final void cancel() {
        AlarmManager alarmManager = this.alarmManager;
        if (alarmManager != null) {
            alarmManager.cancel(getPendingIntent());
        }
        if (Build.VERSION.SDK_INT >= 24) {
            JobScheduler jobScheduler = (JobScheduler) this.context.appContext.getSystemService("jobscheduler");
            if (jobScheduler != null) {
                jobScheduler.cancel(getJobId());
            }
        }
    }

    public final void unschedule() {
        checkThread();
        MeasurementContext measurementContext = this.context;
        MeasurementLogger logger = measurementContext.logger;
        MeasurementContext.checkNotNull(logger);
        logger.info.log("Unscheduling upload");
        AlarmManager alarmManager = this.alarmManager;
        if (alarmManager != null) {
            alarmManager.cancel(getPendingIntent());
        }
        getBackoff().reset();
        if (Build.VERSION.SDK_INT >= 24) {
            JobScheduler jobScheduler = (JobScheduler) measurementContext.appContext.getSystemService("jobscheduler");
            if (jobScheduler != null) {
                jobScheduler.cancel(getJobId());
            }
        }
    }

    /**
     * times is a delay in milliseconds. A missing receiver or service registration only logs a
     * notice, and scheduling continues.
     */
    public final void scheduleUpload(long times) {
        checkThread();
        MeasurementContext measurementContext = this.context;
        measurementContext.getClass();
        Context appContext = measurementContext.appContext;
        if (!MeasurementUtils.isReceiverRegistered(appContext)) {
            MeasurementContext.checkNotNull(measurementContext.logger);
            MeasurementLogger logger = measurementContext.logger;
            logger.notice.log("Receiver not registered/enabled");
        }
        if (!MeasurementUtils.isServiceRegistered(appContext)) {
            MeasurementContext.checkNotNull(measurementContext.logger);
            MeasurementLogger logger2 = measurementContext.logger;
            logger2.notice.log("Service not registered/enabled");
        }
        // Clears any alarm, job and backoff first, so at most one upload is pending after this
        // call.
        unschedule();
        MeasurementContext.checkNotNull(measurementContext.logger);
        MeasurementLogger logger3 = measurementContext.logger;
        logger3.info.log(times, "Scheduling upload, millis");
        measurementContext.clock.getClass();
        long triggerAt = SystemClock.elapsedRealtime() + times;
        long times2 = times;
        // Backoff starts only for delays below the flag threshold, with a negative threshold
        // counting as 0, and only when none is running (delay 0).
        if (times < Math.max(0L, ((Long) Flags.backoffThreshold.get(null)).longValue()) && getBackoff().delay == 0) {
            getBackoff().start(times);
        }
        if (Build.VERSION.SDK_INT >= 24) {
            ComponentName componentName = new ComponentName(appContext, "com.google.android.gms.measurement.AppMeasurementJobService");
            int jobId = getJobId();
            PersistableBundle extras = new PersistableBundle();
            extras.putString("action", "com.google.android.gms.measurement.UPLOAD");
            // The deadline is twice the delay. For example, with 60000 ms the job may run from 60
            // s and must run by 120 s.
            JobInfo build = new JobInfo.Builder(jobId, componentName).setMinimumLatency(times).setOverrideDeadline(times2 + times).setExtras(extras).build();
            Method method = com.google.android.gms.internal.measurement.F_2.a;
            JobScheduler jobScheduler = (JobScheduler) appContext.getSystemService("jobscheduler");
            jobScheduler.getClass();
            Method scheduleAsPackage = com.google.android.gms.internal.measurement.F_2.a;
            // Falls back to a plain schedule when the reflective method is missing or
            // ContextPermissions.check returns non-zero.
            if (scheduleAsPackage == null || ContextPermissions.check(appContext) != 0) {
                jobScheduler.schedule(build);
                return;
            }
            Method myUserId = com.google.android.gms.internal.measurement.F_2.b;
            // Defaults to user 0 when myUserId is unavailable, returns null or throws.
            int userId = 0;
            if (myUserId != null) {
                try {
                    Integer num = (Integer) myUserId.invoke(UserHandle.class, new Object[0]);
                    if (num != null) {
                        userId = num.intValue();
                    }
                } catch (IllegalAccessException | InvocationTargetException e) {
                    if (Log.isLoggable("JobSchedulerCompat", 6)) {
                        Log.e("JobSchedulerCompat", "myUserId invocation illegal", e);
                    }
                }
            }
            try {
                scheduleAsPackage.invoke(jobScheduler, build, "com.google.android.gms", Integer.valueOf(userId), "UploadAlarm");
                return;
            } catch (IllegalAccessException | InvocationTargetException e2) {
                Log.e("UploadAlarm", "error calling scheduleAsPackage", e2);
                jobScheduler.schedule(build);
                return;
            }
        }
        AlarmManager alarmManager = this.alarmManager;
        if (alarmManager != null) {
            // Type 2 is ELAPSED_REALTIME, matching how triggerAt was computed. The repeat interval
            // is never below minUploadInterval.
            alarmManager.setInexactRepeating(2, triggerAt, Math.max(((Long) Flags.minUploadInterval.get(null)).longValue(), times2), getPendingIntent());
        }
    }

    /**
     * Created lazily on first use and reused afterwards.
     */
    public final Backoff getBackoff() {
        if (this.backoff == null) {
            this.backoff = new BackoffImpl(this, this.app.measurementContext, 1);
        }
        return this.backoff;
    }
}
