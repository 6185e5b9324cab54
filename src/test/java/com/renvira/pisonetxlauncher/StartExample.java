package com.renvira.pisonetxlauncher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Start example (README): launches MainActivity through its launcher intent under Robolectric, then
 * acts as the absent Dart UI through the messenger and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        BinaryMessenger dart = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();

        boolean[] ended = {false};
        dart.listen(MainActivity.APPS_EVENTS, Map.of("iconSizeDp", 48), new EventChannel.EventSink() {
            public void success(Object event) {
                Map<?, ?> app = (Map<?, ?>) event;
                byte[] icon = (byte[]) app.get("icon");
                System.out.println("app: " + app.get("label") + " " + app.get("packageName") + ", icon "
                        + (icon == null ? 0 : icon.length) + " bytes");
            }
            public void error(String code, String message, Object details) { System.out.println("apps error: " + code); }
            public void endOfStream() { ended[0] = true; }
        });
        for (int i = 0; i < 500 && !ended[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("app list ended: " + ended[0]);

        dart.callMethod(MainActivity.LAUNCHER_CHANNEL, MainActivity.GET_BLOCKER_SETTINGS, null, printer("getBlockerSettings"));
        dart.callMethod(MainActivity.DEVICE_CHANNEL, MainActivity.STOP_HOTSPOT, null, printer("stopHotspot"));
        dart.callMethod(MainActivity.DEVICE_CHANNEL, MainActivity.CLEAR_APP_DATA, Map.of("packageName", "x"), printer("clearAppData"));
    }

    static MethodChannel.Result printer(String method) {
        return new MethodChannel.Result() {
            public void success(Object result) { System.out.println(method + " -> " + result); }
            public void error(String code, String message, Object details) { System.out.println(method + " -> error " + code + ": " + message); }
            public void notImplemented() { System.out.println(method + " -> not implemented"); }
        };
    }
}
