package com.renvira.pisonetxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;

/** Instrumenting the app's package puts its now() on Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.renvira.pisonetxlauncher")
public class WatchdogServiceTest {
    static Application app() { return RuntimeEnvironment.getApplication(); }

    static SharedPreferences prefs() { return app().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE); }

    static void write(String file, String text) throws Exception {
        Files.writeString(new File(app().getFilesDir(), file).toPath(), text);
    }

    /** Sets the running processes: the main one (named like the package) or only ":watchdog". */
    static void mainProcess(boolean running) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = app().getPackageName() + (running ? "" : ":watchdog");
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(info));
    }

    static ServiceController<WatchdogService> startWatchdog() throws Exception {
        write("watchdog_enabled", "");
        return Robolectric.buildService(WatchdogService.class).create().startCommand(0, 1);
    }

    static void idle(long seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds)); }

    /** Time on the clock the instrumented app code reads. */
    static long now() { return ShadowSystem.currentTimeMillis(); }

    static void foreground(String pkg, long time) {
        shadowOf((UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent(pkg, time, UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    static Intent nextStarted() { return shadowOf(app()).getNextStartedActivity(); }

    static String killed() {
        return shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage();
    }

    @Test
    public void tickSkipsInGraceAndWhileSuppressedStopsWhenDisabledAndCapsItsLog() throws Exception {
        List<String> old = new ArrayList<>();
        for (int i = 0; i < 400; i++) old.add("old " + i);
        prefs().edit().putBoolean("flutter.debug_logs_enabled", true)
                .putString("flutter.watchdog_log_events", new JSONArray(old.subList(0, 60)).toString())
                .putString("flutter.watchdog_debug_entries", new JSONArray(old).toString()).commit();
        mainProcess(false);
        ServiceController<WatchdogService> controller = startWatchdog();
        assertTrue(shadowOf(app()).hasReceiverForIntent(new Intent(Intent.ACTION_POWER_DISCONNECTED)));
        assertEquals(R.drawable.ic_notification,
                shadowOf(controller.get()).getLastForegroundNotification().getSmallIcon().getResId());

        idle(15);                                    // ticks at 5, 10, 15 s: inside the 20 s grace
        assertNull(nextStarted());
        idle(5);                                     // 20 s: main process dead -> restart
        assertEquals(app().getPackageName(), nextStarted().getPackage());

        prefs().edit().putLong("flutter.watchdog_suppressed_until", now() + 30_000).commit();
        idle(34);                                    // suppressed past the grace window
        assertNull(nextStarted());
        assertFalse(prefs().contains("flutter.watchdog_suppressed_until"));
        idle(1);                                     // first tick after the suppression ends
        assertNotNull(nextStarted());

        JSONArray log = new JSONArray(prefs().getString("flutter.watchdog_log_events", ""));
        JSONArray debug = new JSONArray(prefs().getString("flutter.watchdog_debug_entries", ""));
        assertEquals(60, log.length());
        assertEquals(400, debug.length());
        assertTrue(log.getString(59).contains("launchMainActivity"));
        assertTrue(log.toString().contains("suppressed=true") && log.toString().contains("grace period"));
        assertEquals(debug.getString(399), log.getString(59));

        new File(app().getFilesDir(), "watchdog_enabled").delete();
        idle(5);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        assertFalse(shadowOf(app()).hasReceiverForIntent(new Intent(Intent.ACTION_POWER_DISCONNECTED)));
    }

    @Test
    public void restartKillsTheLastForegroundAppOnlyWithoutSessionAndWithReturnHome() throws Exception {
        write("last_foreground_app", "com.example.game");
        prefs().edit().putString("flutter.timertype", "phone")
                .putString("flutter.securityalarmconfig", "{\"No Session Return Home\":true}").commit();
        mainProcess(false);
        startWatchdog();
        idle(20);
        assertEquals("com.example.game", killed());
        assertTrue(prefs().getBoolean("flutter.pendingGoHome", false));
        assertEquals(app().getPackageName(), nextStarted().getPackage());

        // Phone session still running: the app stays, no pendingGoHome.
        write("last_foreground_app", "com.example.other");
        prefs().edit().remove("flutter.pendingGoHome")
                .putLong("flutter.phone_timeend_epoch", now() + 3_600_000).commit();
        idle(20);
        assertEquals("com.example.game", killed());
        assertFalse(prefs().contains("flutter.pendingGoHome"));
        assertEquals(app().getPackageName(), nextStarted().getPackage());

        // No session, but "No Session Return Home" off: home without a kill.
        prefs().edit().remove("flutter.phone_timeend_epoch").putString("flutter.securityalarmconfig", "{}").commit();
        idle(20);
        assertEquals("com.example.game", killed());
        assertTrue(prefs().getBoolean("flutter.pendingGoHome", false));
    }

    @Test
    public void healthyTickRecordsTheLatestNonSystemForegroundApp() throws Exception {
        mainProcess(true);
        startWatchdog();
        foreground("com.example.game", 10_000);
        foreground("com.android.settings", 12_000);
        idle(20);
        assertNull(nextStarted());
        File last = new File(app().getFilesDir(), "last_foreground_app");
        assertEquals("com.example.game", Files.readString(last.toPath()));
    }
}
