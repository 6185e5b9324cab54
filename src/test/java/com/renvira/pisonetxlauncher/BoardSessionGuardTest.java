package com.renvira.pisonetxlauncher;

import static com.renvira.pisonetxlauncher.WatchdogServiceTest.app;
import static com.renvira.pisonetxlauncher.WatchdogServiceTest.foreground;
import static com.renvira.pisonetxlauncher.WatchdogServiceTest.idle;
import static com.renvira.pisonetxlauncher.WatchdogServiceTest.killed;
import static com.renvira.pisonetxlauncher.WatchdogServiceTest.mainProcess;
import static com.renvira.pisonetxlauncher.WatchdogServiceTest.nextStarted;
import static com.renvira.pisonetxlauncher.WatchdogServiceTest.now;
import static com.renvira.pisonetxlauncher.WatchdogServiceTest.prefs;
import static com.renvira.pisonetxlauncher.WatchdogServiceTest.startWatchdog;
import static com.renvira.pisonetxlauncher.WatchdogServiceTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.renvira.pisonetxlauncher")
public class BoardSessionGuardTest {
    private static final String ACTIVE = "{\"mode\":\"individual\",\"active\":true}";
    private static final String INACTIVE = "{\"mode\":\"individual\",\"active\":false}";
    private final BoardSessionGuard guard = BoardSessionGuard.INSTANCE;
    private final AtomicReference<String> answer = new AtomicReference<>(ACTIVE);
    private final AtomicInteger served = new AtomicInteger();
    private ServerSocket board;

    /** Stand-in for the ESP32 vendo board: answers GET /signalstatus on 127.0.0.2:80. */
    private void startBoard() throws Exception {
        board = new ServerSocket();
        board.setReuseAddress(true);
        board.bind(new InetSocketAddress("127.0.0.2", 80));
        Thread t = new Thread(() -> {
            while (true) {
                try (Socket s = board.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    String line = in.readLine();
                    assertTrue(line.startsWith("GET /signalstatus "));
                    while (!line.isEmpty()) line = in.readLine();
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n" + answer.get()).getBytes());
                    served.incrementAndGet();
                } catch (Exception e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    @After
    public void stopBoard() throws Exception {
        if (board != null) board.close();
    }

    /** Runs watchdog ticks until cond holds, giving the probe thread up to 2 s after each tick. */
    private static void tickUntil(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 4 && !cond.getAsBoolean(); i++) {
            idle(5);
            for (int j = 0; j < 100 && !cond.getAsBoolean(); j++) Thread.sleep(20);
        }
        assertTrue(cond.getAsBoolean());
    }

    private static boolean flag(String key) { return prefs().getBoolean(key, false); }

    @Test
    public void chargerUnplugEndsABoardSessionAfterEightSecondsAndChargingClearsTheMarker() throws Exception {
        write("last_foreground_app", "com.example.game");
        prefs().edit().putString("flutter.timertype", "board").putBoolean("flutter.boardSessionActive", true).commit();
        mainProcess(true);
        startWatchdog();
        idle(35);                                    // 15 s of active ticks with no battery state known
        assertTrue(flag("flutter.boardSessionActive"));
        assertNull(killed());
        assertFalse(prefs().contains("flutter.unplugged_since"));
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        idle(5);                                     // the next tick sees the unplug
        assertEquals(now(), prefs().getLong("flutter.unplugged_since", -1));
        idle(5);                                     // 5 s later: still inside the 8 s debounce
        assertTrue(flag("flutter.boardSessionActive"));
        assertNull(killed());
        idle(5);                                     // 10 s: session over, then killed and home
        assertFalse(flag("flutter.boardSessionActive"));
        assertEquals("com.example.game", killed());
        assertEquals(app().getPackageName(), nextStarted().getPackage());
        assertFalse(prefs().contains("flutter.pendingKillForeground") || prefs().contains("flutter.pendingGoHome")
                || prefs().contains("flutter.unplugged_since"));

        prefs().edit().putLong("flutter.unplugged_since", now()).commit();
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        idle(5);
        assertFalse(prefs().contains("flutter.unplugged_since"));
    }

    @Test
    // The only test that probes through the 12 s cooldown: BoardSessionGuard keeps its last probe
    // time across the tests of this sandbox, and the clock restarts at 0 for each test.
    public void esp32LinkMonitorEndsOnTwoInactiveReadsOrAfter45sUnreachableAndReprobesALinkOnlyLoss() throws Exception {
        startBoard();
        answer.set(INACTIVE);
        write("last_foreground_app", "com.example.game");
        prefs().edit().putString("flutter.timertype", "boardesp32").putBoolean("flutter.boardesp32_signal_active", true)
                .putString("flutter.vendoaddress", "127.0.0.2").commit();
        foreground("com.example.game", 10_000);
        mainProcess(true);
        startWatchdog();
        idle(15);                                    // grace; the tick at 20 s probes the board
        tickUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(2, served.get());
        assertFalse(flag("flutter.boardesp32_signal_active"));
        assertEquals("com.example.game", killed());
        assertFalse(prefs().contains("flutter.pendingKillForeground") || prefs().contains("flutter.pendingGoHome"));
        nextStarted();

        // Link-only loss: the pending home waits while the board reports the session active again.
        answer.set(ACTIVE);
        prefs().edit().putBoolean("flutter.boardesp32_link_only_loss", true).putBoolean("flutter.pendingGoHome", true).commit();
        idle(10);                                    // ticks inside the 12 s probe cooldown
        tickUntil(() -> served.get() == 3);
        assertTrue(flag("flutter.pendingGoHome"));
        answer.set(INACTIVE);
        idle(10);
        tickUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(4, served.get());
        assertFalse(prefs().contains("flutter.pendingGoHome"));
        assertEquals(app().getPackageName(), nextStarted().getPackage());

        // Direct monitor runs (no probe cooldown). Nothing listens on 127.0.0.3: unreachable.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        write("last_foreground_app", "com.example.other");
        prefs().edit().putBoolean("flutter.boardesp32_signal_active", true).remove("flutter.boardesp32_link_only_loss").commit();
        guard.monitorEsp32Link(app(), "", "127.0.0.3");
        assertEquals(now(), prefs().getLong("flutter.esp32_unreachable_since", -1));
        assertTrue(flag("flutter.boardesp32_signal_active"));
        prefs().edit().putLong("flutter.esp32_unreachable_since", now() - 45_000).commit();
        guard.monitorEsp32Link(app(), "", "127.0.0.3");
        assertFalse(flag("flutter.boardesp32_signal_active"));
        assertTrue(flag("flutter.boardesp32_link_only_loss"));
        assertFalse(prefs().contains("flutter.esp32_unreachable_since"));
        assertEquals("com.example.game", killed());  // no kill of com.example.other
        assertEquals(app().getPackageName(), nextStarted().getPackage());

        // The board answers active: the unreachable marker is cleared, the session stays.
        answer.set(ACTIVE);
        prefs().edit().putBoolean("flutter.boardesp32_signal_active", true).putLong("flutter.esp32_unreachable_since", now()).commit();
        guard.monitorEsp32Link(app(), "", "127.0.0.2");
        assertFalse(prefs().contains("flutter.esp32_unreachable_since"));
        assertTrue(flag("flutter.boardesp32_signal_active"));
    }

    @Test
    public void pendingSessionEndWaitsForALiveSessionThenKillsAndGoesHome() throws Exception {
        Context c = app();
        DevicePolicyManager dpm = (DevicePolicyManager) c.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(c, DeviceAdminReceiver.class);
        guard.consumePendingSessionEnd(c, "", true);       // nothing pending
        assertNull(nextStarted());

        prefs().edit().putString("flutter.timertype", "board").putBoolean("flutter.boardSessionActive", true)
                .putLong("flutter.pendingKillForeground", 1L).putBoolean("flutter.pendingGoHome", true).commit();
        guard.consumePendingSessionEnd(c, "", true);       // session still live: flags kept
        assertNull(nextStarted());
        assertTrue(prefs().contains("flutter.pendingKillForeground") && flag("flutter.pendingGoHome"));

        // Session over, as device owner. The marker file names a system app, so the first usable
        // entry of last_session_apps is killed and hidden.
        shadowOf(dpm).setDeviceOwner(admin);
        write("last_foreground_app", "com.android.settings");
        prefs().edit().putBoolean("flutter.boardSessionActive", false).putString("flutter.last_session_apps",
                "[{}, {\"packageName\":\"com.miui.home\"}, {\"packageName\":\"com.example.game\"}]").commit();
        guard.consumePendingSessionEnd(c, "", true);
        assertEquals("com.example.game", killed());
        assertTrue(dpm.isApplicationHidden(admin, "com.example.game"));
        assertEquals("[\"com.example.game\"]", prefs().getString("flutter.hidden_session_apps", ""));
        assertFalse(prefs().contains("flutter.pendingKillForeground") || prefs().contains("flutter.pendingGoHome"));
        assertEquals(c.getPackageName(), nextStarted().getPackage());
    }

    @Test
    public void sessionStateForegroundFallbacksAndHidingOnlyAsDeviceOwner() throws Exception {
        Context c = app();
        SharedPreferences p = prefs();
        p.edit().putString("flutter.timertype", "phone").putLong("flutter.phone_timeend_epoch", now() + 1).commit();
        assertTrue(guard.isSessionActive(p));
        p.edit().putLong("flutter.phone_timeend_epoch", now()).commit();
        assertFalse(guard.isSessionActive(p));
        p.edit().putString("flutter.timertype", "board").putBoolean("flutter.boardSessionActive", true).commit();
        assertTrue(guard.isSessionActive(p));
        p.edit().putString("flutter.timertype", "boardesp32").commit();
        assertFalse(guard.isSessionActive(p));
        p.edit().putString("flutter.timertype", "coin").putBoolean("flutter.boardesp32_signal_active", true).commit();
        assertFalse(guard.isSessionActive(p));

        assertNull(guard.getLastForegroundApp(c));
        write("last_foreground_app", " com.example.game\n");
        assertEquals("com.example.game", guard.getLastForegroundApp(c));
        write("last_foreground_app", "");
        p.edit().putString("flutter.last_session_apps", "[{\"packageName\":\"com.example.old\"}]").commit();
        assertEquals("com.example.old", guard.getLastForegroundApp(c));

        DevicePolicyManager dpm = (DevicePolicyManager) c.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(c, DeviceAdminReceiver.class);
        guard.hideSessionApp(c, "com.example.game");
        assertFalse(shadowOf(dpm).wasPackageEverHidden("com.example.game"));
        assertFalse(p.contains("flutter.hidden_session_apps"));
        assertTrue(p.getString("flutter.watchdog_log_events", "").contains("hide skipped"));
        shadowOf(dpm).setDeviceOwner(admin);
        guard.hideSessionApp(c, "com.example.game");
        guard.hideSessionApp(c, "com.example.game");
        assertTrue(dpm.isApplicationHidden(admin, "com.example.game"));
        assertEquals("[\"com.example.game\"]", p.getString("flutter.hidden_session_apps", ""));
    }
}
