/*
 * Rate-limits and dispatches usage events for one module. The constructor records the package and
 * app identity, starts suppliers for a session id and an install id, and looks up the module's
 * version through the static moduleIds map. logEvent admits each event type at most once per
 * window, stores the time in lastLoggedTimes, builds the request and hands it with a session id to
 * TaskExecutor for a LogTask to run.
 */
package vision.barcode;

import android.content.Context;
import android.os.SystemClock;

import common.AppIdentity;
import common.ClearcutLogger;
import common.Suppliers;
import common.TaskExecutor;
import session.SessionIdProvider;
import install.InstallIdProvider;
import modules.ModuleVersions;
import ids.SessionIdHolder;
import logging.LogRequest;
import app.adapters.LogTask;
import app.tasks.TaskImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class BarcodeUsageTracker {
    public static final ModuleIdMap moduleIds;
    public static EmptyImmutableList instance;
    public final HashMap lastLoggedTimes = new HashMap();
    public final HashMap pendingEvents = new HashMap();
    public final String appId;
    public final ClearcutLogger clearcutLogger;
    public final EventFactory eventFactory;
    public final TaskImpl installIdSupplier;
    public final TaskImpl sessionIdSupplier;
    public final String moduleName;
    public final String packageName;
    public final int moduleVersion;

    static {
        // Keys and values for moduleIds. The getClass calls throw NullPointerException on a null
        // entry before the map is built.
        Object[] entries = {"optional-module-barcode", "com.google.android.gms.vision.barcode"};
        entries[0].getClass();
        entries[1].getClass();
        moduleIds = new ModuleIdMap(0, entries);
    }

    public BarcodeUsageTracker(Context context, ClearcutLogger clearcutLogger, EventFactory common, String moduleName) {
        packageName = context.getPackageName();
        appId = AppIdentity.get(context);
        this.clearcutLogger = clearcutLogger;
        eventFactory = common;
        Guard.check();
        this.moduleName = moduleName;
        // The session id provider receives this tracker. getSessionId reads its result only once
        // that task has succeeded.
        sessionIdSupplier = Suppliers.getInstance().memoize(new SessionIdProvider(this, 2));
        installIdSupplier = Suppliers.getInstance().memoize(new InstallIdProvider(clearcutLogger, 1));
        ModuleIdMap moduleIdMap = moduleIds;
        // A module name missing from moduleIds gives version -1. Otherwise the mapped value is
        // passed to ModuleVersions.getVersion with false.
        moduleVersion = moduleIdMap.containsKey(moduleName) ? ModuleVersions.getVersion(context, (String) moduleIdMap.get(moduleName), false) : -1;
    }

    /**
     * Nearest-rank pick over the list as given, which is not sorted here. For 10 values and
     * percent 90, ceil(9.0) - 1 = 8 selects the ninth value. The max with 0 maps percent 0 to
     * index 0, and an empty list throws IndexOutOfBoundsException.
     */
    public static long percentile(ArrayList values, double percent) {
        return ((Long) values.get(Math.max((int) Math.ceil((percent / 100.0d) * values.size()) - 1, 0))).longValue();
    }

    public final void logEvent(EventBuilder vendorSpecificEvent, EventType eventType) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (!shouldLog(eventType, elapsedRealtime)) {
            return;
        }
        // The time is stored before the request is built, so the window starts even if building or
        // dispatch later fails.
        lastLoggedTimes.put(eventType, elapsedRealtime);
        LogRequest logRequest = vendorSpecificEvent.build();
        String sessionId = getSessionId();
        TaskExecutor.INSTANCE.execute(new LogTask(this, logRequest, eventType, sessionId, 1, false));
    }

    public final String getSessionId() {
        TaskImpl supplier = sessionIdSupplier;
        // Before the supplier succeeds, each call generates a new id from moduleName, so early
        // events may carry different ids.
        return supplier.isSuccessful() ? (String) supplier.getResult() : SessionIdHolder.generator.generate(moduleName);
    }

    // Each event type is logged at most once every 30 seconds.
    public final boolean shouldLog(EventType eventType, long now) {
        HashMap times = lastLoggedTimes;
        // An event type with no recorded time always passes.
        if (times.get(eventType) == null) {
            return true;
        }
        long longValue = ((Long) times.get(eventType)).longValue();
        // The comparison is strictly greater than 30000 ms: an event at 10000 ms blocks the same
        // type until 40001 ms.
        return now - longValue > TimeUnit.SECONDS.toMillis(30);
    }
}
