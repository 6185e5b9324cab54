/*
 * A single adapter whose int type selects the role it plays, with target holding that role's
 * object; most methods cast target to the type they expect, so calling one on an instance built
 * for another role throws ClassCastException or fails on a null target. The constructors set type
 * and target: 15 is a consent map, 9 a TextView helper, 6 a settings cache file, 12 a camera
 * device wrapper chosen by SDK level, and 16 and 17 measurement callbacks or host. The methods
 * cover a remote parcel call, JSON encoding, camera output sizes, loading and parsing cached
 * settings, menu and toolbar callbacks, a location availability check, consent map edits, event
 * logging, listener registration and delayed menu scheduling on a Handler. Only toString and
 * logEvent branch on type; the other methods trust the caller to pick the matching role.
 */
package app.adapters;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.NetworkOnMainThreadException;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.Size;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.internal.measurement.c0_2;
import com.google.android.gms.internal.measurement.m0_2;
import com.google.android.gms.internal.measurement.p0;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.C0_2;
import com.google.android.gms.location.LocationAvailability;

import j$.util.Objects;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.EventListener;
import camera.CameraDeviceApi23;
import camera.CameraDeviceApi24;
import camera.CameraDeviceApi28;
import camerabase.CameraDeviceBase;
import common.LocationUpdatesClient;
import common.V3JsonTransform;
import encoders.JsonDataEncoder;
import encoders.JsonEncoderContext;
import errors.ErrorCallback;
import errors.ErrorCode;
import executors.HandlerWrapper;
import measurement.AppMeasurementService;
import measurement.ConsentStatus;
import measurement.ConsentType;
import measurement.MeasurementCallbacks;
import measurement.MeasurementHost;
import measurement.MeasurementLogger;
import remote.ParcelHelper;
import remote.RemoteClient;
import remote.RemoteService;
import remote.ResultCallback;
import reporting.StreamUtils;
import request.RequestOptions;
import service.ServiceClient;
import settings.Settings;
import settings.SettingsJsonTransform;
import shared.ArrayPool;
import storage.Loader;
import tasks.TaskResultHolder;
import text.TextViewHelper;
import viewhelpers.MenuContributor;
import widget.MenuBuilder;
import widget.MenuHoverListener;
import widget.ScrollStateListener;

public class MultiAdapter
        implements
        MenuHoverListener,
        MenuPresenter,
        ScrollStateListener,
        MenuCallback,
        com.google.android.gms.common.api.internal.m_2,
        com.google.android.gms.common.api.internal.i_2{

    // Selects which role this instance plays; decides how target is interpreted.
    public final int type;
    public Object target;

    /**
     * No check ties target to type; the caller must pass an object matching the casts the chosen
     * role's methods perform.
     */
    public MultiAdapter(Object target, int type) {
        this.type=type;
        this.target = target;
    }
    /**
     * Only type 15 gets a target here; any other type leaves target null.
     */
    public MultiAdapter(int type) {
        this.type=type;
        switch(type){
            case 15:
                // EnumMap keeps ConsentType enum order, which toString relies on to emit codes in
                // a fixed sequence.
                this.target = new EnumMap<>(ConsentType.class);
                break;
        }
    }
    /**
     * Entries are copied into a new map, so later puts through this adapter do not touch the
     * caller's map.
     */
    public MultiAdapter(EnumMap initialConsent) {
        this.type=15;
        EnumMap<ConsentType, ConsentStatus> consent = new EnumMap<>(ConsentType.class);
        this.target = consent;
        consent.putAll(initialConsent);
    }
    public MultiAdapter(TextView view) {
        this.type=9;
        this.target = new TextViewHelper(view);
    }
    public MultiAdapter(Loader loader) {
        this.type=6;
        // The file is only built here, not read; loadCachedSettings opens it later and handles its
        // absence.
        this.target = new File((File) loader.filesDir, "com.crashlytics.settings.json");
    }
    /**
     * Picks the newest wrapper the running SDK supports, e.g. SDK 26 gets CameraDeviceApi24 and
     * SDK 22 gets CameraDeviceBase; only the 28+ path null-checks the device and passes null
     * instead of a HandlerWrapper.
     */
    public MultiAdapter(CameraDevice cameraDevice, Handler handler) {
        this.type=12;
        if (Build.VERSION.SDK_INT >= 28) {
            this.target = new CameraDeviceApi28((CameraDevice) java.util.Objects.requireNonNull(cameraDevice), null);
            return;
        }
        if (Build.VERSION.SDK_INT >= 24) {
            this.target = new CameraDeviceApi24(cameraDevice, new HandlerWrapper(handler, 5));
            return;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            this.target = new CameraDeviceApi23(cameraDevice, new HandlerWrapper(handler, 5));
            return;
        }

        this.target= new CameraDeviceBase(cameraDevice, new HandlerWrapper(handler, 5));
    }
    /**
     * Failing fast here surfaces a null host at construction rather than at the first logEvent.
     */
    public MultiAdapter(MeasurementHost host) {
        this.type=17;
        Objects.requireNonNull(host);
        this.target = host;
    }

    public MultiAdapter(MeasurementCallbacks loader) {
        this.type=16;
        Objects.requireNonNull(loader);
        this.target = loader;
    }

    /**
     * The parcel from L is filled in a fixed order (request options, the callback binder wrapping
     * the task holder, then a null string) and sent through N with code 63; the reader must
     * consume the fields in the same order.
     */
    @Override
    public void F(Object only, Object client){
        ServiceClient callback =(RemoteClient)only;
        TaskResultHolder taskCompletionSource=(TaskResultHolder)client;
        RequestOptions messageOptions = (RequestOptions) this.target;
        com.google.android.gms.internal.measurement.x_2 clientService = (RemoteService) callback.getService();
        ResultCallback messageCallback =  new ResultCallback(0,taskCompletionSource);
        Parcel parcel = clientService.L();
        ParcelHelper.writeValue(parcel, messageOptions);
        parcel.writeStrongBinder(messageCallback);
        parcel.writeString(null);
        clientService.N(parcel,63);
    }

    /**
     * A fresh context is built per call from the encoder's settings, so calls share no writer
     * state.
     */
    public String encode(Object value){
        StringWriter writer = new StringWriter();
        try {
            JsonDataEncoder encoder = (JsonDataEncoder) this.target;
            JsonEncoderContext context = new JsonEncoderContext(writer, encoder.objectEncoders, encoder.valueEncoders, encoder.fallbackEncoder, encoder.ignoreNullValues);
            context.add(value);
            context.close();
            // Flushing pushes any buffered JSON into the StringWriter before its text is read.
            context.jsonWriter.flush();
        } catch (IOException e) {
            // on failure the text written so far is returned
        }
        return writer.toString();
    }

    /**
     * ImageFormat.PRIVATE is answered with the sizes listed for SurfaceTexture outputs; any other
     * format is queried by its int value.
     */
    public Size[] getOutputSizes(int format){
        StreamConfigurationMap map = (StreamConfigurationMap) this.target;
        if (format == ImageFormat.PRIVATE) {
            return map.getOutputSizes(SurfaceTexture.class);
        }
        return map.getOutputSizes(format);

    }
    /**
     * Only settings_version 3 gets V3JsonTransform; any other value, say 2, is logged and falls
     * back to ArrayPool(20). getInt throws JSONException when the key is missing or not numeric.
     */
    public Settings parseSettings(JSONObject jsonObject) throws JSONException {
        SettingsJsonTransform settingsJsonTransform;
        int settingsVersion = jsonObject.getInt("settings_version");
        switch (settingsVersion) {
            case 3:
                settingsJsonTransform = new V3JsonTransform(20);
                break;
            default:
                Log.e("FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version " + settingsVersion + ". Using default settings values.", null);
                settingsJsonTransform = new ArrayPool(20);
                break;
        }
        return settingsJsonTransform.buildFromJson((ArrayPool) this.target, jsonObject);

    }
    /**
     * Returns the cached settings JSON, or null when the file is missing or cannot be read or
     * parsed; the stream is closed on every exit path. The log calls are gated on DEBUG (3) and
     * VERBOSE (2).
     */
    public JSONObject loadCachedSettings() {
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
          Log.d("FirebaseCrashlytics", "Checking for cached settings...", null);
        }
        FileInputStream fileInputStream = null;
        try {
          try {
            File settingsFile = (File) this.target;
            if (!settingsFile.exists()) {
              if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", "Settings file does not exist.", null);
              }
              StreamUtils.closeQuietly(null, "Error while closing settings cache file.");
              return null;
            }
            fileInputStream = new FileInputStream(settingsFile);
            // readFully takes the whole file; malformed JSON throws here and is caught below,
            // giving null.
            JSONObject jSONObject = new JSONObject(StreamUtils.readFully(fileInputStream));
            StreamUtils.closeQuietly(fileInputStream, "Error while closing settings cache file.");
            return jSONObject;
          } catch (Exception e) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e);
            StreamUtils.closeQuietly(fileInputStream, "Error while closing settings cache file.");
            return null;
          }
        } catch (Throwable th) {
          StreamUtils.closeQuietly(fileInputStream, "Error while closing settings cache file.");
          throw th;
        }
    }

    @Override
    public void onItemChecked(MenuItemImpl menuItemImpl, boolean z) {
        if (menuItemImpl instanceof MenuItemHolder) {
          ((MenuItemHolder) menuItemImpl).parentMenu.getRootMenu().close(false);
        }
        MenuPresenter presenter = ((MenuBuilder) this.target).callback;
        if (presenter != null) {
          presenter.onItemChecked(menuItemImpl, z);
        }

    }
    /**
     * These scroll and state events are accepted and ignored in every role.
     */
    @Override
    public void onStateChanged(int i){

    }
    @Override
    public void onScrollStateChanged(int i){

    }
    @Override
    public void onPageScrolled(int i, float f){

    }
    /**
     * Never consumes the click; getClass only forces a NullPointerException when target is null.
     */
    @Override
    public boolean onMenuItemClick(MenuItemImpl menuItemImpl, MenuItem menuItem){
        Toolbar toolbar = (Toolbar) this.target;
        toolbar.getClass();
        return false;
    }
    /**
     * Contributors are notified only while the toolbar's menu builder is absent or not showing;
     * each one must be a Y_2, or the cast throws.
     */
    @Override
    public void onMenuClosed(MenuItemImpl menuItem){
        Toolbar toolbar = (Toolbar) this.target;

    MenuBuilder menuBuilder = toolbar.W.s0;
    if (menuBuilder == null || !menuBuilder.isMenuShowing()) {
      Iterator it = toolbar.F0.b.iterator();
      while (it.hasNext()) {
        ((androidx.fragment.app.Y_2) ((MenuContributor) it.next())).a.t(menuItem);
      }
    }
    }


    /**
     * The builder's root menu is refused outright; any other item must be a MenuItemHolder, and
     * the answer comes from the callback, false when none is set.
     */
    @Override
    public boolean onPrepareMenu(MenuItemImpl menuItemImpl){
        MenuBuilder menuBuilder = (MenuBuilder) this.target;
        if (menuItemImpl == menuBuilder.menu) {
          return false;
        }
        ((MenuItemHolder) menuItemImpl).item.getClass();
        menuBuilder.getClass();
        MenuPresenter presenter = menuBuilder.callback;
        return presenter != null ? presenter.onPrepareMenu(menuItemImpl) : false;

    }

    /**
     * Runs under the client's lock; the disabled error is reported only when avail.Z is at least
     * 1000 and C0_2.a(context) returns false, and only if an errorCallback is set. With Z at 500
     * nothing happens.
     */
    @Override
    public void k(Object clientObject){
        LocationUpdatesClient client = (LocationUpdatesClient) clientObject;
        LocationAvailability avail = (LocationAvailability) this.target;
        synchronized (client) {
            boolean belowThreshold = avail.Z < 1000;
            if (!belowThreshold) {
                client.manager.getClass();
                if (!C0_2.a(client.context)) {
                    ErrorCallback callback = client.manager.errorCallback;
                    if (callback != null) {
                        callback.onError(ErrorCode.locationServicesDisabled);
                    }
                }
            }
        }
    }

    /**
     * The item is the token scheduleNext posts with, so this cancels only that item's pending
     * task.
     */
    @Override
    public void removeCallbacks(MenuItemImpl menuItemImpl, MenuEvent menuEvent){
        ((MenuHandlerHost) this.target).handler.removeCallbacksAndMessages(menuItemImpl);
    }

    /**
     * Maps int codes to statuses: -30 TCF, -20 API, -10 MANIFEST, 0 API, 30 INITIALIZATION;
     * anything else, e.g. 15, becomes UNSET. Both -20 and 0 map to API.
     */
    public void setConsentFromStatus(ConsentType consentType, int status) {
        ((EnumMap) this.target).put(consentType, status != -30 ?
                                status != -20 ?
                                status != -10 ?
                                status != 0? status != 30 ?
                                  ConsentStatus.UNSET :
                                  ConsentStatus.INITIALIZATION : ConsentStatus.API :
                                    ConsentStatus.MANIFEST :
                                      ConsentStatus.API :
                                        ConsentStatus.TCF);
    }
    /**
     * Replaces any status already stored for this type.
     */
    public void putConsent(ConsentType consentType, ConsentStatus consentStatus) {
        ((EnumMap) this.target).put(consentType, consentStatus);
    }
    /**
     * TextUtils.isEmpty treats null and "" alike. Type 16 logs an empty appId as an "_err" event
     * from origin "auto" and rejects a non-empty one. Every other type treats target as
     * MeasurementHost, logs the empty case as an error and hands the non-empty case to the host's
     * worker.
     */
    public void logEvent(String appId, String name, Bundle bundle) {
        switch (this.type) {
            case 16:
              if (TextUtils.isEmpty(appId)) {
                Object obj = this.target;
                ((AppMeasurementService) ((MeasurementCallbacks) obj).host).clock.getClass();
                ((MeasurementCallbacks) obj).logEventInternal("auto", "_err", bundle, true, true, System.currentTimeMillis());
                break;
              } else {
                ((MeasurementCallbacks) this.target).getClass();
                throw new IllegalStateException("Unexpected call on client side");
              }
            default:
                if (TextUtils.isEmpty(appId)) {
                AppMeasurementService appMeasurementService = ((MeasurementHost) this.target).service;
                // With no service yet attached, the missing appId is silently dropped.
                if (appMeasurementService != null) {
                    MeasurementLogger logger = appMeasurementService.logger;
                    AppMeasurementService.checkReady(logger);
                    logger.errorChannel.log("AppId not known when logging event", name);
                }
                break;
                } else {
                ((MeasurementHost) this.target).getWorker().execute(new DeferredRunnable(this, appId, name, bundle));
                break;
                }
        }

    }
    /**
     * A listener equal to one already in the list is rejected with a warning, so each is wrapped
     * at most once. The new pair is added under the list's lock. Direct registration through sdk.f
     * is tried only when f is set; if f is null or that call throws one of the listed exceptions,
     * the wrapper is handed to sdk.a instead.
     */
    public void registerEventListener(EventListener listener) {
        p0 sdk = (p0) this.target;
        sdk.getClass();
        ArrayList arrayList = sdk.c;
        m0_2 wrapper;
        synchronized (arrayList) {
          for (int i = 0; i < arrayList.size(); i++) {
            if (listener.equals(((Pair) arrayList.get(i)).first)) {
              Log.w("FA", "OnEventListener already registered.");
              return;
            }
          }
          wrapper = new m0_2(listener);
          arrayList.add(new Pair(listener, wrapper));
        }
        if (sdk.f != null) {
          try {
            sdk.f.registerOnMeasurementEventListener(wrapper);
            // Returning here skips the fallback, so a successful listener is registered only once.
            return;
          } catch (RemoteException | BadParcelableException | IllegalArgumentException | IllegalStateException | NetworkOnMainThreadException | NullPointerException | SecurityException | UnsupportedOperationException e) {
            Log.w("FA", "Failed to register event listener on calling thread. Trying again on the dynamite thread.");
          }
        }
        sdk.a(new c0_2(sdk, wrapper));

    }

    /**
     * Passing null clears all pending work on the handler, not just this item's, before anything
     * new is scheduled.
     */
    @Override
    public void scheduleNext(MenuItemImpl menuItemImpl, MenuEvent menuEvent){
        MenuHandlerHost menuHandlerHost = (MenuHandlerHost) this.target;
        menuHandlerHost.handler.removeCallbacksAndMessages(null);
        List<ListEntry> list= menuHandlerHost.entries;
        int findIndex = -1;
        int i = 0;
        // Items are matched by identity, not equals; the first match wins.
        while (true) {
          if (i >= list.size()) {
            break;
          } else if (menuItemImpl == ((ListEntry) list.get(i)).item) {
            findIndex = i;
            break;
          } else {
            i++;
          }
        }
        // An unknown item schedules nothing, though pending work has already been cleared. With
        // three entries and the item at index 2, the next entry is null.
        if (findIndex != -1) {
          ListEntry listEntry = findIndex + 1 < list.size() ? (ListEntry) list.get(findIndex + 1) : null;
          DeferredRunnable task = new DeferredRunnable(this, listEntry, menuEvent, menuItemImpl, 0);
          // The task runs 200 ms after now on the uptime clock, which excludes deep sleep, and
          // uses the item as its token so removeCallbacks can cancel it.
          long j = 200 + SystemClock.uptimeMillis();
          MenuHandlerHost menuHandlerHost2 = (MenuHandlerHost) this.target;
          menuHandlerHost2.handler.postAtTime(task, menuItemImpl, j);
        }
    }

    @Override
    public String toString() {
        switch (this.type) {
            case 15:
            // The output is "1" followed by one code per ConsentType in enum order, with a missing
            // entry written as UNSET's code, so two unset types give "1" plus UNSET's code twice.
            StringBuilder sb = new StringBuilder("1");
            for (ConsentType consentType : ConsentType.values()) {
              ConsentStatus consentStatus = (ConsentStatus) ((EnumMap) this.target).get(consentType);
              if (consentStatus == null) {
                consentStatus = ConsentStatus.UNSET;
              }
              sb.append(consentStatus.code());
            }
            return sb.toString();
            default:
                return super.toString();
        }
    }

}
