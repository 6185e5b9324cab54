/*
 * Foreground service that polls every five seconds while a flag file exists in filesDir, and
 * relaunches the app when no process named after the package is running. onStartCommand starts the
 * loop and opens a restart grace window; triggerRestart reopens that window each time it fires.
 * While the app is healthy, each tick records the last non-system foreground app to a file.
 * triggerRestart may hide that app as device owner before relaunching. Session state is read from
 * FlutterSharedPreferences keys prefixed "flutter.", and a rolling event log is written back to
 * the same store.
 */
package com.renvira.pisonetxlauncher

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.app.admin.DevicePolicyManager
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log

import androidx.core.app.NotificationCompat

import java.io.File

import kotlin.math.abs

class WatchdogService : Service() {

    /**
     * Ticks and lifecycle callbacks all run on this process's main thread, so the mutable fields
     * below are never touched concurrently.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val CHANNEL_ID = "pisonetx_watchdog"
    private val NOTIFICATION_ID = 7890
    private val CHECK_INTERVAL_MS = 5000L
    /**
     * Counts only ticks that reach the health check, so suppressed and grace ticks are not
     * counted; every 12th counted tick (about 60 s at 5 s) writes an alive line.
     */
    private var heartbeatTickCounter = 0
    private val RESTART_GRACE_MS = 20_000L
    /**
     * 0 means no window yet. It becomes now + 20 s on each start and restart, and ticks landing
     * inside it are skipped, about three at a 5 s interval.
     */
    private var restartGraceEndTime = 0L
    // ACTION_POWER_DISCONNECTED reaches only receivers registered at run time, so this
    // long-lived service holds it while it runs.
    private val powerDisconnectReceiver = PowerDisconnectReceiver()

    // This service runs in its own process (":watchdog"): MODE_MULTI_PROCESS re-reads the prefs
    // file when the main process has changed it, instead of keeping this process's first copy.
    override fun getSharedPreferences(name: String?, mode: Int): SharedPreferences =
        super.getSharedPreferences(name, mode or Context.MODE_MULTI_PROCESS)

    /**
     * Stores the package in a JSON array string and returns early when it is already listed, so
     * entries stay unique. A parse or prefs failure is swallowed and leaves the stored list
     * unchanged.
     */
    private fun addHiddenSessionApp(pkg: String) {
        try {
            val prefs = getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            val raw = prefs.getString("flutter.hidden_session_apps", "[]") ?: "[]"
            val arr = org.json.JSONArray(raw)
            for (i in 0 until arr.length()) {
                if (arr.getString(i) == pkg) return
            }
            arr.put(pkg)
            prefs.edit().putString("flutter.hidden_session_apps", arr.toString()).apply()
        } catch (_: Exception) {}
    }

    /**
     * Appends "[HH:mm:ss.SSS] message" to a 60-entry log and, when debug logging is on, to a
     * 400-entry debug log. Both go through one editor, so they are stored in a single apply.
     */
    private fun appendWatchdogLog(message: String) {
        try {
            val prefs = getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            val ts = java.text.SimpleDateFormat("HH:mm:ss.SSS", java.util.Locale.getDefault()).format(java.util.Date())
            val line = "[$ts] $message"
            val existing = prefs.getString("flutter.watchdog_log_events", "[]") ?: "[]"
            val arr = org.json.JSONArray(existing)
            arr.put(line)
            // Oldest entries are dropped from the front; for example, 60 stored plus the new line
            // makes 61, and index 0 is removed.
            while (arr.length() > 60) arr.remove(0)
            val editor = prefs.edit().putString("flutter.watchdog_log_events", arr.toString())
            val debugEnabled = prefs.getBoolean("flutter.debug_logs_enabled", false)
            if (debugEnabled) {
                val debugExisting = prefs.getString("flutter.watchdog_debug_entries", "[]") ?: "[]"
                val debugArr = org.json.JSONArray(debugExisting)
                debugArr.put(line)
                while (debugArr.length() > 400) debugArr.remove(0)
                editor.putString("flutter.watchdog_debug_entries", debugArr.toString())
            }
            editor.apply()
        } catch (_: Exception) {}
    }

    /**
     * The channel must exist before onStartCommand calls startForeground on Android 8+.
     */
    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
        registerReceiver(powerDisconnectReceiver, IntentFilter(Intent.ACTION_POWER_DISCONNECTED))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // This is called on every start command, including a sticky restart, which passes a null
        // intent that this method never reads.
        startForeground(NOTIFICATION_ID, buildNotification())
        restartGraceEndTime = System.currentTimeMillis() + RESTART_GRACE_MS
        // Clearing any pending tick first means repeated start commands never leave two loops
        // running.
        handler.removeCallbacks(checkRunnable)
        handler.postDelayed(checkRunnable, CHECK_INTERVAL_MS)
        appendWatchdogLog("WatchdogService onStartCommand — service started/restarted (START_STICKY)")
        Log.d("WatchdogService", "Watchdog started")
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        appendWatchdogLog("WatchdogService onDestroy — service stopping")
        handler.removeCallbacks(checkRunnable)
        // This pairs with the registration in onCreate; each service instance registers once and
        // unregisters once.
        unregisterReceiver(powerDisconnectReceiver)
        super.onDestroy()
    }

    /**
     * Runs every CHECK_INTERVAL_MS (5 s). Each branch that continues posts itself again. Only the
     * disabled branch stops the loop. Active ticks also run the board-session safeguards.
     */
    private val checkRunnable = object : Runnable {
        override fun run() {
            // A missing flag file ends the loop because nothing is reposted, and stopSelf leads to
            // onDestroy.
            if (!isWatchdogActive()) {
                Log.d("WatchdogService", "Watchdog disabled — stopping")
                stopSelf()
                return
            }

            // While suppressed, the health and session checks are skipped, but the loop keeps
            // posting.
            if (PisoNetXApp.isSuppressed()) {
                appendWatchdogLog("suppressed=true — skipping tick")
                PisoNetXApp.onSuppressedTick()
                handler.postDelayed(this, CHECK_INTERVAL_MS)
                return
            }

            if (restartGraceEndTime > 0L && System.currentTimeMillis() < restartGraceEndTime) {
                // Integer division truncates; for example, 12 300 ms left is logged as 12 s.
                val remaining = (restartGraceEndTime - System.currentTimeMillis()) / 1000
                appendWatchdogLog("grace period — ${remaining}s remaining, skipping tick")
                handler.postDelayed(this, CHECK_INTERVAL_MS)
                return
            }

            // The board-session safeguards run on every active tick, before the main-process check
            // and whether or not a restart follows.
            BoardSessionGuard.detectDisconnect(this@WatchdogService, "")
            BoardSessionGuard.detectEsp32Disconnect(this@WatchdogService, "")
            BoardSessionGuard.consumePendingSessionEnd(this@WatchdogService, "", true)

            val mainRunning = isMainProcessRunning()
            val sessionSummary = sessionSummary()
            val swipe = PisoNetXApp.isSwiped()

            heartbeatTickCounter++
            if (heartbeatTickCounter % 12 == 0) {
                appendWatchdogLog("watchdog alive — running=$mainRunning swipe=$swipe")
            }

            // Foreground tracking runs only on the healthy branch, so the recorded app reflects
            // use while the main process was alive.
            if (!mainRunning) {
                appendWatchdogLog("tick — swipe=$swipe mainRunning=$mainRunning → triggering restart")
                triggerRestart()
            } else {
                trackForegroundApp()
                if (heartbeatTickCounter % 12 == 0) {
                    appendWatchdogLog("tick — swipe=$swipe mainRunning=$mainRunning → healthy, no action")
                }
                Log.d("WatchdogService", "tick: swipe=$swipe mainRunning=$mainRunning → healthy")
            }

            handler.postDelayed(this, CHECK_INTERVAL_MS)
        }
    }

    /**
     * The text depends on timertype. For phone mode with an end 75 s ago, secLeft is -75, giving
     * "phone active=false — 1m 15s past expiry"; a missing end time gives "0m 0s past expiry".
     */
    private fun sessionSummary(): String {
        val flutterPrefs = getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        val timertype = flutterPrefs.getString("flutter.timertype", "") ?: ""
        return when (timertype) {
            "board" -> "board active=${flutterPrefs.getBoolean("flutter.boardSessionActive", false)}"
            "boardesp32" -> "boardesp32 active=${flutterPrefs.getBoolean("flutter.boardesp32_signal_active", false)}"
            else -> {
                val secLeft = phoneSecondsLeft()
                val absSec = abs(secLeft)
                "phone active=${secLeft > 0} — ${absSec / 60}m ${absSec % 60}s ${if (secLeft > 0) "left" else "past expiry"}"
            }
        }
    }

    private fun isWatchdogActive(): Boolean =
        File(filesDir, "watchdog_enabled").exists()

    /**
     * This matches only the process named exactly as the package, so this service's ":watchdog"
     * process never counts. A null process list reads as not running, which triggers a restart.
     */
    internal fun isMainProcessRunning(): Boolean {
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return activityManager.runningAppProcesses
            ?.any { it.processName == packageName } ?: false
    }

    /**
     * The grace window is reset first, so ticks during the next 20 s do not restart again while
     * the relaunch is under way.
     */
    private fun triggerRestart() {
        restartGraceEndTime = System.currentTimeMillis() + RESTART_GRACE_MS
        appendWatchdogLog("triggerRestart — main process dead, restarting app")
        // When this app is device owner, this runs before any launch, so the HOME-intent fallback
        // resolves to MainActivity.
        ensureDefaultLauncher()
        val sessionActive = isSessionActive()
        val returnHomeEnabled = isReturnHomeEnabled()
        appendWatchdogLog("triggerRestart — isSessionActive=$sessionActive returnHomeEnabled=$returnHomeEnabled")
        // Kill last foreground app only when no session is active and return home is enabled
        if (!sessionActive && returnHomeEnabled) {
            val pkg = readLastForegroundApp()
            if (pkg != null) {
                appendWatchdogLog("triggerRestart — killing foreground app: $pkg")
                Log.d("WatchdogService", "triggerRestart: killing foreground app: $pkg")
                killApp(pkg)
                appendWatchdogLog("triggerRestart — killApp done: $pkg")
                // The pending-kill key is cleared only after a kill was attempted, not when the
                // kill was skipped or no app was recorded.
                clearPendingKill()
            } else {
                appendWatchdogLog("triggerRestart — no foreground app to kill")
            }
        } else {
            appendWatchdogLog("triggerRestart — kill skipped (sessionActive=$sessionActive returnHomeEnabled=$returnHomeEnabled)")
        }
        // Both branches launch MainActivity; only the no-session branch stores pendingGoHome
        // first.
        if (sessionActive) {
            appendWatchdogLog("triggerRestart — restartAppOnly (session active, preserving screen)")
            restartAppOnly()
        } else {
            appendWatchdogLog("triggerRestart — pressHome (no session)")
            pressHome()
        }
    }

    private fun clearPendingKill() {
        try {
            getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .remove("flutter.pendingKillForeground")
                .apply()
        } catch (_: Exception) {}
    }

    /**
     * 0 marks no end time and returns 0, which callers treat as inactive. For example, an end 90
     * 500 ms ahead returns 90.
     */
    private fun phoneSecondsLeft(): Long {
        val prefs = getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        val endEpoch = prefs.getLong("flutter.phone_timeend_epoch", 0L)
        if (endEpoch == 0L) return 0L
        return (endEpoch - System.currentTimeMillis()) / 1000
    }

    /**
     * This uses the same timertype switch as sessionSummary; any other value, including empty,
     * falls to the phone timer.
     */
    private fun isSessionActive(): Boolean {
        val prefs = getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        return when (prefs.getString("flutter.timertype", "") ?: "") {
            "board" -> prefs.getBoolean("flutter.boardSessionActive", false)
            "boardesp32" -> prefs.getBoolean("flutter.boardesp32_signal_active", false)
            else -> phoneSecondsLeft() > 0L
        }
    }

    /**
     * A missing key, invalid JSON or a missing field all yield false, so the kill step in
     * triggerRestart is skipped.
     */
    private fun isReturnHomeEnabled(): Boolean {
        return try {
            val prefs = getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            val jsonStr = prefs.getString("flutter.securityalarmconfig", null) ?: return false
            org.json.JSONObject(jsonStr).optBoolean("No Session Return Home", false)
        } catch (_: Exception) { false }
    }

    /**
     * The com.android. prefix already covers systemui and the first three listed launchers; the
     * list adds other launcher packages.
     */
    private fun isSystemOrLauncher(pkg: String): Boolean {
        if (pkg == packageName) return true
        if (pkg == "com.android.systemui") return true
        if (pkg.startsWith("com.android.")) return true
        return pkg in listOf(
            "com.android.launcher", "com.android.launcher2", "com.android.launcher3",
            "com.google.android.apps.nexuslauncher", "com.sec.android.app.launcher",
            "com.miui.home", "com.huawei.android.launcher", "com.oppo.launcher",
            "com.realme.launcher", "com.zte.launcher"
        )
    }

    /**
     * A silent, ongoing notification at minimum priority, as required to keep a foreground service
     * running.
     */
    private fun buildNotification(): Notification =
        NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("PisonetX")
            .setContentText("Service running")
            .setSmallIcon(R.drawable.ic_notification)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setOngoing(true)
            .setSilent(true)
            .build()

    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, "PisonetX Watchdog", NotificationManager.IMPORTANCE_MIN)
            channel.setShowBadge(false)
            channel.enableLights(false)
            channel.enableVibration(false)
            channel.setSound(null, null)
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
        }
    }

    /**
     * killBackgroundProcesses is always attempted. Only as device owner is the package also hidden
     * and added to the hidden-session list, using an admin component named packageName +
     * ".DeviceAdminReceiver". Any failure is logged, not thrown.
     */
    private fun killApp(targetPackage: String) {
        try {
            val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            am.killBackgroundProcesses(targetPackage)
            val dpm = getSystemService(DEVICE_POLICY_SERVICE) as android.app.admin.DevicePolicyManager
            if (dpm.isDeviceOwnerApp(packageName)) {
                val admin = android.content.ComponentName(packageName, "$packageName.DeviceAdminReceiver")
                dpm.setApplicationHidden(admin, targetPackage, true)
                addHiddenSessionApp(targetPackage)
                Log.d("WatchdogService", "killApp (DO hide-only): $targetPackage")
            }
        } catch (e: Exception) {
            Log.e("WatchdogService", "killApp failed for $targetPackage: ${e.message}")
        }
    }

    /**
     * The stored name is filtered again, so a blank or system/launcher entry yields null and
     * nothing is killed.
     */
    private fun readLastForegroundApp(): String? {
        return try {
            val file = File(filesDir, "last_foreground_app")
            if (!file.exists()) return null
            val pkg = file.readText().trim()
            if (pkg.isNotEmpty() && !isSystemOrLauncher(pkg)) pkg else null
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Scans usage events from the last 60 s and keeps the latest move-to-foreground event from a
     * non-system package. If there is none, the file keeps its older value, and any failure is
     * ignored.
     */
    private fun trackForegroundApp() {
        try {
            val usm = getSystemService(USAGE_STATS_SERVICE) as UsageStatsManager
            val now = System.currentTimeMillis()
            val usageEvents = usm.queryEvents(now - 60_000, now)
            // getNextEvent fills this one Event object in place on each step.
            val event = android.app.usage.UsageEvents.Event()
            var lastPkg: String? = null
            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event)
                if (event.eventType == android.app.usage.UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    val eventPkg = event.packageName
                    if (!isSystemOrLauncher(eventPkg)) lastPkg = eventPkg
                }
            }
            if (lastPkg != null) {
                File(filesDir, "last_foreground_app").writeText(lastPkg)
            }
        } catch (_: Exception) {
        }
    }

    private fun pressHome() {
        try {
            // The flag is stored before the launch, so it is already set when MainActivity starts.
            getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("flutter.pendingGoHome", true)
                .apply()
        } catch (e: Exception) {
            Log.e("WatchdogService", "Failed to set pendingGoHome: ${e.message}")
        }
        appendWatchdogLog("pressHome — pendingGoHome set, launching MainActivity")
        launchMainActivity()
    }

    private fun restartAppOnly() {
        appendWatchdogLog("restartAppOnly — launching MainActivity directly (session-preserving)")
        launchMainActivity()
    }

    /**
     * The first attempt uses the package launch intent; NEW_TASK is needed because a service has
     * no task of its own. If that intent is null or startActivity throws, a HOME intent is tried,
     * and if both fail the error is only logged.
     */
    private fun launchMainActivity() {
        try {
            val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
            if (launchIntent != null) {
                launchIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
                startActivity(launchIntent)
                appendWatchdogLog("launchMainActivity — direct launch intent fired")
                Log.d("WatchdogService", "Direct launch intent fired")
                return
            }
        } catch (e: Exception) {
            appendWatchdogLog("launchMainActivity — direct launch failed: ${e.message}")
        }
        // Fallback: ACTION_MAIN + CATEGORY_HOME
        try {
            val homeIntent = Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_HOME)
                addCategory(Intent.CATEGORY_DEFAULT)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            startActivity(homeIntent)
            appendWatchdogLog("launchMainActivity — HOME intent fired (fallback)")
            Log.d("WatchdogService", "Home intent fired (fallback)")
        } catch (e: Exception) {
            appendWatchdogLog("launchMainActivity — both intents blocked: ${e.message}")
            Log.e("WatchdogService", "All launch attempts blocked: ${e.message}")
        }
    }

    /**
     * Only a device owner can do this. It registers MainActivity as the persistent preferred HOME
     * handler, and it is repeated on every restart.
     */
    private fun ensureDefaultLauncher() {
        try {
            val dpm = getSystemService(DEVICE_POLICY_SERVICE) as DevicePolicyManager
            if (!dpm.isDeviceOwnerApp(packageName)) return
            val admin = ComponentName(packageName, "$packageName.DeviceAdminReceiver")
            val filter = IntentFilter(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_HOME)
                addCategory(Intent.CATEGORY_DEFAULT)
            }
            dpm.addPersistentPreferredActivity(admin, filter,
                ComponentName(packageName, "$packageName.MainActivity"))
            Log.d("WatchdogService", "Re-set as default home launcher")
        } catch (e: Exception) {
            Log.e("WatchdogService", "Failed to set default launcher: ${e.message}")
        }
    }
}
