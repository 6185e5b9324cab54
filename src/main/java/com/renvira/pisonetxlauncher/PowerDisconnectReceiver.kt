/*
 * Reacts to the charger being unplugged. When the stored timer type is "board" and a board session
 * is flagged active, it clears that flag, records pending go-home and kill requests in the Flutter
 * preferences, stops the app it finds last in the foreground, and relaunches this package. The
 * foreground app comes first from a file in the files directory, then from the last minute of
 * usage events; both steps filter out this launcher, "com.android." packages and a fixed set of
 * launchers. Progress goes to capped JSON log arrays in the same preferences.
 */
package com.renvira.pisonetxlauncher

import android.app.ActivityManager
import android.app.admin.DevicePolicyManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import org.json.JSONArray
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Handles ACTION_POWER_DISCONNECTED.
 *
 * When a board session is active, the session state is cleared, the last
 * foreground app is killed (and hidden when running as Device Owner), and the
 * launcher is brought back to the front.
 */
class PowerDisconnectReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Any other action delivered to this receiver is ignored.
        if (intent.action != Intent.ACTION_POWER_DISCONNECTED) return

        // A missing timer type reads as an empty string, so it never matches "board" and nothing
        // happens.
        val prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        val timerType = prefs.getString("flutter.timertype", "") ?: ""
        val sessionActive = prefs.getBoolean("flutter.boardSessionActive", false)

        log(context, "PowerDisconnectReceiver fired — timerType=$timerType sessionActive=$sessionActive")
        Log.d("PowerDisconnectReceiver", "ACTION_POWER_DISCONNECTED timerType=$timerType sessionActive=$sessionActive")

        // ── Board session → stop session + kill foreground app → go home ────────────
        if (timerType == "board" && sessionActive) {
            // commit() — synchronous disk write.
            prefs.edit()
                .putBoolean("flutter.boardSessionActive", false)
                .putBoolean("flutter.boardDisconnectHandled", false)
                .putBoolean("flutter.pendingGoHome", true)
                .putLong("flutter.pendingKillForeground", System.currentTimeMillis())
                .commit()

            // The flags above are written with commit, which blocks until the write finishes, so
            // they are on disk before any kill or relaunch starts; pendingKillForeground holds the
            // current time in milliseconds.
            val foreground = readLastForegroundApp(context)
            if (foreground != null) {
                log(context, "Board session ended — killing foreground app: $foreground")
                // killApp catches its own exceptions, so the home step below runs whether or not
                // the kill or hide succeeds.
                killApp(context, foreground)
                log(context, "killApp done: $foreground")
            } else {
                log(context, "Board session ended — no foreground app to kill")
            }

            log(context, "Pressing home (native) after board disconnect")
            pressHome(context)
        }
    }

    /**
     * Returns the last known foreground app.
     *
     * Tries the "last_foreground_app" file first, then falls back to the
     * usage events of the last minute.
     */
    private fun readLastForegroundApp(context: Context): String? {
        // ── Primary: last_foreground_app file ────────────────────────────────────
        val file = File(context.filesDir, "last_foreground_app")
        // A file holding only whitespace, this package or a filtered package falls through to the
        // usage-event query instead of returning.
        if (file.exists()) {
            val pkg = file.readText().trim()
            if (pkg.isNotEmpty() && !isSystemOrLauncher(context, pkg)) return pkg
        }

        // ── Fallback: UsageStatsManager (works if PACKAGE_USAGE_STATS is held) ───
        return try {
            val usm = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
            val now = System.currentTimeMillis()
            // The window is the 60 000 ms before now, and each matching ACTIVITY_RESUMED
            // overwrites last, so the last one read wins; for example, resumes of A then B return
            // B.
            val events = usm.queryEvents(now - 60_000L, now)
            val event = UsageEvents.Event()
            var last: String? = null
            while (events.hasNextEvent()) {
                events.getNextEvent(event)
                if (event.eventType == UsageEvents.Event.ACTIVITY_RESUMED &&
                    !isSystemOrLauncher(context, event.packageName)
                ) {
                    last = event.packageName
                }
            }
            last
        } catch (_: Exception) {
            // Any exception in the query or the cast yields null, which onReceive treats as
            // nothing to kill.
            null
        }
    }

    /**
     * Returns true for this package, any package starting with "com.android." (which covers
     * systemui) and the listed launchers; everything else counts as an app that may be killed.
     */
    private fun isSystemOrLauncher(context: Context, pkg: String): Boolean {
        if (pkg == context.packageName) return true
        if (pkg == "com.android.systemui") return true
        if (pkg.startsWith("com.android.")) return true
        val launchers = setOf(
            "com.android.launcher",
            "com.android.launcher2",
            "com.android.launcher3",
            "com.google.android.apps.nexuslauncher",
            "com.sec.android.app.launcher",
            "com.miui.home",
            "com.huawei.android.launcher",
            "com.oppo.launcher",
            "com.realme.launcher",
            "com.zte.launcher",
        )
        return pkg in launchers
    }

    /**
     * Appends pkg to the JSON array under "flutter.hidden_session_apps" unless already present, so
     * repeated disconnects never add a duplicate; a missing key starts from an empty array, and
     * any error is swallowed.
     */
    private fun addHiddenSessionApp(context: Context, pkg: String) {
        try {
            val prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            val arr = JSONArray(prefs.getString("flutter.hidden_session_apps", "[]") ?: "[]")
            for (i in 0 until arr.length()) { if (arr.getString(i) == pkg) return }
            arr.put(pkg)
            prefs.edit().putString("flutter.hidden_session_apps", arr.toString()).apply()
        } catch (_: Exception) {}
    }

    /**
     * killBackgroundProcesses is always attempted. Hiding and recording happen only when this
     * package is Device Owner, using the admin component <packageName>.DeviceAdminReceiver.
     * Failures are logged, not thrown.
     */
    private fun killApp(context: Context, targetPackage: String) {
        try {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            am.killBackgroundProcesses(targetPackage)
            // Device owner: hide the app and record it in the session's hidden app list.
            val dpm = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
            if (dpm.isDeviceOwnerApp(context.packageName)) {
                val admin = ComponentName(context.packageName, "${context.packageName}.DeviceAdminReceiver")
                dpm.setApplicationHidden(admin, targetPackage, true)
                addHiddenSessionApp(context, targetPackage)
                Log.d("PowerDisconnectReceiver", "killApp (DO hide-only): $targetPackage")
            }
        } catch (e: Exception) {
            Log.e("PowerDisconnectReceiver", "killApp failed for $targetPackage: ${e.message}")
        }
    }

    /**
     * Appends a timestamped line to "flutter.watchdog_log_events", keeping the newest 60. While
     * "flutter.debug_logs_enabled" is true, it also appends to "flutter.watchdog_debug_entries",
     * keeping the newest 400. Example: a 60-entry log gets a 61st line, then index 0 is removed,
     * leaving 60.
     */
    private fun log(context: Context, message: String) {
        try {
            val prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            val ts = SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(Date())
            val line = "[$ts] [PowerDisconnect] $message"
            // Concise watchdog log + debug ring (only populated while the debug log flag is on).
            val debugOn = prefs.getBoolean("flutter.debug_logs_enabled", false)
            for (key in listOf("flutter.watchdog_log_events",
                "flutter.watchdog_debug_entries")) {
                if (key.contains("debug_entries") && !debugOn) continue
                val arr = JSONArray(prefs.getString(key, "[]") ?: "[]")
                arr.put(line)
                val max = if (key.endsWith("log_events")) 60 else 400
                while (arr.length() > max) arr.remove(0)
                prefs.edit().putString(key, arr.toString()).apply()
            }
        } catch (_: Exception) {}
    }

    /**
     * Sets pendingGoHome again, then starts this package's launch intent; the return inside apply
     * skips the fallback once that succeeds. With no launch intent, or if starting it throws, a
     * HOME intent is sent instead.
     */
    private fun pressHome(context: Context) {
        try {
            context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .edit().putBoolean("flutter.pendingGoHome", true).apply()
        } catch (_: Exception) {}
        // Direct launch of the app's own launch intent. FLAG_ACTIVITY_SINGLE_TOP
        // means no recreate if already on top; FLAG_ACTIVITY_NEW_TASK lets us
        // start it from a receiver.
        try {
            // CLEAR_TOP together with SINGLE_TOP removes activities above an existing instance of
            // the launch activity and reuses that instance.
            context.packageManager.getLaunchIntentForPackage(context.packageName)?.apply {
                addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
                context.startActivity(this)
                log(context, "pressHome — direct launch intent fired")
                return
            }
        } catch (e: Exception) {
            log(context, "pressHome — direct launch failed: ${e.message}")
        }
        // Fallback: HOME intent
        try {
            Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_HOME)
                addCategory(Intent.CATEGORY_DEFAULT)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }.let { context.startActivity(it) }
            log(context, "pressHome — HOME intent fired (fallback)")
        } catch (e: Exception) {
            log(context, "pressHome — both intents blocked: ${e.message}")
        }
    }
}
