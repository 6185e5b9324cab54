package com.renvira.pisonetxlauncher;

import static com.renvira.pisonetxlauncher.WatchdogServiceTest.app;
import static com.renvira.pisonetxlauncher.WatchdogServiceTest.killed;
import static com.renvira.pisonetxlauncher.WatchdogServiceTest.nextStarted;
import static com.renvira.pisonetxlauncher.WatchdogServiceTest.prefs;
import static com.renvira.pisonetxlauncher.WatchdogServiceTest.startWatchdog;
import static com.renvira.pisonetxlauncher.WatchdogServiceTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.renvira.pisonetxlauncher")
public class PowerDisconnectReceiverTest {
    @Test
    public void unplugEndsABoardSessionKillsTheAppAndGoesHomeButLeavesOtherTimerTypes() throws Exception {
        write("last_foreground_app", "com.example.game");
        prefs().edit().putString("flutter.timertype", "board").putBoolean("flutter.boardSessionActive", true)
                .putBoolean("flutter.boardDisconnectHandled", true).commit();
        startWatchdog();                             // registers the receiver
        app().sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs().getBoolean("flutter.boardSessionActive", true));
        assertFalse(prefs().getBoolean("flutter.boardDisconnectHandled", true));
        assertTrue(prefs().getBoolean("flutter.pendingGoHome", false));
        assertTrue(prefs().getLong("flutter.pendingKillForeground", -1) >= 0);
        assertEquals("com.example.game", killed());
        assertEquals(app().getPackageName(), nextStarted().getPackage());

        write("last_foreground_app", "com.example.other");
        prefs().edit().clear().putString("flutter.timertype", "boardesp32")
                .putBoolean("flutter.boardesp32_signal_active", true).commit();
        app().sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.example.game", killed());
        assertNull(nextStarted());
        assertTrue(prefs().getBoolean("flutter.boardesp32_signal_active", false));
        assertFalse(prefs().contains("flutter.pendingGoHome"));
    }
}
