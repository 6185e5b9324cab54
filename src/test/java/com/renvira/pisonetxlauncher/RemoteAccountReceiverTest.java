package com.renvira.pisonetxlauncher;

import static com.renvira.pisonetxlauncher.WatchdogServiceTest.app;
import static com.renvira.pisonetxlauncher.WatchdogServiceTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.renvira.pisonetxlauncher")
public class RemoteAccountReceiverTest {
    /** Sends an ordered broadcast as another app would and returns the receiver's result data. */
    private static String send(String action, String... extras) {
        Intent intent = new Intent(app().getPackageName() + action);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        String[] data = new String[1];
        app().sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                data[0] = getResultCode() + " " + getResultData();
            }
        }, null, 0, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        return data[0];
    }

    @Test
    public void remoteLoginIsQueuedOrRefusedAndStatusReportsTheLastResult() throws Exception {
        assertEquals("1 {\"status\":\"none\"}", send(".REMOTE_LOGIN_STATUS"));
        String failed = "1 {\"status\":\"failed:missing userhash or requestid\"}";
        assertEquals(failed, send(".REMOTE_LOGIN", "userhash", "u1"));
        assertEquals(failed, send(".REMOTE_LOGIN", "requestid", "r1", "userhash", ""));

        String queued = "1 {\"requestid\":\"r1\",\"status\":\"queued\"}";
        assertEquals(queued, send(".REMOTE_LOGIN", "userhash", "u1", "requestid", "r1", "token", "t1"));
        JSONObject pending = new JSONObject(prefs().getString("flutter.pendingRemoteLogin", ""));
        assertEquals("u1 t1 ", pending.getString("userhash") + " " + pending.getString("token") + " " + pending.getString("email"));
        assertEquals(queued, send(".REMOTE_LOGIN_STATUS"));
    }
}
