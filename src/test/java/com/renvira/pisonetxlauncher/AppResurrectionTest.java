package com.renvira.pisonetxlauncher;

import static com.renvira.pisonetxlauncher.WatchdogServiceTest.app;
import static com.renvira.pisonetxlauncher.WatchdogServiceTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.renvira.pisonetxlauncher")
public class AppResurrectionTest {
    @Test
    public void alarmIsExactOrInexactAt60sAndItsReceiverRearmsAndRestartsOnlyAnEnabledWatchdog() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        AppResurrectionAlarm.INSTANCE.scheduleResurrectionAlarm(app());
        ScheduledAlarm exact = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, exact.type);
        assertEquals(SystemClock.elapsedRealtime() + 60_000, exact.triggerAtTime);
        assertEquals(0, exact.interval);
        assertTrue(exact.allowWhileIdle);

        // Watchdog off: the receiver only arms the next alarm.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        alarms.fireAlarm(exact);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedService());
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(SystemClock.elapsedRealtime() + 60_000, alarms.peekNextScheduledAlarm().triggerAtTime);

        // Exact alarms refused: inexact, repeating every 60 s. Watchdog on: it is started again.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        write("watchdog_enabled", "");
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ComponentName(app(), WatchdogService.class), shadowOf(app()).getNextStartedService().getComponent());
        ScheduledAlarm inexact = alarms.peekNextScheduledAlarm();
        assertEquals(60_000, inexact.interval);
        assertEquals(SystemClock.elapsedRealtime() + 60_000, inexact.triggerAtTime);
    }
}
