package com.renvira.pisonetxlauncher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.ILocalOnlyHotspotCallback;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;
import org.robolectric.shadows.ShadowDevicePolicyManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 1-14: a started MainActivity driven through its channels as the Dart side would. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String DEVICE = MainActivity.DEVICE_CHANNEL;
    static final String LAUNCHER = MainActivity.LAUNCHER_CHANNEL;

    /** One Dart-side reply; count catches a second reply. */
    static class Reply implements MethodChannel.Result {
        int count;
        Object value;
        String code;
        boolean notImplemented;

        public void success(Object r) { count++; value = r; }
        public void error(String c, String m, Object d) { count++; code = c; value = m; }
        public void notImplemented() { count++; notImplemented = true; }
    }

    static class Sink implements EventChannel.EventSink {
        final List<Object> events = new ArrayList<>();
        boolean ended;

        public void success(Object e) { events.add(e); }
        public void error(String c, String m, Object d) { events.add(c); }
        public void endOfStream() { ended = true; }
    }

    Application app;
    MainActivity activity;
    BinaryMessenger messenger;

    /** Blocker statics outlive a test: each test starts from the defaults. */
    @Before
    public void start() {
        SettingsBlockerAccessibilityService.instance = null;
        SettingsBlockerAccessibilityService.isEnabled = false;
        SettingsBlockerAccessibilityService.blockMode = 0;
        SettingsBlockerAccessibilityService.reopenAppOnHome = false;
        SettingsBlockerAccessibilityService.settingsBlocked = false;
        SettingsBlockerAccessibilityService.recentsBlocked = false;
        SettingsBlockerAccessibilityService.blockedPackages.clear();
        SettingsBlockerAccessibilityService.allowedPackages.clear();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
    }

    Reply call(String channel, String method, Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) args.put((String) keyValues[i], keyValues[i + 1]);
        Reply reply = new Reply();
        messenger.callMethod(channel, method, args, reply);
        idle();
        return reply;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background threads), at most 5 s. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static boolean onMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    DevicePolicyManager becomeOwner() {
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        shadowOf(dpm).setDeviceOwner(new ComponentName(app, DeviceAdminReceiver.class));
        return dpm;
    }

    List<String> startedServices() {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) names.add(i.getComponent().getClassName());
        return names;
    }

    @Test
    public void job1_startConfiguresChannelsAlarmReceiverAndWatchdog() throws Exception {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(home, 0).activityInfo.name);
        assertEquals(Arrays.asList(SettingsDetectorService.class.getName()), startedServices());
        assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
        assertTrue(call(DEVICE, "noSuchMethod").notImplemented);
        assertTrue(call(LAUNCHER, "noSuchMethod").notImplemented);
        assertTrue(messenger.listen(MainActivity.ACCESSIBILITY_EVENTS, null, new Sink()));

        assertTrue(new File(app.getFilesDir(), "watchdog_enabled").createNewFile());
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(Arrays.asList(SettingsDetectorService.class.getName(), WatchdogService.class.getName()), startedServices());
    }

    @Test
    public void job2_appListStreamSendsSortedEntriesWithIconsThenEnds() throws Exception {
        for (String label : new String[] {"Zeta", "Alpha"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example." + label.toLowerCase();
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = label;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        Sink all = new Sink();
        Map<String, Object> args = new HashMap<>();
        args.put("showAll", true);
        args.put("iconSizeDp", 24);
        messenger.listen(MainActivity.APPS_EVENTS, args, all);
        await(() -> all.ended);
        List<Object> labels = new ArrayList<>();
        for (Object e : all.events) labels.add(((Map<?, ?>) e).get("label"));
        assertEquals(Arrays.asList("Alpha", "PisonetX", "Zeta"), labels);
        assertNotNull(((Map<?, ?>) all.events.get(0)).get("icon"));

        Sink launchable = new Sink();
        messenger.listen(MainActivity.APPS_EVENTS, null, launchable);
        await(() -> launchable.ended);
        assertEquals(1, launchable.events.size());
        assertEquals(app.getPackageName(), ((Map<?, ?>) launchable.events.get(0)).get("packageName"));
    }

    @Test
    public void job3_accessibilityEventsReachTheDartSide() {
        Sink sink = new Sink();
        messenger.listen(MainActivity.ACCESSIBILITY_EVENTS, null, sink);
        SettingsBlockerAccessibilityService.Companion.getEventSink$app_debug().success("event");
        assertEquals(Arrays.asList("event"), sink.events);
        messenger.cancel(MainActivity.ACCESSIBILITY_EVENTS, null);
        assertNull(SettingsBlockerAccessibilityService.Companion.getEventSink$app_debug());
    }

    @Test
    public void job4_runningSettingsDetectorAnswersItsChannels() {
        assertTrue(call(MainActivity.DETECTOR_CHANNEL, "isSettingsOpen").notImplemented);
        Robolectric.buildService(SettingsDetectorService.class).create().startCommand(0, 1);
        assertEquals(false, call(MainActivity.DETECTOR_CHANNEL, "isSettingsOpen").value);
        assertEquals(false, call(MainActivity.DETECTOR_CHANNEL, "hasPermission").value);
        Sink sink = new Sink();
        assertTrue(messenger.listen(MainActivity.DETECTOR_EVENTS, null, sink));
        call(MainActivity.DETECTOR_CHANNEL, "startMonitoring");
        Map<String, Object> expected = new HashMap<>();
        expected.put("isSettingsOpen", false);
        expected.put("isInBackground", true);
        assertEquals(Arrays.asList(expected), sink.events);
        assertEquals(1, call(MainActivity.DETECTOR_CHANNEL, "stopMonitoring").count);
    }

    ILocalOnlyHotspotCallback hotspotProxy() {
        return ReflectionHelpers.getField(app.getSystemService(WifiManager.class), "mLOHSCallbackProxy");
    }

    @Test
    public void job5_hotspotStartsWithCredentialsAndStopClosesTheReservation() throws Exception {
        Reply start = call(DEVICE, "startHotspot");
        hotspotProxy().onHotspotStarted(new SoftApConfiguration.Builder().setSsid("Piso")
                .setPassphrase("secret123", SoftApConfiguration.SECURITY_TYPE_WPA2_PSK).build());
        idle();
        Map<String, Object> expected = new HashMap<>();
        expected.put("ssid", "Piso");
        expected.put("password", "secret123");
        assertEquals(expected, start.value);
        assertNotNull(activity.localHotspotReservation);
        assertEquals(true, call(DEVICE, "stopHotspot").value);
        assertNull(activity.localHotspotReservation);
        assertEquals(false, call(DEVICE, "stopHotspot").value);
    }

    @Test
    public void job5_hotspotFailureReasons() throws Exception {
        String[] messages = {"no available WiFi channel", "generic error (turn on Location/GPS, then retry)",
                "WiFi is busy (turn WiFi off, then retry)", "tethering/hotspot is disabled on this device"};
        for (int reason = 1; reason <= 4; reason++) {
            Reply start = call(DEVICE, "startHotspot");
            hotspotProxy().onHotspotFailed(reason);
            idle();
            assertEquals("HOTSPOT_FAILED", start.code);
            assertEquals(messages[reason - 1], start.value);
        }
    }

    <T> T registered(Class<T> type) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
            if (type.isInstance(cb)) return type.cast(cb);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void job6_networkRequestBindsAndAvailabilityWaitAnswerOnce() {
        Network wifi = ShadowNetwork.newInstance(7);
        Reply bind = call(DEVICE, "requestWifiNetwork", "timeoutMs", 5000);
        ManagedNetworkCallback managed = registered(ManagedNetworkCallback.class);
        managed.onAvailable(wifi);
        managed.onUnavailable();
        assertEquals(1, bind.count);
        assertEquals(true, bind.value);
        assertEquals(wifi, app.getSystemService(ConnectivityManager.class).getBoundNetworkForProcess());

        Reply wait = call(DEVICE, "waitForInternet", "timeoutMs", 5000);
        NetworkAvailabilityCallback availability = registered(NetworkAvailabilityCallback.class);
        availability.onUnavailable();
        availability.onAvailable(wifi);
        assertEquals(1, wait.count);
        assertEquals(false, wait.value);
    }

    /** Clears as the system does: the outcome goes to the listener through the caller's executor. */
    @Implements(DevicePolicyManager.class)
    public static class ClearingDpm extends ShadowDevicePolicyManager {
        @Implementation
        protected void clearApplicationUserData(ComponentName admin, String pkg, Executor executor,
                DevicePolicyManager.OnClearApplicationUserDataListener listener) {
            new Thread(() -> executor.execute(() -> listener.onApplicationUserDataCleared(pkg, true))).start();
        }
    }

    @Test
    @Config(shadows = ClearingDpm.class)
    public void job7_clearDataOutcomeReachesTheDartSide() throws Exception {
        becomeOwner();
        List<Object> toDart = new ArrayList<>();
        messenger.setDartHandler(DEVICE, (c, r) -> toDart.add(c.method + " " + c.arguments + " " + onMain()));
        assertEquals(true, call(DEVICE, "clearAppData", "packageName", "com.example.game").value);
        await(() -> toDart.size() == 1);
        Map<String, Object> outcome = new HashMap<>();
        outcome.put("packageName", "com.example.game");
        outcome.put("succeeded", true);
        assertEquals(Arrays.asList("appDataCleared " + outcome + " true"), toDart);
    }

    @Test
    public void job8_hideAndUnhideLaunchableAppsOffTheMainThread() throws Exception {
        DevicePolicyManager dpm = becomeOwner();
        ComponentName admin = new ComponentName(app, DeviceAdminReceiver.class);
        ComponentName game = new ComponentName("com.example.game", "com.example.game.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);

        Reply hide = call(DEVICE, "setAppsHidden", "hidden", true);
        await(() -> hide.count == 1);
        assertEquals(Arrays.asList("com.example.game"), hide.value);
        assertTrue(dpm.isApplicationHidden(admin, "com.example.game"));
        assertFalse(dpm.isApplicationHidden(admin, app.getPackageName()));

        Reply unhide = call(DEVICE, "setAppsHidden", "hidden", false);
        await(() -> unhide.count == 1);
        assertEquals(Arrays.asList("com.example.game"), unhide.value);
        assertFalse(dpm.isApplicationHidden(admin, "com.example.game"));
    }

    /** Holds the committed session's status sender, as the system does until the install ends. */
    @Implements(PackageInstaller.Session.class)
    public static class HeldSession extends ShadowPackageInstaller.ShadowSession {
        static volatile IntentSender sender;

        @Implementation
        protected void commit(IntentSender statusReceiver) {
            sender = statusReceiver;
        }
    }

    Reply install(String path) throws Exception {
        HeldSession.sender = null;
        Reply reply = new Reply();
        messenger.callMethod(DEVICE, "installApks", Map.of("paths", List.of(path)), reply);
        await(() -> HeldSession.sender != null || reply.count > 0);
        return reply;
    }

    /** The system's status report: fills EXTRA_STATUS into the session's status intent. */
    void status(int status, Intent confirm) throws Exception {
        Intent fillIn = new Intent().putExtra(PackageInstaller.EXTRA_STATUS, status).putExtra(Intent.EXTRA_INTENT, confirm);
        HeldSession.sender.sendIntent(app, 0, fillIn, null, null);
        idle();
    }

    @Test
    @Config(shadows = HeldSession.class)
    public void job9_installCommitsASessionAndRepliesWithTheStatus() throws Exception {
        File apk = new File(app.getFilesDir(), "game.apk");
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        Reply ok = install(apk.getPath());
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        status(PackageInstaller.STATUS_PENDING_USER_ACTION, confirm);
        assertEquals(confirm.getAction(), shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(0, ok.count);
        status(PackageInstaller.STATUS_SUCCESS, null);
        assertEquals(0, ok.value);

        Reply aborted = install(apk.getPath());
        status(PackageInstaller.STATUS_FAILURE_ABORTED, null);
        assertEquals("INSTALL_ABORTED", aborted.code);
        Reply failed = install(apk.getPath());
        status(PackageInstaller.STATUS_FAILURE_CONFLICT, null);
        assertEquals("INSTALL_FAILED", failed.code);
        assertEquals("INSTALL_IO_ERROR", install(new File(app.getFilesDir(), "missing.apk").getPath()).code);
    }

    @Test
    public void job10_screenOnAndOffReachTheDartSide() {
        List<Object> toDart = new ArrayList<>();
        messenger.setDartHandler(LAUNCHER, (c, r) -> toDart.add(c.method + " " + c.arguments));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertEquals(Arrays.asList("screenState false", "screenState true"), toDart);
    }

    @Test
    public void job11_deviceOwnerPolicies() {
        DevicePolicyManager dpm = becomeOwner();
        ComponentName admin = new ComponentName(app, DeviceAdminReceiver.class);
        assertEquals(true, call(DEVICE, "grantPermissions", "permissions", List.of("android.permission.ACCESS_FINE_LOCATION")).value);
        assertEquals(DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED,
                dpm.getPermissionGrantState(admin, app.getPackageName(), "android.permission.ACCESS_FINE_LOCATION"));
        assertEquals(true, call(DEVICE, "setStatusBarDisabled", "disabled", true).value);
        byte[] token = new byte[32];
        assertEquals(true, call(DEVICE, "setResetPasswordToken", "token", token).value);
        assertEquals(true, call(DEVICE, "resetPassword", "token", token).value);
        assertEquals("ERROR", call(DEVICE, "resetPassword", "token", new byte[32 + 1]).code);
    }

    @Test
    public void notDeviceOwnerAnswersAnErrorForEveryOwnerMethod() {
        Object[][] calls = {{"clearAppData", "packageName", "com.example.game"}, {"setAppsHidden", "hidden", true},
                {"grantPermissions", "permissions", List.of("android.permission.ACCESS_FINE_LOCATION")},
                {"setStatusBarDisabled", "disabled", true}, {"setResetPasswordToken", "token", new byte[32]},
                {"resetPassword", "token", new byte[32]}};
        for (Object[] c : calls) {
            assertEquals((String) c[0], "NOT_DEVICE_OWNER", call(DEVICE, (String) c[0], c[1], c[2]).code);
        }
    }

    @Test
    public void missingOrWrongTypedArgumentsAnswerBadArgument() {
        assertEquals("BAD_ARGUMENT", call(DEVICE, "clearAppData").code);
        assertEquals("BAD_ARGUMENT", call(DEVICE, "requestWifiNetwork", "timeoutMs", "soon").code);
        assertEquals("BAD_ARGUMENT", call(DEVICE, "installApks", "paths", List.of(1)).code);
        assertEquals("BAD_ARGUMENT", call(LAUNCHER, "setWatchdogEnabled").code);
        assertEquals("BAD_ARGUMENT", call(LAUNCHER, "setBlockerSettings", "blockedPackages", "com.example.game").code);
    }

    @Test
    public void job12_blockerSettingsAreSetAndRead() {
        assertEquals(true, call(LAUNCHER, "setBlockerSettings", "enabled", true, "blockMode", 1, "settingsBlocked", true,
                "blockedPackages", List.of("com.example.game"), "allowedPackages", List.of("com.example.ok"),
                "reopenAppOnHome", true).value);
        Map<?, ?> settings = (Map<?, ?>) call(LAUNCHER, "getBlockerSettings").value;
        assertEquals(true, settings.get("enabled"));
        assertEquals(1, settings.get("blockMode"));
        assertEquals(true, settings.get("settingsBlocked"));
        assertEquals(false, settings.get("recentsBlocked"));
        assertEquals(true, settings.get("reopenAppOnHome"));
        assertEquals(List.of("com.example.game"), settings.get("blockedPackages"));
        assertEquals(List.of("com.example.ok"), settings.get("allowedPackages"));
        assertEquals(false, settings.get("serviceRunning"));
        assertEquals(false, settings.get("accessibilityEnabled"));

        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + SettingsBlockerAccessibilityService.class.getName());
        settings = (Map<?, ?>) call(LAUNCHER, "getBlockerSettings").value;
        assertEquals(true, settings.get("accessibilityEnabled"));
    }

    @Test
    public void job13_macroPlaybackAnswersThroughTheServiceOnTheMainThread() throws Exception {
        assertEquals(false, call(LAUNCHER, "playMacro").value);
        assertEquals(false, call(LAUNCHER, "setMacroRecording", "recording", true).value);

        // A connected service with nothing recorded reports failure from its own thread
        Robolectric.setupService(SettingsBlockerAccessibilityService.class).onServiceConnected();
        assertEquals(true, call(LAUNCHER, "setMacroRecording", "recording", false).value);
        Reply played = new Reply();
        messenger.callMethod(LAUNCHER, "playMacro", null, played);
        await(() -> played.count == 1);
        assertEquals(false, played.value);
    }

    @Test
    public void job14_watchdogOnStartsTheServiceAndOffDeletesTheFile() {
        startedServices();
        File flag = new File(app.getFilesDir(), "watchdog_enabled");
        assertEquals(true, call(LAUNCHER, "setWatchdogEnabled", "enabled", true).value);
        assertTrue(flag.exists());
        assertEquals(Arrays.asList(WatchdogService.class.getName()), startedServices());
        assertEquals(false, call(LAUNCHER, "setWatchdogEnabled", "enabled", false).value);
        assertFalse(flag.exists());
        assertTrue(startedServices().isEmpty());
    }
}
