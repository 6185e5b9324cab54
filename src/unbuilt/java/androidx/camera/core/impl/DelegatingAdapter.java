/*
 * A single class implements many unrelated callback and wrapper interfaces, and each instance
 * serves one of them, chosen by the integer kind set in its constructor and by the object it
 * stores in target. Most methods cast target to the type their role expects and forward to it.
 * Barcode getters copy parcel fields into entry objects, and content-info getters read a platform
 * ContentInfo. Task callbacks resume a coroutine continuation or send cached crash reports, and
 * location callbacks deliver or unregister position updates. Methods shared by several roles
 * switch on kind to pick a branch, and calling a method that does not match the instance's role
 * fails at the cast of target.
 */
package androidx.camera.core.impl;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.datastore.core.CorruptionException;

import com.google.android.gms.internal.measurement.ListenerRegistrationState;
import com.google.android.gms.internal.measurement.MeasurementProxy;
import com.google.android.gms.location.LocationResult;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.NoWhenBranchMatchedException;

import widget.DetailRecord;

import vision.barcode.AddressParcel;
import vision.barcode.BarcodeParcel;
import vision.barcode.CalendarDateTimeParcel;
import vision.barcode.CalendarEventParcel;
import vision.barcode.ContactInfoParcel;
import vision.barcode.DriverLicenseParcel;
import vision.barcode.EmailParcel;
import vision.barcode.GeoPointParcel;
import vision.barcode.PersonNameParcel;
import vision.barcode.PhoneParcel;
import vision.barcode.SmsParcel;
import vision.barcode.UrlBookmarkParcel;
import vision.barcode.WifiParcel;

/**
 * Only then, notifyListener and toString read kind; every other method casts target directly, so
 * the constructor used decides which interface methods may be called.
 */
public final class DelegatingAdapter implements app.tasks.TaskListener, analytics.EventLogger, app.tasks.SuccessContinuation,
        provider.ContentQueryWrapper, upstream.LoaderCallback, compat.ContentInfoWrapper,
        com.google.android.gms.common.api.internal.RemoteCall, scan.BarcodeSource, store.CorruptionHandler,
        menu.MenuBuilderCallback, widget.OnMenuItemClickListener,
        com.google.android.gms.common.api.internal.ListenerNotifier {
    // Selects which of the merged behaviours this instance provides.
    public final int kind;
    /**
     * Holds the role's delegate or state, such as a barcode parcel, ContentInfo, provider client,
     * state flow or scratch buffer; the kind 28 constructor leaves it null.
     */
    public Object target;

    /**
     * Kind 2 wraps a report source, and both int arguments are ignored; in this role then hands
     * its input list back as a finished task.
     */
    public DelegatingAdapter(reports.ResultSource source, int unusedFirst, int unusedSecond) {
        kind = 2;
        target = source;
    }

    /**
     * Used for kind 26, with target a LocationResult. Without a registered position callback it
     * stops updates and reports an error; otherwise it forwards the newest location. The whole
     * body runs under the callback's lock, so registration changes cannot interleave with
     * delivery.
     */
    private final void notifyLocationResult(Object listener) {
        geolocator.LocationUpdateCallback callback = (geolocator.LocationUpdateCallback) listener;
        LocationResult result = (LocationResult) target;
        synchronized (callback) {
            // With no position callback there is nowhere to deliver, so the client's location
            // updates are removed.
            if (callback.client.positionChangedCallback == null) {
                Log.e("FlutterGeolocator",
                        "LocationCallback was called with empty locationResult or no positionChangedCallback was registered.");
                geolocator.FusedLocationClient fusedClient = callback.client;
                fused.LocationProviderClient providerClient = fusedClient.providerClient;
                geolocator.LocationUpdateCallback locationCallback = fusedClient.locationCallback;
                // Throws NullPointerException here if the client has no provider client, before
                // any listener key is built.
                providerClient.getClass();
                String simpleName = geolocator.LocationUpdateCallback.class.getSimpleName();
                // Both checks throw before an unregister request is built from a null listener or
                // an empty type name.
                base.Checks.checkNotNull("Listener must not be null", locationCallback);
                base.Checks.checkNotEmpty(simpleName, "Listener type must not be empty");
                // Removal is not awaited: the returned task is continued on a direct executor with
                // a completion handler, and this method goes on to report the error.
                providerClient.unregisterListener(
                        new com.google.android.gms.common.api.internal.ListenerKey(simpleName, locationCallback), 2418)
                        .continueWith(executors.DirectExecutor.INSTANCE, geolocator.CompletionHandler.INSTANCE);
                errors.ErrorCallback errorCallback = callback.client.errorCallback;
                if (errorCallback != null) {
                    errorCallback.onError(errors.ErrorCodes.errorWhileAcquiringPosition);
                }
            } else {
                // The last list entry is taken as the newest; with three locations size becomes 2
                // and index 2 is read, while an empty list gives null and nothing is delivered.
                List list = result.locations;
                int size = list.size();
                Location location;
                if (size == 0) {
                    location = null;
                } else {
                    size--;
                    location = (Location) list.get(size);
                }
                if (location != null) {
                    // getExtras can return null, so a bundle is set first for the putBoolean below
                    // to write into.
                    if (location.getExtras() == null) {
                        location.setExtras(Bundle.EMPTY);
                    }
                    // Without options the altitude flag is not added to the extras.
                    if (callback.options != null) {
                        location.getExtras().putBoolean("geolocator_use_mslAltitude", callback.options.useMslAltitude);
                    }
                    // Extras are enriched before the location reaches the position callback, so
                    // the callback sees the final values.
                    callback.client.extrasEnricher.enrich(location);
                    callback.client.positionChangedCallback.onPositionChanged(location);
                }
            }
        }
    }

    /**
     * Bridges a finished task to the coroutine continuation in target. An exception resumes it
     * with a failure result, a cancelled task cancels it with no cause, and otherwise the task's
     * result resumes it. The exception is checked first, so a failed task is never treated as
     * cancelled.
     */
    @Override
    public void onComplete(tasks.Task task) {
        Exception exception = task.getException();
        if (exception == null) {
            // Assumes the task is a TaskCompletionSource, since the cancelled flag is read from
            // that type.
            if (((tasks.TaskCompletionSource) task).canceled) {
                ((coroutines.CancellableContinuation) target).cancel(null);
            } else {
                ((coroutines.CancellableContinuation) target).resumeWith(task.getResult());
            }
        } else {
            ((coroutines.CancellableContinuation) target).resumeWith(outcome.ResultFactory.createFailure(exception));
        }
    }

    @Override
    public network.WifiInfo getWifi() {
        // Copies ssid, password and encryption type into a new WifiInfo; gives null when the
        // barcode carries no Wi-Fi payload.
        WifiParcel wifi = ((BarcodeParcel) target).wifi;
        if (wifi != null) {
            String ssid = wifi.ssid;
            String password = wifi.password;
            int encryptionType = wifi.encryptionType;
            return new network.WifiInfo(encryptionType, 8, ssid, password);
        }
        return null;
    }

    @Override
    public void logEvent(Bundle bundle) {
        connector.AnalyticsConnectorImpl connectorImpl =
                (connector.AnalyticsConnectorImpl) (connector.AnalyticsConnector) target;
        // Throws NullPointerException at once if target is null.
        connectorImpl.getClass();
        if (!hooks.OriginFilters.blockedOrigins.contains("clx") && !hooks.OriginFilters.blockedEvents.contains("_ae")) {
            collect.FixedList reservedParams = hooks.OriginFilters.reservedParams;
            int count = reservedParams.size;
            int index = 0;
            boolean containsKey;
            // Logs only when the bundle holds none of the reserved parameter keys.
            do {
                // Reached once every reserved key was checked with no match; with an empty
                // reserved list count is 0 and the event is sent on the first pass.
                if (index >= count) {
                    bundle.putLong("_r", 1L);
                    MeasurementProxy proxy = (MeasurementProxy) connectorImpl.measurementSdk.delegate;
                    proxy.getClass();
                    proxy.enqueue(new com.google.android.gms.internal.measurement.LogEventTask(
                            proxy, "clx", "_ae", bundle, true));
                    return;
                }
                // A matching key ends the loop, and the method returns without logging.
                containsKey = bundle.containsKey((String) reservedParams.get(index));
                index++;
            } while (!containsKey);
        }
    }

    @Override
    public contacts.Loader getContactInfo() {
        ContactInfoParcel contactInfo = ((BarcodeParcel) target).contactInfo;
        DetailRecord personName = null;
        if (contactInfo != null) {
            PersonNameParcel name = contactInfo.name;
            if (name != null) {
                String last = name.last;
                String suffix = name.suffix;
                String formattedName = name.formattedName;
                String pronunciation = name.pronunciation;
                String prefix = name.prefix;
                String first = name.first;
                String middle = name.middle;
                // The constructor takes formatted name first and suffix last, an order different
                // from the field reads above.
                personName = new DetailRecord(formattedName, pronunciation, prefix, first, middle, last, suffix);
            }
            ArrayList phones = new ArrayList<>();
            // This counter starts at 0 and is consumed only by the address loop; the phone and
            // email loops keep their own.
            int index = 0;
            PhoneParcel[] phoneParcels = contactInfo.phones;
            if (phoneParcels != null) {
                for (int i = 0; i < phoneParcels.length; i++) {
                    PhoneParcel phone = phoneParcels[i];
                    if (phone != null) {
                        String number = phone.number;
                        int type = phone.type;
                        phones.add(new entries.PhoneEntry(number, type));
                    }
                }
            }
            ArrayList emails = new ArrayList<>();
            EmailParcel[] emailParcels = contactInfo.emails;
            if (emailParcels != null) {
                for (int i = 0; i < emailParcels.length; i++) {
                    EmailParcel email = emailParcels[i];
                    if (email != null) {
                        String subject = email.subject;
                        String body = email.body;
                        int type = email.type;
                        String address = email.address;
                        emails.add(new entries.EmailEntry(type, address, subject, body));
                    }
                }
            }
            String[] urlArray = contactInfo.urls;
            // Arrays.asList gives a fixed-size view over the parcel's array, while a missing array
            // becomes a new growable list.
            List urls = urlArray != null ? Arrays.asList(urlArray) : new ArrayList<>();
            ArrayList addresses = new ArrayList<>();
            AddressParcel[] addressParcels = contactInfo.addresses;
            if (addressParcels != null) {
                for (; index < addressParcels.length; index++) {
                    AddressParcel address = addressParcels[index];
                    if (address != null) {
                        int type = address.type;
                        String[] lines = address.addressLines;
                        addresses.add(new entries.AddressEntry(type, lines));
                    }
                }
            }
            String organization = contactInfo.organization;
            String title = contactInfo.title;
            return new contacts.Loader(personName, organization, title, phones, emails, urls, addresses);
        }
        return null;
    }

    @Override
    public tasks.TaskCompletionSource then(Object value) {
        switch (kind) {
            case 2:
                {
                    List list = (List) value;
                    ((reports.ResultSource) target).getClass();
                    return taskutil.TaskResults.forResult(list);
                }
            default:
                {
                    tasks.TaskCompletionSource task;
                    if ((settings.AppSettings) value == null) {
                        Log.w("FirebaseCrashlytics",
                                "Received null app settings at app startup. Cannot send cached reports", null);
                        task = taskutil.TaskResults.forResult(null);
                    } else {
                        holders.ValueHolder holder = (holders.ValueHolder) target;
                        // Preparation runs before the capture's coordinator and worker are read
                        // for sending.
                        crashlytics.CrashlyticsReportDataCapture.prepare(
                                (crashlytics.CrashlyticsReportDataCapture) holder.value);
                        crashlytics.CrashlyticsReportDataCapture capture =
                                (crashlytics.CrashlyticsReportDataCapture) holder.value;
                        capture.reportingCoordinator.sendReports(capture.worker.executor, null);
                        capture.unsentReportsHandled.trySetResult(null);
                        task = taskutil.TaskResults.forResult(null);
                    }
                    return task;
                }
        }
    }

    @Override
    public void accept(Object clientObject, Object completionSource) {
        base.BaseClient gmsClient = (service.ServiceClient) clientObject;
        app.tasks.TaskCompleter completer = (app.tasks.TaskCompleter) completionSource;
        service.TaskResultCallback callback = new service.TaskResultCallback(1, completer);
        com.google.android.gms.internal.measurement.BaseBinderProxy proxy =
                (service.ServiceProxy) gmsClient.getService();
        service.ServiceRequest request = (service.ServiceRequest) target;
        Parcel parcel = Parcel.obtain();
        // The write order is the layout the receiving side reads, so reordering these writes
        // breaks the call.
        parcel.writeInterfaceToken(proxy.descriptor);
        parcels.ParcelWriter.writeBinder(parcel, callback);
        parcels.ParcelWriter.writeParcelable(parcel, request);
        parcel.writeStrongBinder(null);
        proxy.transactOneway(parcel, 2);
    }

    /**
     * Reads the flow's raw value through its atomic updater and maps the NULL sentinel back to a
     * real null.
     */
    public store.State getCurrentState() {
        flow.StateFlowImpl stateFlow = (flow.StateFlowImpl) target;
        stateFlow.getClass();
        symbols.TaggedValue nullSymbol = flowinternal.NullSymbol.NULL;
        Object value = flow.StateFlowImpl.STATE_UPDATER.get(stateFlow);
        return (store.State) (value == nullSymbol ? null : value);
    }

    /**
     * Peeks every consecutive ID3 tag at the current position, decodes only the first, and returns
     * null when none is found. target is the 10-byte scratch buffer made for kind 14.
     */
    public metadata.Metadata peekId3Data(extractor.DefaultExtractorInput input, id3.FramePredicate framePredicate) {
        bytes.ParsableByteArray scratch = (bytes.ParsableByteArray) target;
        metadata.Metadata decoded = null;
        int peekedBytes = 0;
        while (true) {
            try {
                if (false) {
                    throw (EOFException) null;
                }
                // Ten bytes are one tag header; reaching end of input ends the scan.
                input.peekFully(scratch.data, 0, 10, false);
            } catch (EOFException e) {
                break;
            }
            scratch.setPosition(0);
            // 4801587 is the "ID3" tag marker.
            if (scratch.readUnsignedInt24() != 4801587) {
                break;
            }
            // Steps over the two version bytes and one flags byte after the marker, leaving the
            // synchsafe size.
            scratch.skipBytes(3);
            // Each size byte carries 7 bits, so bytes 00 00 02 01 give 2*128+1 = 257.
            int frameLength = scratch.readSynchSafeInt();
            // Adds the 10-byte header, so a size of 257 gives a 267-byte tag.
            int tagLength = frameLength + 10;
            if (decoded == null) {
                // The decoder takes the complete tag, so the header and body are copied into one
                // array.
                byte[] tag = new byte[tagLength];
                System.arraycopy(scratch.data, 0, tag, 0, 10);
                input.peekFully(tag, 10, frameLength, false);
                decoded = new id3.Id3Decoder(framePredicate).decode(tagLength, tag);
            } else {
                // Later tags are skipped by moving the peek position, not decoded.
                input.advancePeekPosition(frameLength, false);
            }
            peekedBytes += tagLength;
        }
        // Resets the peek position and then advances past all tags; tags of 267 and 110 bytes
        // leave it at 377.
        input.peekBufferPosition = 0;
        input.advancePeekPosition(peekedBytes, false);
        return decoded;
    }

    /**
     * Compare-and-set loop that stores newState when the cache is uninitialized or a read error,
     * or when newState has a higher version than cached data. A Final cache is kept. Any other
     * state type throws NoWhenBranchMatchedException. The loop retries whenever another thread
     * changed the value between the read and updateState.
     */
    public void updateIfNewer(store.State newState) {
        jvm.RuntimeChecks.checkParameter("newState", newState);
        flow.StateFlowImpl stateFlow;
        Object update;
        Object current;
        do {
            stateFlow = (flow.StateFlowImpl) target;
            stateFlow.getClass();
            update = flowinternal.NullSymbol.NULL;
            current = flow.StateFlowImpl.STATE_UPDATER.get(stateFlow);
            // The NULL sentinel becomes null for the type checks below.
            if (current == update) {
                current = null;
            }
            store.State cached = (store.State) current;
            if (cached instanceof store.ReadException ? false : !jvm.RuntimeChecks.areEqual(cached, store.UnInitialized.INSTANCE)) {
                if (!(cached instanceof store.Data)) {
                    if (!(cached instanceof store.Final)) {
                        throw new NoWhenBranchMatchedException();
                    }
                } else {
                    int cachedVersion = cached.version;
                    // A cached version 3 is replaced by version 4, while equal versions keep the
                    // cache.
                    if (newState.version > cachedVersion) {
                        cached = newState;
                    }
                }
            } else {
                cached = newState;
            }
            // Restores the sentinel so updateState compares against the object actually stored.
            if (current == null) {
                current = update;
            }
            if (cached != null) {
                update = cached;
            }
        } while (!stateFlow.updateState(current, update));
    }

    @Override
    public ClipData getClip() {
        return ((ContentInfo) target).getClip();
    }

    @Override
    public entries.PhoneEntry getPhone() {
        PhoneParcel phone = ((BarcodeParcel) target).phone;
        if (phone != null) {
            return new entries.PhoneEntry(phone.number, phone.type);
        }
        return null;
    }

    @Override
    public int getFormat() {
        return ((BarcodeParcel) target).format;
    }

    @Override
    public void close() {
        ContentProviderClient client = (ContentProviderClient) target;
        if (client != null) {
            client.release();
        }
    }

    @Override
    public Object handleCorruption(CorruptionException exception) {
        return ((functions.UnaryFunction) (jvm.LambdaBase) target).invoke(exception);
    }

    @Override
    public boolean onMenuItemSelected(menu.MenuBuilder builder, MenuItem item) {
        widget.OnMenuItemClickListener listener = ((ActionMenuView) target).mOnMenuItemClickListener;
        return listener != null
                && ((Toolbar) ((DelegatingAdapter) listener).target).mOnMenuItemClickListener.onMenuItemClick(item);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String[] selectionArgs) {
        ContentProviderClient client = (ContentProviderClient) target;
        if (client == null) {
            return null;
        }
        try {
            return client.query(uri, projection, "query = ?", selectionArgs, null, null);
        } catch (RemoteException e) {
            Log.w("FontsProvider", "Unable to query the content provider", e);
            return null;
        }
    }

    @Override
    public loading.LoadErrorAction onLoadError(upstream.Loadable loadable, long elapsedRealtimeMs, long loadDurationMs,
            IOException error, int errorCount) {
        ((dash.TimeSyncCallback) target).mediaSource.onTimeSyncError(error);
        return upstream.LoadScheduler.DONT_RETRY;
    }

    @Override
    public entries.DriverLicenseEntry getDriverLicense() {
        // Copies the license fields in the entry constructor's order, or gives null without
        // license data.
        DriverLicenseParcel license = ((BarcodeParcel) target).driverLicense;
        if (license != null) {
            return new entries.DriverLicenseEntry(license.documentType, license.firstName, license.middleName,
                    license.lastName, license.gender, license.addressStreet, license.addressCity, license.addressState,
                    license.addressZip, license.licenseNumber, license.issueDate, license.expiryDate,
                    license.birthDate, license.issuingCountry);
        }
        return null;
    }

    @Override
    public String getRawValue() {
        return ((BarcodeParcel) target).rawValue;
    }

    @Override
    public void onMenuModeChange(menu.MenuBuilder builder) {
        menu.MenuModeCallback callback = ((ActionMenuView) target).mMenuBuilderCallback;
        if (callback != null) {
            callback.onMenuModeChange(builder);
        }
    }

    @Override
    public void notifyListener(Object listener) {
        switch (kind) {
            case 26:
                notifyLocationResult(listener);
                return;
            default:
                {
                    geolocator.LocationUpdateCallback callback = (geolocator.LocationUpdateCallback) listener;
                    ListenerRegistrationState state = ((locationapi.LocationRegistration) target).state;
                    com.google.android.gms.common.api.internal.ListenerKey key;
                    synchronized (state) {
                        state.registered = false;
                        key = (com.google.android.gms.common.api.internal.ListenerKey)
                                ((com.google.android.gms.common.api.internal.ListenerHolder) state.holder).listenerKey;
                    }
                    if (key != null) {
                        ((locationapi.ListenerClient) state.client).unregisterListener(key, 2441);
                    }
                    return;
                }
        }
    }

    @Override
    public void onLoadCanceled(upstream.Loadable loadable, long elapsedRealtimeMs, long loadDurationMs,
            boolean released) {}

    @Override
    public Rect getBoundingBox() {
        Point[] corners = ((BarcodeParcel) target).cornerPoints;
        if (corners != null) {
            int right = Integer.MIN_VALUE;
            int bottom = Integer.MIN_VALUE;
            int left = Integer.MAX_VALUE;
            int top = Integer.MAX_VALUE;
            for (int i = 0; i < corners.length; i++) {
                Point point = corners[i];
                left = Math.min(left, point.x);
                right = Math.max(right, point.x);
                top = Math.min(top, point.y);
                bottom = Math.max(bottom, point.y);
            }
            return new Rect(left, top, right, bottom);
        }
        return null;
    }

    @Override
    public void onLoadCompleted(upstream.Loadable loadable, long elapsedRealtimeMs, long loadDurationMs) {
        dash.TimeSyncCallback callback = (dash.TimeSyncCallback) target;
        boolean initialized;
        // The flag is read under the client's shared lock, so the value last written under that
        // lock is seen.
        synchronized (sntp.SntpClient.valueLock) {
            initialized = sntp.SntpClient.isInitialized;
        }
        if (!initialized) {
            IOException error = new IOException(new ConcurrentModificationException());
            callback.mediaSource.onTimeSyncError(error);
        } else {
            callback.onTimeSyncComplete();
        }
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) target).getFlags();
    }

    @Override
    public byte[] getRawBytes() {
        return ((BarcodeParcel) target).rawBytes;
    }

    @Override
    public String getDisplayValue() {
        return ((BarcodeParcel) target).displayValue;
    }

    @Override
    public DetailRecord getCalendarEvent() {
        CalendarEventParcel event = ((BarcodeParcel) target).calendarEvent;
        symbols.TaggedValue end = null;
        if (event != null) {
            CalendarDateTimeParcel startParcel = event.start;
            symbols.TaggedValue start;
            if (startParcel == null) {
                start = null;
            } else {
                String rawValue = startParcel.rawValue;
                start = new symbols.TaggedValue(rawValue, 2);
            }
            CalendarDateTimeParcel endParcel = event.end;
            if (endParcel != null) {
                String rawValue = endParcel.rawValue;
                end = new symbols.TaggedValue(rawValue, 2);
            }
            String organizer = event.organizer;
            String status = event.status;
            String summary = event.summary;
            String description = event.description;
            String location = event.location;
            return new DetailRecord(summary, description, location, organizer, status, start, end);
        }
        return null;
    }

    @Override
    public int getValueType() {
        return ((BarcodeParcel) target).valueType;
    }

    @Override
    public Point[] getCornerPoints() {
        return ((BarcodeParcel) target).cornerPoints;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 11:
                return "ContentInfoCompat{" + (ContentInfo) target + "}";
            default:
                return super.toString();
        }
    }

    @Override
    public entries.EmailEntry getEmail() {
        EmailParcel email = ((BarcodeParcel) target).email;
        if (email == null) {
            return null;
        }
        return new entries.EmailEntry(email.type, email.address, email.subject, email.body);
    }

    @Override
    public entries.GeoPointEntry getGeoPoint() {
        GeoPointParcel geoPoint = ((BarcodeParcel) target).geoPoint;
        if (geoPoint != null) {
            return new entries.GeoPointEntry(geoPoint.lat, geoPoint.lng);
        }
        return null;
    }

    @Override
    public pairs.TypedTextPair getUrl() {
        UrlBookmarkParcel url = ((BarcodeParcel) target).url;
        if (url != null) {
            return new pairs.TypedTextPair(3, url.title, url.url);
        }
        return null;
    }

    @Override
    public ContentInfo getWrapped() {
        return (ContentInfo) target;
    }

    @Override
    public pairs.TypedTextPair getSms() {
        SmsParcel sms = ((BarcodeParcel) target).sms;
        if (sms != null) {
            return new pairs.TypedTextPair(2, sms.message, sms.phoneNumber);
        }
        return null;
    }

    @Override
    public int getSource() {
        return ((ContentInfo) target).getSource();
    }

    /**
     * Kind 6 keeps only the manager; the key argument is not stored.
     */
    public DelegatingAdapter(com.google.android.gms.common.api.internal.ListenerManager manager,
            com.google.android.gms.common.api.internal.ListenerKey key) {
        kind = 6;
        target = manager;
    }

    /**
     * Kind 13 keeps the request that accept later writes into the binder call, and the api
     * argument is not stored.
     */
    public DelegatingAdapter(service.ServiceApi api, service.ServiceRequest request) {
        kind = 13;
        target = request;
    }

    /**
     * The caller must choose a kind that matches the type of the object given, since the methods
     * cast target by role.
     */
    public DelegatingAdapter(Object object, int kind) {
        this.kind = kind;
        target = object;
    }

    /**
     * Kind 4 keeps the options, and it registers a CallbackAdapter around this instance with the
     * host before returning.
     */
    public DelegatingAdapter(menu.MenuModeCallback host, config.MenuOptions options) {
        kind = 4;
        target = options;
        host.register(new hooks.CallbackAdapter(this));
    }

    /**
     * Kind 21 keeps the function that handleCorruption invokes.
     */
    public DelegatingAdapter(functions.UnaryFunction function) {
        kind = 21;
        target = (jvm.LambdaBase) function;
    }

    public DelegatingAdapter(boolean value) {
        kind = 25;
        target = new AtomicBoolean(value);
    }

    /**
     * Creates each kind's own starting state. Kind 14 gets a 10-byte scratch buffer for ID3
     * headers, 19 a counter at 0, and 20 a state flow starting uninitialized for getCurrentState
     * and updateIfNewer. Kind 28 leaves target null, and any other kind gets an ObservableValue.
     */
    public DelegatingAdapter(int kind) {
        this.kind = kind;
        switch (kind) {
            case 14:
                target = new bytes.ParsableByteArray(10);
                return;
            case 19:
                target = new AtomicInteger(0);
                return;
            case 20:
                {
                    store.UnInitialized initial = store.UnInitialized.INSTANCE;
                    target = new flow.StateFlowImpl(initial);
                    return;
                }
            case 28:
                return;
            default:
                target = new androidx.lifecycle.ObservableValue();
                new HashMap<>();
                return;
        }
    }

    /**
     * Kind 29 keeps the text field in a value holder.
     */
    public DelegatingAdapter(EditText text) {
        kind = 29;
        target = new holders.ValueHolder(text);
    }

    public DelegatingAdapter(Uri contentUri, ClipDescription description, Uri linkUri) {
        kind = 16;
        // API level 25 and later use the platform-backed implementation, and older levels use the
        // base version.
        if (Build.VERSION.SDK_INT >= 25) {
            target = new inputcontent.InputContentInfoApi25(contentUri, description, linkUri);
        } else {
            target = new content.InputContentInfoBase(contentUri, description, linkUri, 9);
        }
    }

    /**
     * Kind 7 acquires an unstable client, which is null when no provider matches the URI; query
     * and close both handle that.
     */
    public DelegatingAdapter(Context context, Uri uri) {
        kind = 7;
        target = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    /**
     * Kind 11 rejects a null ContentInfo here with NullPointerException.
     */
    public DelegatingAdapter(ContentInfo info) {
        kind = 11;
        info.getClass();
        target = (ContentInfo) info;
    }
}
