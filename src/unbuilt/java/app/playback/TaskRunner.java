/*
 * Deferred task that carries a target and two arguments and, when run, casts them to the types
 * expected by the branch that taskId selects. Each branch either updates shared state on the
 * target or hands the arguments to a static helper, an executor or a callback. The caller must
 * pair taskId with matching argument types, or the casts throw ClassCastException. All branches
 * run synchronously on the thread that calls run.
 */
package app.playback;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.D0_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.r0_2;
import androidx.fragment.app.w0_2;

import com.renvira.pisonetxlauncher.BoardSessionGuard;
import com.renvira.pisonetxlauncher.MainActivity;

import app.core.TaggedHolder;

import io.flutter.embedding.android.KeyEmbedderResponder;
import io.flutter.embedding.android.KeyboardMap;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.firebase.analytics.FlutterFirebaseAnalyticsPlugin;
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin;
import io.flutter.plugins.firebase.crashlytics.FlutterError;
import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import persistence.EventPersister;

import fonts.FontCallback;
import fonts.FontProvider;

import concurrency.SettableFuture;
import control.Consumer;
import control.Gate;

import adapters.Wrapper;
import callbacks.ResultCallback;
import capture.CaptureHolder;
import capture.CaptureSessionConfigurer;
import catalog.Controller;
import catalog.Event;
import catalog.Info;
import catalog.ItemHolder;
import catalog.ItemState;
import catalog.Registry;
import catalog.Table;
import collect.ElementList;
import collect.KeyList;
import collect.ListSource;
import config.FirebaseOptions;
import crash.CrashHandler;
import crash.CrashReporter;
import crash.CrashSession;
import emoji.EmojiInit;
import events.NonFatalEvent;
import executors.Executor;
import keys.KeyManager;
import keys.KeyParameters;
import media.MediaSource;
import messaging.ChannelHolder;
import messaging.LogLevel;
import provider.ProviderInfo;
import provider.ProviderListener;
import provider.ProviderLoader;
import requests.Request;
import results.ResultHolder;
import serialization.KeySerialization;
import session.SessionState;
import tasks.FutureRunnable;

/** Runs one of several deferred tasks, selected by {@code taskId}. */
public final class TaskRunner implements Runnable {
    /**
     * Values 0 to 16 select a numbered branch; any other value falls to the default branch, which
     * configures a camera capture session.
     */
    public final int taskId;
    /**
     * The meaning of target, firstArg and secondArg depends on the branch; for example, target is
     * a Gate in branches 1 and 2.
     */
    public final Object target;
    public final Object firstArg;
    public final Object secondArg;

    public TaskRunner(Object target, Object firstArg, Object secondArg, int taskId) {
        this.taskId = taskId;
        this.target = target;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    /** @noinspection unchecked */
    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                SessionHolder holder = (SessionHolder) this.target;
                // The getClass calls here and in later branches only force a NullPointerException
                // early if the object is null.
                holder.getClass();
                // Branch 0 copies the source's values into the key serialization state, resolves
                // it once, then applies a snapshot from the key manager.
                ListSource source = (ListSource) this.firstArg;
                ElementList items = source.values();
                SessionState state = holder.state;
                KeyManager km = state.keyManager;
                km.getClass();

                KeySerialization ks = state.keySerialization;
                ks.getClass();
                ks.list = KeyList.copyOf(items);

                // For an empty list, first and requested keep their earlier values and secondArg
                // is never read.
                if (!items.isEmpty()) {
                    ks.first = (MediaSource) items.get(0);
                    MediaSource item = (MediaSource) this.secondArg;
                    item.getClass();
                    ks.requested = item;
                }

                // Resolution happens only while resolved is still null, so later runs keep the
                // first result even if the list has changed.
                if (ks.resolved == null) {
                    ks.resolved = KeySerialization.resolve(km, (KeyList) ks.list, (MediaSource) ks.first, (KeyParameters) ks.parameters);
                }

                // The key manager must be a KeyManagerImpl for the snapshot call; any other
                // implementation fails this cast.
                KeyManagerImpl impl = (KeyManagerImpl) km;
                ks.apply(impl.snapshot());
                break;
            case 1:
                Gate target = (Gate) this.target;
                // Exactly one of the two runnables runs, chosen by the gate's enabled flag at this
                // moment.
                if (target.enabled) {
                    Runnable yes = (Runnable) this.firstArg;
                    yes.run();
                } else {
                    Runnable no = (Runnable) this.secondArg;
                    no.run();
                }
                break;
            case 2:
                Request request = (Request) this.firstArg;
                SettableFuture future = (SettableFuture) this.secondArg;
                Gate gate = (Gate) this.target;
                gate.getClass();
                // Success completes the future with null, and a RuntimeException completes it
                // exceptionally; other throwables propagate out of run and leave the future unset.
                try {
                    gate.processor.process(request);
                    future.set(null);
                } catch (RuntimeException ex) {
                    future.setException(ex);
                }
                break;
            case 3:
                TaggedHolder holder1 = (TaggedHolder) this.target;
                Consumer consumer = (Consumer) this.firstArg;
                Map.Entry entry = (Map.Entry) this.secondArg;
                holder1.linkConsumer(consumer, entry);
                break;
            case 4:
                Controller controller = (Controller) this.target;
                Wrapper wrapper = controller.wrapper;
                // Branch 4 names the wrapped item, records the event's info under the event's key
                // when info is present, and refreshes the item state either way.
                String name = (String) this.firstArg;

                ItemHolder itemHolder = (ItemHolder) wrapper.holder;
                itemHolder.name = name;

                Event event = (Event) this.secondArg;
                Info info = event.getInfo();
                ItemState itemState = itemHolder.state;

                if (info != null) {
                    Registry registry = itemState.registry;
                    int key = event.getKey();
                    Integer keyInt = key;

                    Table table = registry.table;
                    java.util.Map map = table.entries;
                    // Map.put replaces any info already stored under the same key, so a repeated
                    // key keeps only the latest info.
                    map.put(keyInt, info);
                    itemState.ready = true;
                }

                itemState.refresh();
                break;
            case 5:
                ResultHolder resultHolder = (ResultHolder) this.firstArg;
                SettableFuture future2 = (SettableFuture) this.secondArg;
                Executor executor = (Executor) this.target;
                // The result holder and future are wrapped and passed to the executor, so that
                // work runs wherever the executor schedules it rather than inside this run call.
                FutureRunnable runnable = new FutureRunnable(23, resultHolder, future2);
                executor.execute(runnable);
                break;
            case 6:
                ViewGroup container = (ViewGroup) this.target;
                androidx.fragment.app.e_2 holder2 = (androidx.fragment.app.e_2) this.secondArg;
                View view = (View) this.firstArg;
                // The view transition for firstArg is ended on the container before the callback
                // chain on secondArg is invoked with secondArg itself.
                container.endViewTransition(view);
                holder2.c.a.c(holder2);
                break;
            case 7:
                androidx.fragment.app.n_2 transitionState = (androidx.fragment.app.n_2) this.secondArg;
                D0_2 inHolder = (D0_2) this.target;
                Fragment inFrag = inHolder.c;
                D0_2 outHolder = (D0_2) this.firstArg;
                Fragment outFrag = outHolder.c;
                w0_2 trans = r0_2.a;
                // When the flag on secondArg is set, the fragment held by firstArg is asked for
                // its enter transition callback; otherwise the fragment held by target is asked.
                if (transitionState.o) {
                    outFrag.getEnterTransitionCallback();
                } else {
                    inFrag.getEnterTransitionCallback();
                }
                break;
            case 8:
                Context context = (Context) this.target;
                String imei = (String) this.firstArg;
                String exemptKey = (String) this.secondArg;
                AtomicBoolean flag = BoardSessionGuard.probeInFlight;
                try {
                    AtomicBoolean flag2 = BoardSessionGuard.probeInFlight;
                    // Failures are logged and swallowed, so an exception from monitoring never
                    // escapes run.
                    BoardSessionGuard.monitorEsp32Link(context, imei, exemptKey);
                } catch (Exception e) {
                    Log.e("BoardSessionGuard", "detectEsp32Disconnect worker failed: " + e.getMessage());
                } finally {
                    // The finally block clears the shared probeInFlight flag whether monitoring
                    // returns normally or throws.
                    flag.set(false);
                }
                break;
            case 9:
                MainActivity activity = (MainActivity) this.target;
                String path = (String) this.firstArg;
                MethodChannel.Result reply = (MethodChannel.Result) this.secondArg;
                MainActivity.replySafPermission(activity, path, reply);
                break;
            case 10:
                ChannelHolder holder4 = (ChannelHolder) this.target;
                io.flutter.plugin.common.MethodChannel channel = holder4.channel;
                String method = (String) this.firstArg;
                // A null channel is treated as closed: the method name is logged as a warning and
                // the argument map is never read.
                if (channel != null) {
                    HashMap args = (HashMap) this.secondArg;
                    channel.invokeMethod(method, args);
                } else {
                    LogLevel level = LogLevel.WARNING;
                    holder4.log(level, "invokeMethodUIThread: tried to call method on closed channel: " + method);
                }
                break;
            case 11:
                KeyEmbedderResponder responder = (KeyEmbedderResponder) this.target;
                KeyboardMap.KeyPair pair = (KeyboardMap.KeyPair) this.firstArg;
                KeyEvent event2 = (KeyEvent) this.secondArg;
                // Branches 11 to 14 only forward to static helpers; note that branch 14 takes the
                // callback from firstArg and the options from secondArg, the reverse of branch 13.
                KeyEmbedderResponder.a(responder, pair, event2);
                break;
            case 12:
                FlutterFirebaseAnalyticsPlugin plugin = (FlutterFirebaseAnalyticsPlugin) this.target;
                String name2 = (String) this.firstArg;
                ResultCallback callback3 = (ResultCallback) this.secondArg;
                FlutterFirebaseAnalyticsPlugin.d(plugin, name2, callback3);
                break;
            case 13:
                FlutterFirebaseCorePlugin corePlugin = (FlutterFirebaseCorePlugin) this.target;
                FirebaseOptions options = (FirebaseOptions) this.firstArg;
                ResultCallback callback2 = (ResultCallback) this.secondArg;
                FlutterFirebaseCorePlugin.h(corePlugin, options, callback2);
                break;
            case 14:
                FlutterFirebaseCrashlyticsPlugin crashPlugin = (FlutterFirebaseCrashlyticsPlugin) this.target;
                ResultCallback callback1 = (ResultCallback) this.firstArg;
                FirebaseOptions options2 = (FirebaseOptions) this.secondArg;
                FlutterFirebaseCrashlyticsPlugin.e(crashPlugin, callback1, options2);
                break;
            case 15:
                CrashHandler handler = (CrashHandler) this.target;
                CrashReporter reporter = handler.reporter;
                Thread currentThread = Thread.currentThread();
                reporter.getClass();
                long now = System.currentTimeMillis();
                // The event time is in whole seconds, for example 1,234,567 ms gives 1234.
                long secs = now / 1000;
                CrashSession activeSession = reporter.session;
                // Recording proceeds when there is no session object or its session has not
                // finished; once finished, the error is dropped without logging.
                if (activeSession == null || !activeSession.finished.get()) {
                    String sessionId = reporter.currentSessionId();
                    // Without an open session id, the error is only logged as a warning and is not
                    // persisted.
                    if (sessionId == null) {
                        String msg = "Tried to write a non-fatal exception while no session was open.";
                        Log.w("FirebaseCrashlytics", msg, null);
                    } else {
                        String errorType = "error";
                        Map attributes = (Map) this.secondArg;
                        NonFatalEvent event3 = new NonFatalEvent(sessionId, secs, attributes);
                        EventPersister persister = reporter.persister;
                        persister.getClass();
                        String msg2 = "Persisting non-fatal event for session ".concat(sessionId);
                        // Level 2 is Log.VERBOSE, so the persisting message is written only when
                        // verbose logging is enabled for this tag.
                        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                            Log.v("FirebaseCrashlytics", msg2, null);
                        }
                        FlutterError error = (FlutterError) this.firstArg;
                        boolean fatal = false;
                        // The error is stored as a non-fatal event of type "error", attributed to
                        // the thread running this task, with the attributes map from secondArg.
                        persister.persistNonFatal(error, currentThread, errorType, event3, fatal);
                    }
                }
                break;
            case 16:
                EmojiInit init = (EmojiInit) this.target;
                FontCallback callback0 = (FontCallback) this.firstArg;
                ThreadPoolExecutor executor0 = (ThreadPoolExecutor) this.secondArg;
                init.getClass();
                try {
                    ProviderInfo providerInfo = FontProvider.findProvider(init.context);
                    // A missing provider raises an exception that the catch below turns into a
                    // failure callback.
                    if (providerInfo == null) {
                        String msg3 = "EmojiCompat font provider not available on this device.";
                        throw new RuntimeException(msg3);
                    }
                    ProviderLoader loader = (ProviderLoader) providerInfo.provider;
                    Object lock = loader.lock;
                    // The executor is set under the loader's lock, before load is called, so the
                    // loader holds it by the time loading starts.
                    synchronized (lock) {
                        loader.executor = executor0;
                    }
                    ProviderListener listener = new ProviderListener(callback0, executor0);
                    providerInfo.provider.load(listener);
                } catch (Throwable ex) {
                    callback0.onFailure(ex);
                    executor0.shutdown();
                }
                break;
            default:
                CaptureHolder captureHolder = (CaptureHolder) this.target;
                // The default branch configures the capture session in firstArg with the surface
                // in secondArg, using the holder's configuration.
                CaptureSessionConfigurer.configure(captureHolder.config, (CameraCaptureSession) this.firstArg, (Surface) this.secondArg);
                break;
        }

    }
}
