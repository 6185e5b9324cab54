package com.renvira.pisonetxlauncher;

import static android.view.accessibility.AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED;
import static android.view.accessibility.AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class SettingsBlockerAccessibilityServiceTest {
    private static final String HOME = "com.example.home";
    private static final String SYSTEM_UI = "com.android.systemui";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Map<?, ?>> events = new ArrayList<>();
    private SettingsBlockerAccessibilityService service;

    @Before
    public void connect() {
        SettingsBlockerAccessibilityService.isEnabled = true;
        SettingsBlockerAccessibilityService.blockMode = 0;
        SettingsBlockerAccessibilityService.reopenAppOnHome = false;
        SettingsBlockerAccessibilityService.blockStatusBar = false;
        SettingsBlockerAccessibilityService.settingsBlocked = false;
        SettingsBlockerAccessibilityService.notificationsBlocked = false;
        SettingsBlockerAccessibilityService.recentsBlocked = false;
        SettingsBlockerAccessibilityService.powerMenuBlocked = false;
        SettingsBlockerAccessibilityService.blockedPackages.clear();
        SettingsBlockerAccessibilityService.allowedPackages.clear();
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = HOME;
        home.activityInfo.name = HOME + ".Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        new AccessibilityEventStreamHandler().onListen(null, new EventChannel.EventSink() {
            @Override public void success(Object event) { events.add((Map<?, ?>) event); }
            @Override public void error(String code, String message, Object details) {}
            @Override public void endOfStream() {}
        });
        service = Robolectric.setupService(SettingsBlockerAccessibilityService.class);
        service.onServiceConnected();
    }

    private void send(int type, String pkg, String cls, String text, String viewId) {
        AccessibilityEvent event = AccessibilityEvent.obtain(type);
        event.setPackageName(pkg);
        event.setClassName(cls);
        if (text != null) event.getText().add(text);
        if (viewId != null) {
            AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
            node.setViewIdResourceName(viewId);
            ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(node);
        }
        service.onAccessibilityEvent(event);
        ShadowLooper.idleMainLooper();
    }

    private void open(String pkg) {
        send(TYPE_WINDOW_STATE_CHANGED, pkg, pkg + ".Main", null, null);
    }

    /** Global actions (1 back, 15 collapse the shade), launcher starts and event types since the last call. */
    private String outcome() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<Integer> actions = shadowOf(service).getGlobalActionsPerformed();
        int fronts = 0;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; fronts++) {
            assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        }
        List<Object> types = new ArrayList<>();
        for (Map<?, ?> e : events) types.add(e.get("type"));
        String result = actions + " fronts=" + fronts + " events=" + types;
        actions.clear();
        events.clear();
        return result;
    }

    @Test
    public void settingsAppIsLeftThenLauncherComesToFront() {
        SettingsBlockerAccessibilityService.settingsBlocked = true;
        open("com.android.settings");
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("[1] fronts=1 events=[]", outcome());
        // while the settings window shows, its content changes only bring the launcher back, never go back
        send(TYPE_WINDOW_CONTENT_CHANGED, "com.android.settings", "android.widget.FrameLayout", null, null);
        assertEquals("[] fronts=1 events=[]", outcome());
    }

    @Test
    public void nothingWhileDisabledNorForTheLauncherItself() {
        SettingsBlockerAccessibilityService.settingsBlocked = true;
        SettingsBlockerAccessibilityService.blockMode = 1;
        SettingsBlockerAccessibilityService.isEnabled = false;
        open("com.android.settings");
        open("com.example.game");
        assertEquals("[] fronts=0 events=[]", outcome());
        SettingsBlockerAccessibilityService.isEnabled = true;
        open(app.getPackageName());
        assertEquals("[] fronts=0 events=[]", outcome());
        open("com.android.settings");
        assertEquals("[1] fronts=1 events=[]", outcome());
    }

    @Test
    public void shadeRecentsAndPowerMenuOnlyWhileBlocked() {
        Runnable shade = () -> send(TYPE_WINDOW_CONTENT_CHANGED, SYSTEM_UI, "android.widget.FrameLayout", null,
                SYSTEM_UI + ":id/notification_panel");
        Runnable recents = () -> send(TYPE_WINDOW_STATE_CHANGED, HOME, "com.android.quickstep.RecentsActivity", null, null);
        Runnable power = () -> send(TYPE_WINDOW_STATE_CHANGED, SYSTEM_UI, "android.app.Dialog", "Power off", null);
        shade.run();
        recents.run();
        power.run();
        assertEquals("[] fronts=0 events=[]", outcome());

        SettingsBlockerAccessibilityService.notificationsBlocked = true;
        shade.run();
        send(TYPE_WINDOW_STATE_CHANGED, SYSTEM_UI, "android.widget.FrameLayout", "Notification shade.", null);
        assertEquals("[15, 15] fronts=0 events=[]", outcome());
        SettingsBlockerAccessibilityService.notificationsBlocked = false;
        SettingsBlockerAccessibilityService.blockStatusBar = true;
        shade.run();
        assertEquals("[15] fronts=0 events=[]", outcome());

        SettingsBlockerAccessibilityService.recentsBlocked = true;
        recents.run();
        Map<?, ?> event = events.get(0);
        assertEquals(HOME, event.get("packageName"));
        assertEquals("com.android.quickstep.RecentsActivity", event.get("className"));
        assertTrue(event.get("timestamp") instanceof Long);
        assertEquals("[1] fronts=0 events=[recentsBlocked]", outcome());
        send(TYPE_WINDOW_STATE_CHANGED, SYSTEM_UI, "android.widget.FrameLayout", null, SYSTEM_UI + ":id/recents_view");
        assertEquals("[1] fronts=0 events=[recentsBlocked]", outcome());
        send(TYPE_WINDOW_CONTENT_CHANGED, SYSTEM_UI, "android.widget.FrameLayout", null, SYSTEM_UI + ":id/recents_view");
        assertEquals("[] fronts=0 events=[]", outcome());

        SettingsBlockerAccessibilityService.powerMenuBlocked = true;
        power.run();
        send(TYPE_WINDOW_STATE_CHANGED, "android", "com.android.internal.policy.GlobalActions$Dialog", null, null);
        assertEquals("[1, 1] fronts=0 events=[]", outcome());
    }

    @Test
    public void blockModePicksBlockedOrAllowedList() {
        SettingsBlockerAccessibilityService.blockedPackages.add("com.example.game");
        SettingsBlockerAccessibilityService.allowedPackages.add("com.example.school");
        open("com.example.game");
        Map<?, ?> event = events.get(0);
        assertEquals("com.example.game", event.get("packageName"));
        assertEquals(0, event.get("blockMode"));
        assertEquals(300L, event.get("delay"));
        assertTrue(event.get("timestamp") instanceof Long);
        assertEquals("[1] fronts=1 events=[blockedAppOpened]", outcome());
        open("com.example.school");
        open("com.example.other");
        assertEquals("[] fronts=0 events=[]", outcome());
        // a blocked app already showing: the launcher comes back, without back or a second event
        send(TYPE_WINDOW_CONTENT_CHANGED, "com.example.game", "android.widget.TextView", null, null);
        assertEquals("[] fronts=1 events=[]", outcome());

        SettingsBlockerAccessibilityService.blockMode = 1;
        open("com.example.other");
        assertEquals(1, events.get(0).get("blockMode"));
        assertEquals("[1] fronts=1 events=[blockedAppOpened]", outcome());
        open("com.example.school");
        open(SYSTEM_UI);
        open(HOME);
        assertEquals("[] fronts=0 events=[]", outcome());

        SettingsBlockerAccessibilityService.blockMode = 2;
        open("com.example.game");
        assertEquals("[] fronts=0 events=[]", outcome());
    }

    @Test
    public void homeAppReopensLauncherOnlyWhenAsked() {
        open(HOME);
        assertEquals("[] fronts=0 events=[]", outcome());
        BlockerState.setReopenAppOnHome(true);
        open(HOME);
        assertEquals("[] fronts=1 events=[]", outcome());
    }

    @Test
    public void settingsSurviveReconnect() {
        SettingsBlockerAccessibilityService.isEnabled = false;
        SettingsBlockerAccessibilityService.settingsBlocked = true;
        SettingsBlockerAccessibilityService.notificationsBlocked = true;
        SettingsBlockerAccessibilityService.recentsBlocked = true;
        SettingsBlockerAccessibilityService.powerMenuBlocked = true;
        SettingsBlockerAccessibilityService.blockStatusBar = true;
        SettingsBlockerAccessibilityService.reopenAppOnHome = true;
        SettingsBlockerAccessibilityService.blockMode = 1;
        SettingsBlockerAccessibilityService.allowedPackages.addAll(Arrays.asList("a.b", "c.d"));
        BlockerState.updateBlockedPackages(new java.util.HashSet<>(Arrays.asList("e.f")));
        assertTrue(BlockerState.isRunning());
        service.saveBlockingSettings();
        service.onDestroy();
        assertFalse(BlockerState.isRunning());

        connect(); // resets every flag (enabled on) before the new service connects
        assertSame(service, SettingsBlockerAccessibilityService.instance);
        assertTrue(SettingsBlockerAccessibilityService.settingsBlocked);
        assertTrue(SettingsBlockerAccessibilityService.notificationsBlocked);
        assertTrue(SettingsBlockerAccessibilityService.recentsBlocked);
        assertTrue(SettingsBlockerAccessibilityService.powerMenuBlocked);
        assertTrue(BlockerState.isBlockStatusBar());
        assertTrue(BlockerState.isReopenAppOnHome());
        assertFalse(BlockerState.isEnabled());
        assertEquals(1, BlockerState.getBlockMode());
        assertEquals(new java.util.HashSet<>(Arrays.asList("a.b", "c.d")), SettingsBlockerAccessibilityService.allowedPackages);
        assertEquals(new java.util.HashSet<>(Arrays.asList("e.f")), SettingsBlockerAccessibilityService.blockedPackages);
    }

    // --- overlay button and macro ---

    private View overlay() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    private void touch(View view, int action, long downTime, long time, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Waits (bounded) for gesture number index from the service's worker thread, running main-thread posts. */
    private ShadowAccessibilityService.GestureDispatch gesture(int index) throws InterruptedException {
        List<ShadowAccessibilityService.GestureDispatch> gestures = shadowOf(service).getGesturesDispatched();
        for (int i = 0; i < 500 && gestures.size() <= index; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return gestures.get(index);
    }

    private static RectF where(ShadowAccessibilityService.GestureDispatch gesture) {
        RectF bounds = new RectF();
        gesture.description().getStroke(0).getPath().computeBounds(bounds, true);
        return bounds;
    }

    private boolean touchable(View view) {
        return (((WindowManager.LayoutParams) view.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0;
    }

    private void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void overlayDragsWithinScreenAndCountsTaps() throws InterruptedException {
        service.setRecording(true);
        ShadowLooper.idleMainLooper();
        View button = overlay();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, params.type);
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        long t = SystemClock.uptimeMillis();
        touch(button, MotionEvent.ACTION_DOWN, t, t, 10, 10);
        touch(button, MotionEvent.ACTION_MOVE, t, t + 10, 10 + 5000, 10 + 5000);
        assertEquals(width - params.width, params.x);
        assertEquals(height - params.height, params.y);
        touch(button, MotionEvent.ACTION_MOVE, t, t + 20, 40, 10 - 5000);
        assertEquals(30, params.x);
        assertEquals(0, params.y);
        touch(button, MotionEvent.ACTION_MOVE, t, t + 30, -5000, 10);
        assertEquals(0, params.x);
        touch(button, MotionEvent.ACTION_UP, t, t + 40, -5000, 10);
        assertEquals("0", ((TextView) button).getText().toString());

        // a press without a drag is a tap: counted, and passed through to the app under the button's centre
        params.x = 100;
        params.y = 200;
        touch(button, MotionEvent.ACTION_DOWN, t + 50, t + 50, 120, 220);
        touch(button, MotionEvent.ACTION_MOVE, t + 50, t + 60, 121, 221);
        touch(button, MotionEvent.ACTION_UP, t + 50, t + 80, 121, 221);
        assertEquals("1", ((TextView) button).getText().toString());
        ShadowAccessibilityService.GestureDispatch tap = gesture(0);
        assertFalse(touchable(button));
        assertEquals(100 + params.width / 2f, where(tap).left, 0.01);
        assertEquals(200 + params.height / 2f, where(tap).top, 0.01);
        assertEquals(30, tap.description().getStroke(0).getDuration());
        tap.callback().onCompleted(tap.description());
        await(() -> touchable(button));

        service.setRecording(true);
        ShadowLooper.idleMainLooper();
        assertSame(button, overlay());
        assertEquals("0", ((TextView) button).getText().toString());
        service.setRecording(false);
        assertNull(overlay());
    }

    @Test
    public void macroPlaysRecordedTapsUntilOneIsCancelled() throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        Function1<Boolean, Object> callback = value -> {
            result.set(value);
            return Unit.INSTANCE;
        };
        service.setRecording(true);
        service.playMacro(callback);
        await(() -> result.get() != null);
        assertEquals(false, result.get());

        View button = overlay();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            params.x = 100 * i;
            touch(button, MotionEvent.ACTION_DOWN, t + 20 + 30 * i, t + 20 + 30 * i, 5, 5);
            touch(button, MotionEvent.ACTION_UP, t + 20 + 30 * i, t + 30 + 30 * i, 5, 5);
            gesture(i).callback().onCompleted(null);
        }
        service.setRecording(false);

        result.set(null);
        service.playMacro(callback);
        for (int i = 0; i < 2; i++) {
            ShadowAccessibilityService.GestureDispatch tap = gesture(2 + i);
            assertEquals(100 * i + params.width / 2f, where(tap).left, 0.01);
            assertEquals(10, tap.description().getStroke(0).getDuration());
            tap.callback().onCompleted(tap.description());
        }
        await(() -> result.get() != null);
        assertEquals(true, result.get());

        result.set(null);
        service.playMacro(callback);
        gesture(4).callback().onCancelled(null);
        await(() -> result.get() != null);
        assertEquals(false, result.get());
        assertEquals(5, shadowOf(service).getGesturesDispatched().size());
    }
}
