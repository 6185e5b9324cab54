package com.renvira.pisonetxlauncher

import android.app.ActivityManager
import android.app.admin.DevicePolicyManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import java.net.InetSocketAddress
import java.net.Socket
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Board-session safeguard primitives shared by the monitor loops.
 *
 * All methods read/write SharedPrefs directly; ESP32 probes run on their own
 * background threads.
 */
object BoardSessionGuard {

    // Probe cooldown and in-flight guard for the boardesp32 /signalstatus probes.
    @Volatile
    private var lastProbeTime: Long = 0L
    private val probeInFlight = AtomicBoolean(false)

    /**
     * Adds a package name to the flutter.hidden_session_apps list, unless it is
     * already there.
     */
    fun recordHiddenSessionApp(context: Context, pkg: String) {
        try {
            val prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            val existing = prefs.getString("flutter.hidden_session_apps", "[]") ?: "[]"
            val arr = org.json.JSONArray(existing)
            for (i in 0 until arr.length()) {
                // Duplicates are ignored so repeated hides keep one entry per package. Malformed
                // stored JSON throws, and nothing is recorded.
                if (arr.getString(i) == pkg) return
            }
            arr.put(pkg)
            prefs.edit().putString("flutter.hidden_session_apps", arr.toString()).apply()
        } catch (e: Exception) { /* never crash launcher */ }
    }

    fun consumePendingSessionEnd(context: Context, tag: String, confirmLinkLoss: Boolean) {
        try {
            val prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            val pendingKill = prefs.getLong("flutter.pendingKillForeground", -1L)
            val pendingHome = prefs.getBoolean("flutter.pendingGoHome", false)
            // Nothing is armed, so the usual path leaves without reading anything else.
            if (pendingKill < 0 && !pendingHome) return

            val timerType = prefs.getString("flutter.timertype", "") ?: ""
            val stillActive = when (timerType) {
                "board" -> prefs.getBoolean("flutter.boardSessionActive", false)
                "boardesp32" -> prefs.getBoolean("flutter.boardesp32_signal_active", false)
                else -> false
            }
            // While the timer type still reports a live session, the pending flags are left
            // untouched. Unknown timer types count as inactive and proceed.
            if (stillActive) return

            // boardesp32 link-only loss: re-probe before confirming. ESP32 session
            // re-detectable via /signalstatus (no timer) — only confirm if still gone.
            if (confirmLinkLoss) {
                if (!checkLinkOnlyLoss(context, tag, prefs)) return
            }

            // Kill the app first, THEN launch Home.
            if (pendingKill >= 0) {
                val pkg = getLastForegroundApp(context)
                if (pkg != null) {
                    appendLog(context, tag, "consumePendingSessionEnd — killing foreground app: $pkg")
                    killApp(context, pkg)
                } else {
                    appendLog(context, tag, "consumePendingSessionEnd — no foreground app to kill")
                }
                // The kill flag is cleared even when no package was found, so a missing foreground
                // app cannot hold the session end open.
                prefs.edit().remove("flutter.pendingKillForeground").commit()
            }

            if (pendingHome) {
                // Cleared before launching. launchMainActivity catches its own failures, so a
                // failed launch is not retried on a later pass.
                prefs.edit().remove("flutter.pendingGoHome").commit()
                appendLog(context, tag, "consumePendingSessionEnd — launching home (PisonetX)")
                launchMainActivity(context)
            }
        } catch (e: Exception) {
            Log.e("BoardSessionGuard", "consumePendingSessionEnd failed: ${e.message}")
        }
    }

    /**
     * Charger-unplug check for board sessions.
     */
    fun detectDisconnect(context: Context, tag: String) {
        try {
            val prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)

            // CHECK FIRST: charger still in?
            // Fail-safe: if we cannot verify disconnect, assume charger is in — never kill incorrectly.
            val isCharging = try {
                val batt = context.registerReceiver(null, android.content.IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED))
                val plugged = batt?.getIntExtra(android.os.BatteryManager.EXTRA_PLUGGED, -1) ?: -1
                // EXTRA_PLUGGED is 0 on battery and a positive type for AC, USB or wireless.
                plugged != 0  // any plugged type, or no known state (-1), counts as charger present
            } catch (e: Exception) {
                true  // fail-safe: unknown → assume charging
            }

            if (isCharging) {
                // Charger still in — clear any stale unplug timestamp from brief glitches and stop.
                if (prefs.contains("flutter.unplugged_since")) {
                    prefs.edit().remove("flutter.unplugged_since").commit()
                }
                return
            }

            // Charger confirmed removed — only run charger-disconnect safeguard for the board timer type.
            val timerType = prefs.getString("flutter.timertype", "") ?: ""
            // The battery check runs before the timer-type check, so a stale unplug marker is
            // cleared for every timer type.
            if (timerType != "board") return

            // Only fire during an active board session.
            val boardActive = prefs.getBoolean("flutter.boardSessionActive", false)
            if (!boardActive) return

            // 8-second debounce — filters out brief loose contacts.
            val debounceMs = 8_000L // debounce window (ms)
            val now = System.currentTimeMillis()
            val firstSeen = prefs.getLong("flutter.unplugged_since", -1L)
            if (firstSeen < 0L) {
                // First detection — record timestamp, wait for debounce window.
                prefs.edit().putLong("flutter.unplugged_since", now).commit()
                appendLog(context, tag, "charger unplugged during board session — confirming (${debounceMs}ms debounce)")
                return
            }
            // Example: unplug first seen at 1000. A call at 5000 waits (4000 < 8000); a call at
            // 9500 ends the session (8500 elapsed).
            if (now - firstSeen < debounceMs) return // still within debounce window

            // 8+ seconds confirmed unplugged — session is definitively over.
            appendLog(context, tag, "charger unplug confirmed after ${now - firstSeen}ms — ending board session")

            // Write kill + home flags and mark the board session inactive.
            prefs.edit()
                .putBoolean("flutter.boardSessionActive", false)
                .putLong("flutter.pendingKillForeground", now)
                .putBoolean("flutter.pendingGoHome", true)
                .remove("flutter.unplugged_since")
                .commit()
        } catch (e: Exception) {
            Log.e("BoardSessionGuard", "detectDisconnect failed: ${e.message}")
        }
    }

    /**
     * Mid-session ESP32 link-presence check. Starts a background /signalstatus
     * probe, throttled to once per 12 seconds and one probe at a time.
     */
    fun detectEsp32Disconnect(context: Context, tag: String) {
        try {
            val prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            val timerType = prefs.getString("flutter.timertype", "") ?: ""
            if (timerType != "boardesp32") return

            // Only while a granted ESP32 session is live.
            if (!prefs.getBoolean("flutter.boardesp32_signal_active", false)) return

            // Admin takes precedence — never interrupt.
            val isAdminLogin = prefs.getString("flutter.db_admin_islogin", "false") ?: "false"
            if (isAdminLogin == "true") return

            // Only while a non-system app is in the foreground.
            if (findRecentForegroundApp(context) == null) return

            // Probe cadence: throttle to once per 12 seconds minimum.
            val now = System.currentTimeMillis()
            if (now - lastProbeTime < 12_000L) return

            // Resolve vendoaddress.
            val ip = (prefs.getString("flutter.vendoaddress", "") ?: "").trim()
            if (ip.isEmpty()) return

            // Prevent concurrent probes — only one probe thread at a time.
            if (!probeInFlight.compareAndSet(false, true)) return
            // Stamped after the compareAndSet and before the thread starts, so the 12 s cooldown
            // counts from when the probe began, not from when it finished.
            lastProbeTime = now

            Thread {
                try {
                    monitorEsp32Link(context, tag, ip)
                } catch (e: Exception) {
                    // the probe thread must not crash the launcher
                } finally {
                    probeInFlight.set(false)
                }
            }.start()
        } catch (e: Exception) {
            Log.e("BoardSessionGuard", "detectEsp32Disconnect failed: ${e.message}")
        }
    }

    /**
     * Shared session-end logic used by both kill-case and link-loss branches.
     * Sets the flags that consumePendingSessionEnd() acts on.
     * For kill-case (killForeground = true): arms the hard-kill path (clears any
     * stale link-only marker). For link-loss (killForeground = false): arms the
     * link-only marker — NO kill (ESP32 session is re-detectable, not necessarily
     * over).
     *
     * NOTE: consumePendingSessionEnd() guards on boardesp32_signal_active=true.
     * We clear it FIRST so the session-end flags are acted on.
     */
    fun endBoardSession(
        context: Context,
        tag: String,
        prefs: SharedPreferences,
        reason: String,
        killForeground: Boolean
    ) {
        // Guard: only end if active. Prevents duplicate fires.
        if (!prefs.getBoolean("flutter.boardesp32_signal_active", false)) return

        // Admin takes precedence — never interrupt.
        val isAdminLogin = prefs.getString("flutter.db_admin_islogin", "false") ?: "false"
        if (isAdminLogin == "true") return

        appendLog(context, tag, reason)

        // Clear signal_active and request the move to Home.
        val editor = prefs.edit()
            .putBoolean("flutter.boardesp32_signal_active", false)
            .putBoolean("flutter.pendingGoHome", true)
            .remove("flutter.esp32_unreachable_since")
        if (killForeground) {
            // Kill-case: hard kill path. Clear any stale link-only marker.
            editor.putLong("flutter.pendingKillForeground", System.currentTimeMillis())
            editor.remove("flutter.boardesp32_link_only_loss")
        } else {
            // Link-loss: mark link-only loss for re-probe confirmation. NO kill.
            editor.putBoolean("flutter.boardesp32_link_only_loss", true)
        }
        // commit() rather than apply() so the flags are on disk before consumePendingSessionEnd
        // reads them on the next line.
        editor.commit()

        // Now run the pending session-end path (which will see signal_active=false and proceed).
        consumePendingSessionEnd(context, tag, false) // already confirmed — don't re-probe
    }

    /**
     * boardesp32 link-only loss: re-probe ESP32 /signalstatus before confirming loss.
     * ESP32 session is re-detectable at any time (no timer) — a single unreachable moment
     * is not definitively "session over".
     * Returns true when the pending session end can proceed right away; false when it is
     * deferred to the background re-probe.
     */
    fun checkLinkOnlyLoss(context: Context, tag: String, prefs: SharedPreferences): Boolean {
        val timerType = prefs.getString("flutter.timertype", "") ?: ""
        if (timerType != "boardesp32") return true
        if (!prefs.getBoolean("flutter.boardesp32_link_only_loss", false)) return true

        // Re-probe the ESP32 before confirming session loss.
        val ip = (prefs.getString("flutter.vendoaddress", "") ?: "").trim()
        if (ip.isEmpty()) return true  // no ESP32 config → can't re-probe, proceed

        val now = System.currentTimeMillis()
        // Only re-probe once per cooldown window (avoid hammering ESP32).
        if (now - lastProbeTime < 12_000L) {
            // Too soon since last probe — don't confirm yet; stay deferred.
            return false
        }

        // Prevent concurrent re-probes.
        if (!probeInFlight.compareAndSet(false, true)) return false
        // lastProbeTime and probeInFlight are shared with detectEsp32Disconnect, so both paths
        // draw from one 12 s cooldown and one in-flight slot. The time is stamped only after
        // winning the compareAndSet, so a caller that loses does not push the cooldown forward.
        lastProbeTime = now

        Thread {
            try {
                // Finish the session end unless the ESP32 reports an active session again.
                if (probeEsp32Status(ip) != true) {
                    consumePendingSessionEnd(context, tag, false)
                }
            } catch (e: Exception) {
                // the probe thread must not crash the launcher
            } finally {
                probeInFlight.set(false)
            }
        }.start()

        // Return false now — the probe runs asynchronously.
        return false
    }

    /** Hide a session app from the launcher. Device Owner only — NEVER force-stops. */
    fun hideSessionApp(context: Context, pkg: String) {
        try {
            val dpm = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
            if (!dpm.isDeviceOwnerApp(context.packageName)) {
                appendLog(context, "[AlarmManager] ", "hide skipped — not Device Owner: $pkg")
                return
            }
            val admin = ComponentName(context, context.packageName + ".DeviceAdminReceiver")
            dpm.setApplicationHidden(admin, pkg, true)
            recordHiddenSessionApp(context, pkg)
            appendLog(context, "[AlarmManager] ", "hidden session app (Device Owner): $pkg")
        } catch (e: Exception) {
            Log.e("BoardSessionGuard", "hideSessionApp failed for $pkg: ${e.message}")
        }
    }

    /**
     * Returns true if the PisonetX accessibility service is currently enabled.
     */
    fun isAccessibilityServiceEnabled(context: Context): Boolean {
        val expected = "${context.packageName}/${SettingsBlockerAccessibilityService::class.java.canonicalName}"
        return try {
            val enabled = android.provider.Settings.Secure.getInt(
                context.contentResolver,
                android.provider.Settings.Secure.ACCESSIBILITY_ENABLED,
                0
            )
            // When accessibility is off globally, the service list is not consulted.
            if (enabled != 1) return false
            val services = android.provider.Settings.Secure.getString(
                context.contentResolver,
                android.provider.Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
            ) ?: return false
            val splitter = TextUtils.SimpleStringSplitter(':')
            splitter.setString(services)
            var found = false
            while (splitter.hasNext()) {
                // ENABLED_ACCESSIBILITY_SERVICES is a colon-separated list of package/class
                // entries. It is matched case-insensitively against the full class name.
                if (splitter.next().equals(expected, ignoreCase = true)) {
                    found = true
                    break
                }
            }
            found
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Single source of truth for "is a session currently running" for the
     * configured timer type. "phone" compares the absolute end epoch with now.
     */
    fun isSessionActive(prefs: SharedPreferences): Boolean {
        return when (prefs.getString("flutter.timertype", "") ?: "") {
            "board" -> prefs.getBoolean("flutter.boardSessionActive", false)
            "phone" -> (prefs.getLong("flutter.phone_timeend_epoch", 0L) > System.currentTimeMillis())
            "boardesp32" -> prefs.getBoolean("flutter.boardesp32_signal_active", false)
            else -> false
        }
    }

    fun isSystemOrLauncherPackage(context: Context, pkg: String): Boolean {
        // The own package counts as system, so the launcher never targets itself for a kill or
        // hide.
        if (pkg == context.packageName) return true
        if (pkg == "com.android.systemui") return true
        if (pkg.startsWith("com.android.")) return true
        val launchers = listOf(
            "com.android.launcher",
            "com.android.launcher2",
            "com.android.launcher3",
            "com.google.android.apps.nexuslauncher",
            "com.sec.android.app.launcher",
            "com.miui.home",
            "com.huawei.android.launcher",
            "com.oppo.launcher",
            "com.realme.launcher",
            "com.zte.launcher"
        )
        if (pkg in launchers) return true
        return false
    }

    /**
     * Kill an app. NEVER uninstalls.
     * For Device Owner: also hide it with setApplicationHidden.
     */
    fun killApp(context: Context, pkg: String) {
        try {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // killBackgroundProcesses does not stop a process the system treats as foreground. For
            // a Device Owner, the hide below is what takes the app away.
            am.killBackgroundProcesses(pkg)
            val dpm = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
            if (dpm.isDeviceOwnerApp(context.packageName)) {
                // Device Owner: hide the app and record it as a hidden session app.
                val admin = ComponentName(context, context.packageName + ".DeviceAdminReceiver")
                // setApplicationHidden needs the Device Owner's admin component, and it is
                // resolved by this fixed class name under the app package.
                dpm.setApplicationHidden(admin, pkg, true)
                recordHiddenSessionApp(context, pkg)
                Log.d("BoardSessionGuard", "killApp (DO hide-only): $pkg")
            }
        } catch (e: Exception) {
            Log.e("BoardSessionGuard", "killApp failed for $pkg: ${e.message}")
        }
    }

    /** Relaunch PisonetX MainActivity so it becomes the visible foreground surface. */
    fun launchMainActivity(context: Context) {
        try {
            // Primary: ask PackageManager for our own launch intent.
            val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            if (launchIntent != null) {
                // NEW_TASK is needed because context may not be an Activity. CLEAR_TOP with
                // SINGLE_TOP reuses a running MainActivity instead of stacking a new one.
                launchIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
                context.startActivity(launchIntent)
                return
            }
        } catch (e: Exception) {
            Log.e("BoardSessionGuard", "launchMainActivity direct failed: ${e.message}")
        }

        // Fallback: HOME intent. On launcher-role devices this goes straight
        // to the default launcher. On non-launcher devices it opens the chooser.
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // Reached only when there is no launch intent or starting it threw.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.e("BoardSessionGuard", "launchMainActivity fallback blocked: ${e.message}")
        }
    }

    /** Append a formatted line to the log_events + debug_entries arrays. */
    fun appendLog(context: Context, tag: String, msg: String) {
        try {
            val prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            val ts = SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(Date())
            // tag is joined to msg with no separator, so callers put the spacing in the tag.
            val line = "[$ts] $tag$msg"
            val debugOn = prefs.getBoolean("flutter.debug_logs_enabled", false)
            for (key in listOf("flutter.watchdog_log_events", "flutter.watchdog_debug_entries")) {
                if (key.contains("debug_entries") && !debugOn) continue
                val arr = org.json.JSONArray(prefs.getString(key, "[]") ?: "[]")
                arr.put(line)
                val cap = if (key.endsWith("log_events")) 60 else 400
                // The oldest lines are dropped first: 60 for log_events, and 400 for
                // debug_entries, which is written only while debug_logs_enabled is true.
                while (arr.length() > cap) { arr.remove(0) }
                prefs.edit().putString(key, arr.toString()).apply()
            }
        } catch (e: Exception) { /* never crash the launcher over a log entry */ }
    }

    /**
     * Raw ESP32 link-presence probe (no cooldown).
     * Captures "not in network range" — which returns null (connect refused / timeout).
     * Returns: true = individual-mode active, false = individual-mode inactive,
     *          null = unreachable / connect refused / timeout / not individual mode.
     */
    private fun probeEsp32Status(ip: String): Boolean? {
        return try {
            Socket().use { socket ->
                socket.connect(InetSocketAddress(ip, 80), 1500)
                socket.soTimeout = 1500
                val req = "GET /signalstatus HTTP/1.1\r\nHost: $ip\r\nConnection: close\r\n\r\n"
                socket.getOutputStream().write(req.toByteArray())
                socket.getOutputStream().flush()
                val resp = socket.getInputStream().bufferedReader().use { it.readText() }
                val headerEnd = resp.indexOf("\r\n\r\n")
                if (headerEnd < 0) return@use null
                val body = resp.substring(headerEnd + 4).trim()
                if (body.isEmpty()) return@use null
                // Only a raw JSON body is handled; anything else throws and is reported as null
                // (unreachable).
                val json = org.json.JSONObject(body)
                if (json.optString("mode", "") != "individual") return@use null
                // A missing "active" field counts as active, so an incomplete reply never ends a
                // session.
                json.optBoolean("active", true)
            }
        } catch (e: Exception) {
            null // exception (connect refused / timeout) = unreachable
        }
    }

    /**
     * Foreground-scoped ESP32 link comm-loss monitor.
     * Probes /signalstatus; on 2 consecutive inactive reads ends the session with a
     * kill; when unreachable for 45 seconds locks + goHome (no kill).
     */
    @Throws(InterruptedException::class)
    fun monitorEsp32Link(context: Context, tag: String, ip: String) {
        val prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)

        // Raw probe — no cooldown.
        val result = probeEsp32Status(ip)

        if (result == true) {
            // Reachable and active — reset unreachable marker to avoid cross-loss carrying.
            if (prefs.contains("flutter.esp32_unreachable_since")) {
                prefs.edit().remove("flutter.esp32_unreachable_since").commit()
            }
            return
        }

        if (result == null) {
            // Unreachable / connect refused / timeout.
            val debounceMs = 45000L
            val now = System.currentTimeMillis()
            val firstSeen = prefs.getLong("flutter.esp32_unreachable_since", -1L)
            if (firstSeen < 0L) {
                // First unreachable detection — record timestamp, wait for debounce window.
                prefs.edit().putLong("flutter.esp32_unreachable_since", now).commit()
                appendLog(context, tag, "esp32 unreachable while game foreground — confirming (${debounceMs}ms debounce)")
                return
            }
            // Probes are at least 12 s apart, so with the marker set at 0 the end fires on the
            // first probe at or past 45000, for example 48000.
            if (now - firstSeen < debounceMs) return // still within debounce window

            // Debounce window exceeded — lock + goHome, NO kill.
            endBoardSession(context, tag, prefs,
                "esp32 unreachable for ${now - firstSeen}ms while game foreground — locking + home (no kill; session may still be live)",
                false)
            return
        }

        // result == false — 2-read debounce for "mode=individual and inactive".
        // First inactive read: sleep 800ms, re-probe once.
        // Second inactive read: fire endBoardSession.
        Thread.sleep(800L)
        val result2 = probeEsp32Status(ip)
        if (result2 == false) {
            // 2nd consecutive inactive read — link inactive while game foreground.
            endBoardSession(context, tag, prefs,
                "esp32 /signalstatus reports INACTIVE (2 reads) while game foreground — ending boardesp32 session natively",
                true) // kill-case: hard kill, no re-probe
        }
        // If the second read is null or true, do nothing.
    }

    /**
     * Returns the package of the latest foreground event within the last 6 hours,
     * or null if there is none or it is a system or launcher package.
     */
    fun findRecentForegroundApp(context: Context): String? {
        try {
            val usm = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
            val now = System.currentTimeMillis()
            // 1000 * 60 * 60 * 6 = 21,600,000 ms, a 6-hour window. Without usage access, this or
            // the loop throws and the result is null.
            val events = usm.queryEvents(now - 1000L * 60 * 60 * 6, now)
            val ev = UsageEvents.Event()
            var last: String? = null
            while (events.hasNextEvent()) {
                events.getNextEvent(ev)
                if (ev.eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    last = ev.packageName
                }
            }
            // Only the newest MOVE_TO_FOREGROUND event counts. If it belongs to a system or
            // launcher package, the result is null rather than an earlier app.
            if (last != null && !isSystemOrLauncherPackage(context, last)) return last
        } catch (e: Exception) {}
        return null
    }

    /**
     * Returns the last foreground package from the last_foreground_app marker file,
     * else the first usable entry of flutter.last_session_apps, or null.
     */
    fun getLastForegroundApp(context: Context): String? {
        // Primary source: marker file in filesDir.
        try {
            val markerFile = java.io.File(context.filesDir, "last_foreground_app")
            if (markerFile.exists()) {
                val pkg = markerFile.readText().trim()
                // The marker file is preferred; an empty or system/launcher entry falls through to
                // the prefs list.
                if (pkg.isNotEmpty() && !isSystemOrLauncherPackage(context, pkg)) return pkg
            }
        } catch (e: Exception) {}
        // Fallback: first non-system entry in flutter.last_session_apps (could be stale).
        try {
            val prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            val json = prefs.getString("flutter.last_session_apps", "[]") ?: "[]"
            val apps = org.json.JSONArray(json)
            for (i in 0 until apps.length()) {
                // Entries without a packageName object are skipped, and the first usable one wins.
                val pkg = apps.optJSONObject(i)?.optString("packageName", "") ?: ""
                if (pkg.isNotEmpty() && !isSystemOrLauncherPackage(context, pkg)) return pkg
            }
        } catch (e: Exception) {}
        return null
    }
}
