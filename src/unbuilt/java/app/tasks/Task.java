/*
 * A single Runnable that carries one of many unrelated small jobs, chosen by the integer kind
 * fixed at construction and applied to the target object, which run casts to the type that branch
 * expects. Most constructors fix the kind themselves; the (Object, int) constructor lets the
 * caller pick it, as ListenerWrapper does with kind 0. The jobs range from draining a
 * SequentialExecutor queue and delivering LiveData values, through view work such as scrollbar
 * fading, item animation, list auto-scroll and soft-input requests, to measurement work such as
 * handling an app going to the background and bringing up the upload components. A target of the
 * wrong type for its kind fails with ClassCastException when run.
 */
package app.tasks;

import app.playback.LongPreference;

import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaCodec;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.internal.measurement.F1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.C0_2;
import com.google.android.gms.measurement.internal.zzw;

import j$.util.Objects;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

import actions.ScheduledAction;
import apicalls.ApiCallback;
import autoscroll.ListAutoScroller;
import autoscroll.ScrollRamp;
import checks.Assert;
import clients.ApiClient;
import dispatch.ClearableRef;
import drawables.SwitchingDrawable;
import encoding.EncoderController;
import encoding.MediaSession;
import executor.Dispatcher;
import executor.SequentialExecutor;
import executor.WorkerState;
import holders.TaggedHolder;
import keys.KeyMaterial;
import markers.InitMarker;
import recycler.PendingItemAnimator;
import recycler.ScrollbarFader;
import relay.CancelableTask;
import relay.ForwardingRunnable;
import session.SessionRecorder;
import status.ConnectionStatus;
import support.Casts;
import views.ViewHelper;
import widgets.DropDownList;
import widgets.OverflowPresenter;

import app.measurement.AppMeasurementService;
import app.measurement.BackgroundEvent;
import app.measurement.BackgroundTracker;
import app.measurement.CallbacksTask;
import app.measurement.ConfigFlag;
import app.measurement.ConfigFlags;
import app.measurement.ConfigSource;
import app.measurement.ConsentSettings;
import app.measurement.ConsentTask;
import app.measurement.DelayedTask;
import app.measurement.EventSender;
import app.measurement.MeasurementCallbacks;
import app.measurement.MeasurementConfig;
import app.measurement.MeasurementHelper;
import app.measurement.MeasurementHost;
import app.measurement.MeasurementLogger;
import app.measurement.MeasurementPrefs;
import app.measurement.MetadataTask;
import app.measurement.Scheduler;
import app.measurement.ServiceBinding;
import app.measurement.SessionTimer;
import app.measurement.UploadCoordinator;
import app.measurement.UploadDatabase;
import app.measurement.UploadObserver;
import app.measurement.UploadResolver;
import app.measurement.UploadSerializer;
import app.measurement.UploadSettings;
import app.measurement.UploadTrigger;

public final class Task implements Runnable {
    /**
     * Selects the branch of run; kinds 0 to 27 have their own case and every other value falls to
     * the default branch.
     */
    public final int kind;
    /**
     * The object the chosen branch acts on; it is held as Object and cast in run, so its type must
     * match the kind.
     */
    public final Object target;

    /**
     * Fixes kind 12 and keeps only the callback as the target.
     */
    public Task(com.google.android.gms.common.api.internal.o_2 apiCall, ApiCallback callback) {
        this.kind = 12;
        this.target = callback;
    }

    /**
     * Fixes kind 13 with the key material as the target.
     */
    public Task(KeyMaterial keyMaterial, int i) {
		this.kind = 13;
		this.target = keyMaterial;
	}

	/**
	 * General form where the caller supplies the kind directly; for example ListenerWrapper passes
	 * itself with 0 so that run notifies its ResultNotifier.
	 */
	public Task(Object obj, int i) {
		this.kind = i;
		this.target = obj;
	}

	/**
	 * The null checks in this and the next two constructors fail when the Task is built, before it
	 * is queued, instead of later inside run.
	 */
	public Task(UploadTrigger trigger, boolean z) {
		this.kind = 22;
		Objects.requireNonNull(trigger);
		this.target = trigger;
	}

	public Task(ServiceBinding binding) {
		this.kind = 23;
		Objects.requireNonNull(binding);
		this.target = binding;
	}

	public Task(MeasurementHost host, InitMarker marker) {
		this.kind = 26;
		Objects.requireNonNull(host);
		this.target = host;
	}

    /**
     * Runs drainQueue for kind 2. RuntimeExceptions from queued runnables are caught inside the
     * loop, so only an Error reaches this handler; it puts the executor back to IDLE under the
     * queue lock so a later drain is not turned away by a stale RUNNING state, then rethrows.
     */
    private final void drainOrReset() {
        try {
            drainQueue();
        } catch (Error e) {
            synchronized (((SequentialExecutor) this.target).queue) {
                ((SequentialExecutor) this.target).state = WorkerState.IDLE;
            }
            throw e;
        }
    }

    /**
     * Runs for kind 8. The pending value is read and replaced with NOT_SET as one step under
     * mDataLock, so only the latest value stored before the swap is delivered; setValue is then
     * called outside the lock.
     */
    private final void resetCallback() {
        Object pendingValue;
        synchronized (((LiveData) this.target).mDataLock) {
            pendingValue = ((LiveData) this.target).mPendingData;
            ((LiveData) this.target).mPendingData = LiveData.NOT_SET;
        }
        ((LiveData) this.target).setValue(pendingValue);
    }

    /**
     * Worker loop of the sequential executor: one call claims the RUNNING state and then takes
     * queued runnables one at a time until the queue is empty.
     */
    public void drainQueue() {
        boolean workerStarted = false;
        boolean interrupted = false;
        try {
            while (true) {
                Runnable runnable;
                synchronized (((SequentialExecutor) this.target).queue) {
                    // The claim happens once per call: if another worker already holds RUNNING
                    // this call returns at once, otherwise it bumps runCount and becomes the
                    // worker.
                    if (!workerStarted) {
                        SequentialExecutor executor = (SequentialExecutor) this.target;
                        WorkerState state = executor.state;
                        WorkerState running = WorkerState.RUNNING;
                        if (state == running) {
                            return;
                        }
                        executor.runCount += 1L;
                        executor.state = running;
                        workerStarted = true;
                    }
                    // Example: with queue [a, b] and state IDLE, the call sets RUNNING, runs a
                    // then b, polls null, sets IDLE and returns.
                    runnable = (Runnable) ((SequentialExecutor) this.target).queue.poll();
                    // Setting IDLE in the same synchronized block as the empty poll means a
                    // runnable added under this lock is either polled here or finds the executor
                    // already IDLE.
                    if (runnable == null) {
                        ((SequentialExecutor) this.target).state = WorkerState.IDLE;
                        return;
                    }
                }
                // Thread.interrupted clears the flag before each runnable, so an interrupt left by
                // one runnable does not carry into the next; the flags are ORed together and
                // restored in the finally block.
                interrupted |= Thread.interrupted();
                try {
                    runnable.run();
                } catch (RuntimeException e) {
                    // A failing runnable is logged and skipped, and the loop goes on with the next
                    // one.
                    F1_2.c("SequentialExecutor", "Exception while executing runnable " + runnable, e);
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
		switch (this.kind) {
            // Kind 0: the null check and the onNotify call both happen under the same lock that
            // ListenerWrapper takes when it reads the listener.
            case 0:
				synchronized (((ListenerWrapper) this.target).lock) {
                    ResultNotifier resultNotifier = (ResultNotifier) ((ListenerWrapper) this.target).listener;
                    if (resultNotifier != null) {
                        resultNotifier.onNotify();
                    }
                }
                return;
            case 1: {
				TaggedHolder holder = (TaggedHolder) target;
				// getAndSet(null) lets only a run that still finds the reference set remove the
				// dispatcher from the handler; a repeated run sees null and does nothing.
				if (((Dispatcher) holder.tertiary).reference.getAndSet(null) != null) {
				    ((Handler) holder.primary).removeCallbacks((Dispatcher) holder.tertiary);
                }
				return;
            }
			// Kind 2 drains the SequentialExecutor queue, resetting its state if an Error escapes.
			case 2:
				drainOrReset();
				return;
			case 3:
                ((CancelableTask) this.target).cancel(true);
                return;
            case 4: {
				// Kind 4 clears both the callback and the target that the ClearableRef holds.
				ClearableRef ref = (ClearableRef) target;
				ref.callback = null;
				ref.target = null;
                return;
            }
            case 5: {
				ScrollbarFader fader = (ScrollbarFader) target;
				ValueAnimator animator = fader.fadeAnimator;
				// Kind 5 fades the scrollbar out. State 1 first cancels the running animation and
				// falls through into state 2; every other state leaves the animator alone.
				switch (fader.animationState) {
					case 1:
						animator.cancel(); // falls through
					case 2:
						// Marks state 3 and animates from the current value down to 0 over 500 ms;
						// for instance a value of 0.8 fades to 0 over half a second.
						fader.animationState = 3;
						animator.setFloatValues((Float) animator.getAnimatedValue(), 0.0f);
						animator.setDuration(500);
						animator.start();
						return;
					default:
						return;
				}
            }
            // Kind 6 moves pending move, change and addition entries into batch lists on the
            // animator, and does work only when at least one of the four pending lists is
            // non-empty.
            case 6: {
                if (((RecyclerView) target).mItemAnimator != null) {
                    PendingItemAnimator animator = (PendingItemAnimator) ((RecyclerView) target).mItemAnimator;
                    // All four emptiness flags are taken before any list is cleared, so later
                    // branches still see what was pending on entry.
                    boolean noRemovals = animator.pendingRemovals.isEmpty();
                    boolean noMoves = animator.pendingMoves.isEmpty();
                    boolean noChanges = animator.pendingChanges.isEmpty();
                    boolean noAdditions = animator.pendingAdditions.isEmpty();
                    if (!noRemovals || !noMoves || !noAdditions || !noChanges) {
                        Iterator it = animator.pendingRemovals.iterator();
                        if (it.hasNext()) {
                            it.next();
                            throw new ClassCastException();
                        }
                        animator.pendingRemovals.clear();
                        if (!noMoves) {
                            // The batch is a separate list, so clearing pendingMoves afterwards
                            // does not empty it.
                            ArrayList moves = new ArrayList();
                            moves.addAll(animator.pendingMoves);
                            animator.movesList.add(moves);
                            animator.pendingMoves.clear();
                            if (!noRemovals) {
                                Casts.fail(moves.get(0));
                                throw null;
                            }
                            Iterator itr = moves.iterator();
                            if (itr.hasNext()) {
                                Casts.fail(itr.next());
                                throw null;
                            }
                            moves.clear();
                            animator.movesList.remove(moves);
                        }
                        if (!noChanges) {
                            ArrayList changes = new ArrayList();
                            changes.addAll(animator.pendingChanges);
                            animator.changesList.add(changes);
                            animator.pendingChanges.clear();
                            if (!noRemovals) {
                                Casts.fail(changes.get(0));
                                throw null;
                            }
                            Iterator itr = changes.iterator();
                            if (itr.hasNext()) {
                                Casts.fail(itr.next());
                                throw null;
                            }
                            changes.clear();
                            animator.changesList.remove(changes);
                        }
                        if (!noAdditions) {
                            ArrayList additions = new ArrayList();
                            additions.addAll(animator.pendingAdditions);
                            animator.additionsList.add(additions);
                            animator.pendingAdditions.clear();
                            if (!noRemovals || !noMoves || !noChanges) {
                                Math.max(!noMoves ? animator.moveDuration : 0L, !noChanges ? animator.changeDuration : 0L);
                                throw C0_2.f(0, additions);
                            }
                            Iterator itr = additions.iterator();
                            if (itr.hasNext()) {
                                itr.next();
                                throw new ClassCastException();
                            }
                            additions.clear();
                            animator.additionsList.remove(additions);
                        }
                    }
                }
                return;
            }
			case 7:
                ((StaggeredGridLayoutManager) target).checkForGaps();
                return;
            case 8:
                resetCallback();
                return;
            case 9:
                ((com.google.android.gms.common.api.internal.s_2) target).h();
                return;
            // Kind 10 disconnects the client, passing a message made of its class name and a
            // sign-out note.
            case 10: {
                ApiClient client = ((com.google.android.gms.common.api.internal.s_2) ((KeyMaterial) this.target).value).k;
                client.disconnect(client.getClass().getName().concat(" disconnecting because it was signed out."));
                return;
            }
            case 11:
                ((com.google.android.gms.common.api.internal.B_2) target).q.f(new ConnectionStatus(4));
				return;
            case 12:
                throw null;
            case 13: {
                Object od = ((KeyMaterial) target).value;
				return;
            }
			case 14:
				((ScheduledAction) target).perform();
				return;
			case 15: {
				// Kind 15 is one frame of list auto-scrolling; it reposts itself each frame while
				// scrolling goes on.
				final ListAutoScroller scroller = (ListAutoScroller) target;
				if (scroller.animating) {
					ScrollRamp ramp = scroller.ramp;
					// After a reset the ramp restarts from now, with no stop time (-1) and a stop
					// value of 0.5.
					if (scroller.needsReset) {
						scroller.needsReset = false;
						long now = AnimationUtils.currentAnimationTimeMillis();
						ramp.startTime = now;
						ramp.stopTime = -1L;
						ramp.deltaTime = now;
						ramp.stopValue = 0.5f;
					}
					// Scrolling ends once a stop time is set and its ramp-down period has passed,
					// or when shouldAnimate reports false; either clears animating so the next run
					// does nothing.
					if (ramp.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > ramp.stopTime + ramp.rampDownDuration
							|| !scroller.shouldAnimate()) {
						scroller.animating = false;
					} else {
						View view = scroller.targetView;
						// When needsCancel is set, one ACTION_CANCEL event (action 3) is sent to
						// the view and the flag is cleared so it is not repeated.
						if (scroller.needsCancel) { //action cancel equivalent
							scroller.needsCancel = false;
							long uptimeMillis = SystemClock.uptimeMillis();
							MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
							view.onTouchEvent(obtain);
							obtain.recycle();
						}
						// A deltaTime of 0 leaves no earlier step to measure from, so it is
						// reported as an error.
						if (ramp.deltaTime == 0L) {
							throw new RuntimeException("Cannot compute scroll delta before calling start()");
						}
						long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
						float f = ramp.valueAt(currentAnimationTimeMillis);
						// Time since the last step; deltaTime then moves to now for the next
						// frame.
						long elapsed = currentAnimationTimeMillis - ramp.deltaTime;
						ramp.deltaTime = currentAnimationTimeMillis;
						// The factor 4f - 4f² is 0 at f = 0 and f = 1 and peaks at 1 when f = 0.5;
						// e.g. f = 0.5, 16 ms elapsed and velocity 2 give 16 × 1 × 2 = 32, and the
						// int cast truncates any fraction.
						int delta = (int) (elapsed * (f * 4.0f + -4.0f * f * f) * ramp.targetVelocityY);
						scroller.list.scrollListBy(delta);
						WeakHashMap viewMap = ViewHelper.viewMap;
						// Posting this Task for the next animation frame keeps the scroll going
						// until the stop check above clears animating.
						view.postOnAnimation(this);
					}
				}
				return;
			}
			case 16: {
				// Kind 16 advances the drawable's animation and then invalidates it so the change
				// is drawn.
				SwitchingDrawable drawable = (SwitchingDrawable) target;
				drawable.animate(true);
                drawable.invalidateSelf();
                return;
			}
			case 17: {
				DropDownList list = (DropDownList) target;
				// Kind 17 drops the hover resolver and has the list re-evaluate its drawable
				// state.
				list.hoverResolver = null;
				list.drawableStateChanged();
				return;
			}
			case 18: {
				SearchView.SearchAutoComplete second = (SearchView.SearchAutoComplete) target;
				// Kind 18 shows the soft keyboard only if a request is still pending, then clears
				// the flag so the request is served once.
				if (second.mHasPendingShowSoftInputRequest) {
					((InputMethodManager) second.getContext().getSystemService("input_method")).showSoftInput(second, 0);
					second.mHasPendingShowSoftInputRequest = false;
				}
				return;
			}
			case 19: {
				Toolbar first = (Toolbar) target;
				ActionMenuView menuView = first.mMenuView;
				// Kind 19 opens the overflow menu only when both the menu view and its presenter
				// exist.
				if (menuView != null) {
                    OverflowPresenter presenter = menuView.mPresenter;
                    if (presenter != null) {
                        presenter.showOverflowMenu();
                    }
                }
                return;
			}
			case 20: {
				MediaCodec codec = ((EncoderController) target).encoder.codec;
				// Kind 20 signals end of input on the encoder's codec, skipping it when no codec
				// is set.
				if (codec != null) {
					codec.signalEndOfInputStream();
				}
				return;
			}
			case 21:
				// Kind 21 stops the media session; any exception from stop is discarded, so run
				// returns normally.
				try {
					((MediaSession) target).stop();
				} catch (Exception ignored) {
				}
				return;
			// Kind 22 asks the trigger's host to schedule uploads.
			case 22:
				((UploadTrigger) this.target).host.scheduleUploads();
				return;
            case 23: {
				// Kind 23 reports a disconnect for the component built from the service's context
				// and the fixed service class name.
				MeasurementHelper helper = ((ServiceBinding) this.target).helper;
				Context context = ((AppMeasurementService) helper.service).context;
				helper.handleDisconnect(new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"));
				return;
            }
			case 24: {
                // Kind 24's target is a ForwardingRunnable whose owner is the ServiceBinding; the
                // scheduler must be started before the ConsentTask is posted to it.
                MeasurementHelper helper = ((ServiceBinding) ((ForwardingRunnable) this.target).owner).helper;
                Scheduler scheduler = ((AppMeasurementService) helper.service).scheduler;
                AppMeasurementService.requireStarted(scheduler);
                scheduler.post(new ConsentTask(helper, 0));
                return;
			}
			case 25: {
				// Kind 25 handles the app moving to the background: it logs, stores the background
				// flag, marks the tracker as backgrounded, closes the session, and then may send
				// metadata and schedule a batch upload.
				final BackgroundEvent event = (BackgroundEvent) this.target;
                BackgroundTracker tracker = (BackgroundTracker) event.owner.tracker;
                tracker.checkThread();
                AppMeasurementService measAppService = (AppMeasurementService) tracker.service;
                MeasurementLogger measLogger = measAppService.logger;
                AppMeasurementService.requireStarted(measLogger);
                measLogger.debug.log("Application going to the background");
                MeasurementPrefs prefs = measAppService.prefs;
                AppMeasurementService.requireSetUp(prefs);
                prefs.backgroundFlag.set(true);
                tracker.checkThread();
                tracker.inBackground = true;
                MeasurementConfig config = measAppService.config;
                // With automatic sessions the session is recorded as ending at the event's elapsed
                // time and its timer is cancelled; with manual sessions this step is skipped.
                if (!config.isManualSessions()) {
                    long elapsedTime = event.elapsedTime;
                    SessionRecorder recorder = tracker.sessionRecorder;
                    recorder.record(elapsedTime, false, false);
                    ((SessionTimer) recorder.timer).cancel();
                }
                measLogger = measAppService.logger;
                AppMeasurementService.requireStarted(measLogger);
                Long timestamp = event.timestamp;
                measLogger.info.log("Application backgrounded at: timestamp_millis", timestamp);
                MeasurementCallbacks measCallback = measAppService.callbacks;
                AppMeasurementService.requireReady(measCallback);
                measCallback.checkThread();
                measCallback.checkInitialized();
                AppMeasurementService callbackService = (AppMeasurementService) measCallback.service;
                MeasurementHelper helper = callbackService.helper();
                helper.checkThread();
                helper.checkInitialized();
                // Metadata is sent unless the helper uses a remote service whose client version is
                // below the threshold; a helper that does not use the remote service always sends
                // it.
                boolean versionSupported = true;
                if (helper.usesRemoteService()) {
                    EventSender sender = ((AppMeasurementService) helper.service).eventSender;
                    AppMeasurementService.requireSetUp(sender);
                    versionSupported = sender.clientVersion() >= 242600;
                }
                if (versionSupported) {
                    MeasurementHelper serviceHelper = callbackService.helper();
                    serviceHelper.checkThread();
                    serviceHelper.checkInitialized();
                    ConsentSettings settings = serviceHelper.buildSettings(true);
                    serviceHelper.runOnService(new MetadataTask(serviceHelper, settings, 1));
                }
                // Preferred apps get a fixed 1000 ms latency; other packages use the
                // BATCH_UPLOAD_LATENCY value read for their package name.
                if (config.isEnabled(null, ConfigFlags.SGTM_BATCH_UPLOAD)) {
                    EventSender sender = measAppService.eventSender;
                    AppMeasurementService.requireSetUp(sender);
                    Context context = measAppService.context;
					long latency;
					if (sender.isPreferredApp(context.getPackageName(), config.preferredApp)) {
						latency = 1000L;
					} else {
						latency = config.getLong(context.getPackageName(), ConfigFlags.BATCH_UPLOAD_LATENCY);
					}
                    AppMeasurementService.requireStarted(measLogger);
                    Long boxedLatency = latency;
					measLogger.verbose.log("[sgtm] Scheduling batch upload with minimum latency in millis", boxedLatency);
					AppMeasurementService.requirePresent(measAppService.uploadScheduler);
					measAppService.uploadScheduler.schedule(latency);
				}
				return;
			}
			case 26: {
				// Kind 26 brings up the upload components in a fixed order: observer, database,
				// config source, settings, coordinator, resolver, serializer and trigger, with
				// each initialized component stored on the host only after its initialize call.
				MeasurementHost host = (MeasurementHost) target;
				host.scheduler().checkThread();
				host.observer = new UploadObserver(host);
				UploadDatabase uploadDatabase = new UploadDatabase(host);
				uploadDatabase.initialize();
				host.database = uploadDatabase;
				MeasurementConfig config = host.config();
				ConfigSource source = host.configSource;
				Assert.notNull(source);
				config.source = source;
				UploadSettings settings = new UploadSettings(host);
				settings.initialize();
				host.settings = settings;
				UploadCoordinator coordinator = new UploadCoordinator(host);
				coordinator.initialize();
				host.coordinator = coordinator;
				UploadResolver resolver = new UploadResolver(host, 1);
				resolver.initialize();
				host.resolver = resolver;
				UploadSerializer serializer = new UploadSerializer(host);
				serializer.initialize();
				host.serializer = serializer;
				host.trigger = new UploadTrigger(host);
				// A mismatch between initialized and expected component counts is only logged;
				// setup continues and the host is still marked initialized.
				if (host.initializedCount != host.expectedCount) {
                    MeasurementLogger logger = host.logger();
                    Integer initialized = host.initializedCount;
                    Integer expected = host.expectedCount;
                    logger.error.log(initialized, expected, "Not all upload components initialized");
                }
                host.initialized.set(true);
                host.logger().verbose.log("UploadController is now fully initialized");
                host.scheduler().checkThread();
                UploadDatabase preparedDatabase = host.database;
                MeasurementHost.requireInitialized(preparedDatabase);
                preparedDatabase.prepare();
                UploadDatabase db = host.database;
                MeasurementHost.requireInitialized(db);
                db.checkThread();
                db.checkInitialized();
                if (db.isAvailable()) {
                    ConfigFlag maxAge = ConfigFlags.TRIGGER_URI_MAX_AGE;
                    // A maximum age of 0 turns the stale trigger URI cleanup off.
                    if (((Long) maxAge.get(null)).longValue() != 0L) {
                        SQLiteDatabase sqlite = db.database();
                        AppMeasurementService service = (AppMeasurementService) db.service;
                        // Rows go when their timestamp differs from now by more than the maximum
                        // age in either direction; with now = 10,000 and a maximum age of 3,000,
                        // rows at 6,000 and 14,000 are deleted while one at 8,000 stays.
                        int deleted = sqlite.delete("trigger_uris", "abs(timestamp_millis - ?) > cast(? as integer)",
                                new String[]{String.valueOf(System.currentTimeMillis()), String.valueOf(maxAge.get(null))});
                        if (deleted > 0) {
                            MeasurementLogger logger = service.logger;
                            AppMeasurementService.requireStarted(logger);
                            Integer rowsDeleted = deleted;
                            logger.verbose.log("Deleted stale trigger uris. rowsDeleted", rowsDeleted);
                        }
                    }
                }
                // A cleanup time of 0 means none is stored yet, so it is seeded with the current
                // time.
                if (host.settings.cleanupTime.get() == 0L) {
                    LongPreference cleanupTime = host.settings.cleanupTime;
                    host.clock();
                    cleanupTime.set(System.currentTimeMillis());
                }
                // Uploads are scheduled only after the components, database cleanup and cleanup
                // time are in place.
                host.scheduleUploads();
                return;
			}
            case 27:
				((zzw) target).zza();
                return;
            // The default covers every kind not listed above and handles a trigger registration
            // request on an AppMeasurementService.
            default: {
				final AppMeasurementService service = (AppMeasurementService) target;
				EventSender sender = service.eventSender;
				AppMeasurementService.requireSetUp(sender);
				sender.checkThread();
                // Eligibility state 1 lets the request go ahead: any delayed callback task is
                // cancelled and a CallbacksTask of kind 3 runs on a new thread; any other state
                // only logs a warning.
                if (sender.eligibilityState() == 1L) {
					MeasurementCallbacks callbacks = service.callbacks;
					AppMeasurementService.requireReady(callbacks);
					callbacks.checkThread();
					DelayedTask pending = callbacks.delayedTask;
					if (pending != null) {
						pending.cancel();
					}
					AppMeasurementService.requireReady(callbacks);
					CallbacksTask callbacksTask = new CallbacksTask(callbacks, 3);
					new Thread(callbacksTask).start();
                } else {
                    MeasurementLogger logger = service.logger;
					AppMeasurementService.requireStarted(logger);
                    logger.warning.log("registerTrigger called but app not eligible");
                }
                return;
            }
		}
    }
}
