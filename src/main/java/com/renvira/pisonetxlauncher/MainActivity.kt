package com.renvira.pisonetxlauncher

import android.app.PendingIntent
import android.app.admin.DevicePolicyManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.io.IOException
import kotlin.jvm.internal.Ref

/**
 * The launcher's start and home screen: hosts the Flutter engine and answers its channels (names
 * and methods below, listed in the README).
 */
class MainActivity : FlutterActivity() {
    @JvmField
    var localHotspotReservation: WifiManager.LocalOnlyHotspotReservation? = null

    private val screenReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            launcherChannel?.invokeMethod(SCREEN_STATE, intent.action == Intent.ACTION_SCREEN_ON)
        }
    }

    companion object {
        private const val TAG = "MainActivity"

        const val DEVICE_CHANNEL = "pisonetx/device"
        const val LAUNCHER_CHANNEL = "pisonetx/launcher"
        const val APPS_EVENTS = "pisonetx/apps"
        const val ACCESSIBILITY_EVENTS = "pisonetx/accessibility_events"
        const val DETECTOR_CHANNEL = "pisonetx/settings_detector"
        const val DETECTOR_EVENTS = "pisonetx/settings_detector_events"

        // Device channel (dispatchChannelCall)
        const val START_HOTSPOT = "startHotspot"
        const val STOP_HOTSPOT = "stopHotspot"
        const val REQUEST_WIFI_NETWORK = "requestWifiNetwork"
        const val WAIT_FOR_INTERNET = "waitForInternet"
        const val CLEAR_APP_DATA = "clearAppData"
        const val SET_APPS_HIDDEN = "setAppsHidden"
        const val INSTALL_APKS = "installApks"
        const val GRANT_PERMISSIONS = "grantPermissions"
        const val SET_STATUS_BAR_DISABLED = "setStatusBarDisabled"
        const val SET_RESET_PASSWORD_TOKEN = "setResetPasswordToken"
        const val RESET_PASSWORD = "resetPassword"
        const val APP_DATA_CLEARED = "appDataCleared" // sent to the Dart side

        // Launcher channel (handleMethodCall)
        const val GET_BLOCKER_SETTINGS = "getBlockerSettings"
        const val SET_BLOCKER_SETTINGS = "setBlockerSettings"
        const val PLAY_MACRO = "playMacro"
        const val SET_MACRO_RECORDING = "setMacroRecording"
        const val SET_WATCHDOG_ENABLED = "setWatchdogEnabled"
        const val SCREEN_STATE = "screenState" // sent to the Dart side

        const val WATCHDOG_FILE = "watchdog_enabled"

        private var deviceChannel: MethodChannel? = null
        private var launcherChannel: MethodChannel? = null

        /** Read by SettingsDetectorService on each start command. */
        internal var detectorChannels: Pair<MethodChannel, EventChannel>? = null

        private fun onMain(block: () -> Unit) {
            if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
        }

        /** Device and network methods; a missing or wrong-typed argument answers BAD_ARGUMENT. */
        @JvmStatic
        fun dispatchChannelCall(activity: MainActivity, call: MethodCall, result: MethodChannel.Result) {
            answer(result) { activity.onDeviceCall(call, result) }
        }

        /** Launcher methods: blocker settings, macros, watchdog. */
        @JvmStatic
        fun handleMethodCall(activity: MainActivity, call: MethodCall, result: MethodChannel.Result) {
            answer(result) { activity.onLauncherCall(call, result) }
        }

        private fun answer(result: MethodChannel.Result, block: () -> Unit) {
            try {
                block()
            } catch (e: IllegalArgumentException) {
                result.error("BAD_ARGUMENT", e.message, null)
            } catch (e: Exception) {
                Log.e(TAG, "Channel call failed", e)
                result.error("ERROR", e.message, null)
            }
        }

        /** Install finished with STATUS_SUCCESS. */
        @JvmStatic
        fun replyWithInt(result: MethodChannel.Result, value: Int) = result.success(value)

        /** Install failed with a PackageInstaller failure status. */
        @JvmStatic
        fun replyWithCode(result: MethodChannel.Result, value: Int) =
            result.error("INSTALL_FAILED", "Install failed with status $value", value)

        /** Install aborted (the user declined the confirmation). */
        @JvmStatic
        fun replyWithStatus(result: MethodChannel.Result, value: Int) =
            result.error("INSTALL_ABORTED", "Install aborted with status $value", value)

        /** Macro playback outcome; the service may call it from any thread. */
        @JvmStatic
        fun replyWithBoolean(result: MethodChannel.Result, value: Boolean): Any {
            onMain { result.success(value) }
            return Unit
        }

        /** An I/O error while writing the install session (e.g. an unreadable APK). */
        @JvmStatic
        fun replyWithFailure(result: MethodChannel.Result, e: Exception) = result.error("INSTALL_IO_ERROR", e.message, null)

        /** Any other error while building the install session. */
        @JvmStatic
        fun replyWithException(result: MethodChannel.Result, e: Exception) = result.error("INSTALL_ERROR", e.message, null)

        /** Runs off the main thread (HideAllAppsTask): hides or unhides the apps, replies on the main thread. */
        @JvmStatic
        fun handleBooleanCall(activity: MainActivity, flag: Boolean, result: MethodChannel.Result) {
            try {
                val changed = activity.setAppsHidden(flag)
                onMain { result.success(changed) }
            } catch (e: Exception) {
                onMain { result.error("ERROR", e.message, null) }
            }
        }

        /** Outcome of clearAppData (ClearDataCallback, on the main executor) sent to the Dart side. */
        @JvmStatic
        fun reportFlag(packageName: String, succeeded: Boolean) {
            Log.d(TAG, "Clear data of $packageName: $succeeded")
            deviceChannel?.invokeMethod(APP_DATA_CLEARED, mapOf("packageName" to packageName, "succeeded" to succeeded))
        }
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        deviceChannel = MethodChannel(messenger, DEVICE_CHANNEL).apply { setMethodCallHandler(MethodCallDispatcher(this@MainActivity, 0)) }
        launcherChannel = MethodChannel(messenger, LAUNCHER_CHANNEL).apply { setMethodCallHandler(MethodCallDispatcher(this@MainActivity, 1)) }
        EventChannel(messenger, APPS_EVENTS).setStreamHandler(AppListStreamHandler(this))
        EventChannel(messenger, ACCESSIBILITY_EVENTS).setStreamHandler(AccessibilityEventStreamHandler())
        detectorChannels = Pair(MethodChannel(messenger, DETECTOR_CHANNEL), EventChannel(messenger, DETECTOR_EVENTS))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startService(Intent(this, SettingsDetectorService::class.java))
        if (File(filesDir, WATCHDOG_FILE).exists()) startWatchdog()
        AppResurrectionAlarm.scheduleResurrectionAlarm(this)
        val filter = IntentFilter(Intent.ACTION_SCREEN_ON).apply { addAction(Intent.ACTION_SCREEN_OFF) }
        SystemApiHelper.registerScreenStateReceiver(this, screenReceiver, filter)
    }

    override fun onDestroy() {
        unregisterReceiver(screenReceiver)
        super.onDestroy()
    }

    private fun startWatchdog() = SystemApiHelper.startForegroundService(this, Intent(this, WatchdogService::class.java))

    private fun admin() = ComponentName(this, DeviceAdminReceiver::class.java)

    /** The device policy manager when this app is device owner; otherwise answers NOT_DEVICE_OWNER. */
    private fun ownerOrError(result: MethodChannel.Result): DevicePolicyManager? {
        val dpm = getSystemService(DEVICE_POLICY_SERVICE) as DevicePolicyManager
        if (dpm.isDeviceOwnerApp(packageName)) return dpm
        result.error("NOT_DEVICE_OWNER", "$packageName is not the device owner", null)
        return null
    }

    private fun onDeviceCall(call: MethodCall, result: MethodChannel.Result) {
        val cm by lazy { getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager }
        when (call.method) {
            START_HOTSPOT -> (getSystemService(WIFI_SERVICE) as WifiManager)
                .startLocalOnlyHotspot(LocalHotspotCallback(this, result), Handler(Looper.getMainLooper()))
            STOP_HOTSPOT -> {
                val reservation = localHotspotReservation
                reservation?.close()
                localHotspotReservation = null
                result.success(reservation != null)
            }
            // Wi-Fi without internet (the vendo board's network); the process is bound to it.
            REQUEST_WIFI_NETWORK -> cm.requestNetwork(
                NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
                ManagedNetworkCallback(cm, Ref.BooleanRef(), result), call.arg<Int>("timeoutMs")
            )
            WAIT_FOR_INTERNET -> cm.requestNetwork(
                NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
                NetworkAvailabilityCallback(Ref.BooleanRef(), result), call.arg<Int>("timeoutMs")
            )
            CLEAR_APP_DATA -> {
                val pkg = call.arg<String>("packageName")
                val dpm = ownerOrError(result) ?: return
                dpm.clearApplicationUserData(admin(), pkg, mainExecutor, ClearDataCallback())
                result.success(true)
            }
            SET_APPS_HIDDEN -> {
                val hidden = call.arg<Boolean>("hidden")
                ownerOrError(result) ?: return
                Thread(HideAllAppsTask(0, this, result, hidden)).start()
            }
            INSTALL_APKS -> {
                val paths = call.strings("paths") ?: throw IllegalArgumentException("Missing argument: paths")
                Thread { installApks(paths, result) }.start()
            }
            GRANT_PERMISSIONS -> {
                val pkg = call.opt<String>("packageName") ?: packageName
                val permissions = call.strings("permissions") ?: throw IllegalArgumentException("Missing argument: permissions")
                val dpm = ownerOrError(result) ?: return
                permissions.forEach { DevicePolicyHelper.grantPermission(dpm, admin(), pkg, it) }
                result.success(true)
            }
            SET_STATUS_BAR_DISABLED -> {
                val disabled = call.arg<Boolean>("disabled")
                val dpm = ownerOrError(result) ?: return
                DevicePolicyHelper.setStatusBarDisabled(dpm, admin(), disabled)
                result.success(true)
            }
            SET_RESET_PASSWORD_TOKEN -> {
                val token = call.arg<ByteArray>("token")
                val dpm = ownerOrError(result) ?: return
                result.success(dpm.setResetPasswordToken(admin(), token))
            }
            RESET_PASSWORD -> {
                val token = call.arg<ByteArray>("token")
                val dpm = ownerOrError(result) ?: return
                result.success(SystemApiHelper.resetPasswordWithToken(dpm, admin(), token))
            }
            else -> result.notImplemented()
        }
    }

    private fun onLauncherCall(call: MethodCall, result: MethodChannel.Result) {
        val blocker = SettingsBlockerAccessibilityService
        when (call.method) {
            GET_BLOCKER_SETTINGS -> result.success(mapOf(
                "enabled" to BlockerState.isEnabled(),
                "blockMode" to BlockerState.getBlockMode(),
                "blockStatusBar" to BlockerState.isBlockStatusBar(),
                "reopenAppOnHome" to BlockerState.isReopenAppOnHome(),
                "settingsBlocked" to blocker.settingsBlocked,
                "notificationsBlocked" to blocker.notificationsBlocked,
                "recentsBlocked" to blocker.recentsBlocked,
                "powerMenuBlocked" to blocker.powerMenuBlocked,
                "blockedPackages" to blocker.blockedPackages.toList(),
                "allowedPackages" to blocker.allowedPackages.toList(),
                "serviceRunning" to BlockerState.isRunning(),
                "accessibilityEnabled" to BoardSessionGuard.isAccessibilityServiceEnabled(this)
            ))
            // Sets the keys given; the others keep their values.
            SET_BLOCKER_SETTINGS -> {
                call.opt<Boolean>("enabled")?.let { blocker.isEnabled = it }
                call.opt<Int>("blockMode")?.let { blocker.blockMode = it }
                call.opt<Boolean>("blockStatusBar")?.let { blocker.blockStatusBar = it }
                call.opt<Boolean>("settingsBlocked")?.let { blocker.settingsBlocked = it }
                call.opt<Boolean>("notificationsBlocked")?.let { blocker.notificationsBlocked = it }
                call.opt<Boolean>("recentsBlocked")?.let { blocker.recentsBlocked = it }
                call.opt<Boolean>("powerMenuBlocked")?.let { blocker.powerMenuBlocked = it }
                call.strings("blockedPackages")?.let { BlockerState.updateBlockedPackages(it.toSet()) }
                call.strings("allowedPackages")?.let { blocker.allowedPackages.clear(); blocker.allowedPackages.addAll(it) }
                // Also has the running service save every setting.
                BlockerState.setReopenAppOnHome(call.opt<Boolean>("reopenAppOnHome") ?: BlockerState.isReopenAppOnHome())
                result.success(true)
            }
            // Without a running accessibility service there is nothing to play: false.
            PLAY_MACRO -> blocker.instance?.playMacro(PlayMacroCallback(result, 0)) ?: replyWithBoolean(result, false)
            SET_MACRO_RECORDING -> {
                val recording = call.arg<Boolean>("recording")
                blocker.instance?.setRecording(recording)
                result.success(blocker.instance != null)
            }
            // Off only deletes the file: the watchdog stops itself at its next tick.
            SET_WATCHDOG_ENABLED -> {
                val file = File(filesDir, WATCHDOG_FILE)
                if (call.arg<Boolean>("enabled")) {
                    file.createNewFile()
                    startWatchdog()
                } else {
                    file.delete()
                }
                result.success(file.exists())
            }
            else -> result.notImplemented()
        }
    }

    /** Hides every launchable app but this one, or unhides every hidden app; returns the packages changed. */
    private fun setAppsHidden(hidden: Boolean): List<String> {
        val dpm = getSystemService(DEVICE_POLICY_SERVICE) as DevicePolicyManager
        val packages = if (hidden) {
            packageManager.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)
                .map { it.activityInfo.packageName }
        } else {
            packageManager.getInstalledApplications(PackageManager.MATCH_UNINSTALLED_PACKAGES)
                .map { it.packageName }.filter { dpm.isApplicationHidden(admin(), it) }
        }
        return packages.distinct().filter { it != packageName && dpm.setApplicationHidden(admin(), it, hidden) }
    }

    /**
     * Runs off the main thread: writes the APKs into one PackageInstaller session and commits it.
     * The receiver starts the system's confirmation when user action is pending, then replies once.
     */
    private fun installApks(paths: List<String>, result: MethodChannel.Result) {
        val main = Handler(Looper.getMainLooper())
        try {
            val installer = packageManager.packageInstaller
            val sessionId = installer.createSession(PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL))
            installer.openSession(sessionId).use { session ->
                paths.forEachIndexed { i, path ->
                    val file = File(path)
                    session.openWrite("apk$i", 0, file.length()).use { out ->
                        file.inputStream().use { it.copyTo(out) }
                        session.fsync(out)
                    }
                }
                val action = "$packageName.INSTALL_STATUS.$sessionId"
                val receiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
                        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                            @Suppress("DEPRECATION")
                            val confirm = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
                            confirm?.let { startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
                            return
                        }
                        unregisterReceiver(this)
                        val mode = when (status) {
                            PackageInstaller.STATUS_SUCCESS -> 0
                            PackageInstaller.STATUS_FAILURE_ABORTED -> 2
                            else -> 1
                        }
                        main.post(MethodResultRunnable(status, mode, result))
                    }
                }
                SystemApiHelper.registerInstallReceiver(this, receiver, IntentFilter(action))
                val intent = Intent(action).setPackage(packageName)
                session.commit(PendingIntent.getBroadcast(this, sessionId, intent, PendingIntent.FLAG_MUTABLE).intentSender)
            }
        } catch (e: Exception) {
            main.post(ScannerErrorRunnable(result, e, if (e is IOException) 0 else 1))
        }
    }
}

/** A typed argument or null when absent; a wrong-typed one throws (answered as BAD_ARGUMENT). */
private inline fun <reified T> MethodCall.opt(key: String): T? =
    argument<Any>(key)?.let { it as? T ?: throw IllegalArgumentException("Wrong-typed argument: $key") }

private inline fun <reified T> MethodCall.arg(key: String): T =
    opt<T>(key) ?: throw IllegalArgumentException("Missing argument: $key")

private fun MethodCall.strings(key: String): List<String>? =
    opt<List<*>>(key)?.map { it as? String ?: throw IllegalArgumentException("Wrong-typed argument: $key") }
