/*
 * Bridges Flutter method and event channels to Android usage-stats queries so that Flutter can
 * tell whether the system settings app was used in the last two seconds. When the service is
 * started, onStartCommand takes the channel pair held by MainActivity and installs handlers on it.
 * Flutter's startMonitoring call begins a main-looper poll every 100 ms that pushes a status map
 * to whichever event sink is listening, and stopMonitoring ends that poll. The isMonitoring flag,
 * the handler and the sink are shared by the channel handlers and the poll.
 */
package com.renvira.pisonetxlauncher

import android.app.Service
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log

import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class SettingsDetectorService : Service() {
    companion object {
        private const val TAG = "SettingsDetectorService"
        /**
         * Set in onCreate and cleared in onDestroy.
         */
        private var instance: SettingsDetectorService? = null

        /**
         * Queries daily-interval stats for a one-second window and returns true when the settings
         * package entry has a positive lastTimeUsed less than 2000 ms old. For example, with now =
         * 10000, lastTimeUsed = 8500 gives 1500, so true, while 7900 gives 2100, so false. Any
         * exception yields false.
         */
        fun isSettingsOpen(context: Context): Boolean {
            return try {
                val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
                val currentTime = System.currentTimeMillis()

                // Query only the last second of usage
                val usageStatsList = usageStatsManager.queryUsageStats(
                    UsageStatsManager.INTERVAL_DAILY,
                    currentTime - 1000,
                    currentTime
                )

                // Check if it's the actual settings app open / interacting
                usageStatsList.any { usageStats ->
                    usageStats.packageName.equals("com.android.settings", ignoreCase = true) &&
                            (currentTime - usageStats.lastTimeUsed) < 2000 &&
                            usageStats.lastTimeUsed > 0
                }
            } catch (e: Exception) {
                Log.e(TAG, "❌ Error checking if settings open (static)", e)
                false
            }
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Keeps a second poll loop from starting, and lets a queued run exit after monitoring stops.
     */
    private var isMonitoring = false
    /**
     * Stays null until Flutter listens, and the safe call drops updates while it is null.
     */
    private var eventSink: EventChannel.EventSink? = null

    fun setupChannels(methodChannel: MethodChannel, eventChannel: EventChannel) {
        Log.w(TAG, "🔧 Setting up channels in service")

        // Setup method channel
        methodChannel.setMethodCallHandler { call, result ->
            Log.w(TAG, "📞 Service method call: ${call.method}")

            // Any method name not matched here gets notImplemented, so Flutter sees a
            // missing-plugin error.
            when (call.method) {
                "startMonitoring" -> {
                    startSettingsMonitoring()
                    result.success(null)
                }
                "stopMonitoring" -> {
                    stopSettingsMonitoring()
                    result.success(null)
                }
                "isSettingsOpen" -> {
                    result.success(isSettingsOpen(this))
                }
                "hasPermission" -> {
                    val hasPermission = try {
                        val usageStatsManager = getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
                        val currentTime = System.currentTimeMillis()
                        val usageStatsList = usageStatsManager.queryUsageStats(
                            UsageStatsManager.INTERVAL_DAILY,
                            currentTime - (1000 * 60),
                            currentTime
                        )
                        // Access counts as granted when the one-minute query returns any entries,
                        // because the query comes back empty without usage access.
                        val granted = usageStatsList.isNotEmpty()
                        Log.w(TAG, "🔑 Has permission (static): $granted")
                        granted
                    } catch (e: Exception) {
                        Log.e(TAG, "❌ Error checking permission (static)", e)
                        false
                    }
                    result.success(hasPermission)
                }
                "requestPermission" -> {
                    try {
                        val intent = Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS)
                        // This flag is needed because a service context has no activity task to
                        // launch into.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                        Log.w(TAG, "✅ Permission request launched (static)")
                    } catch (e: Exception) {
                        Log.e(TAG, "❌ Error requesting permission (static)", e)
                    }
                    // Replies null whether or not the launch worked, so the outcome shows only in
                    // the log.
                    result.success(null)
                }
                else -> {
                    result.notImplemented()
                }
            }
        }

        // Setup event channel
        eventChannel.setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                Log.w(TAG, "👂 Service event channel listen")
                eventSink = events
            }

            override fun onCancel(arguments: Any?) {
                Log.w(TAG, "🔇 Service event channel cancel")
                eventSink = null
            }
        })
    }

    private fun startSettingsMonitoring() {
        // Without this guard, each extra call would stack another 100 ms loop on the same handler.
        if (isMonitoring) {
            return
        }

        isMonitoring = true
        Log.w(TAG, "👀 Starting settings monitoring")
        handler.post(object : Runnable {
            override fun run() {
                // onDestroy clears the flag but removes no callbacks, so this check stops a
                // pending run from posting itself again.
                if (!isMonitoring) return

                // A service always counts as in the background relative to MainActivity
                val settingsOpen = isSettingsOpen(this@SettingsDetectorService)

                // isInBackground is always true here. Nothing is sent until a listener has set the
                // sink.
                eventSink?.success(mapOf(
                    "isSettingsOpen" to settingsOpen,
                    "isInBackground" to true
                ))

                // Check every 100ms
                handler.postDelayed(this, 100)
            }
        })
    }

    private fun stopSettingsMonitoring() {
        isMonitoring = false
        // Passing null removes every runnable and message on this handler, including the next
        // queued poll.
        handler.removeCallbacksAndMessages(null)
        Log.w(TAG, "🛑 Stopping settings monitoring")
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        Log.w(TAG, "🚀 SettingsDetectorService created")
    }

    override fun onDestroy() {
        super.onDestroy()
        instance = null
        isMonitoring = false
        Log.w(TAG, "💀 Service destroyed")
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Runs on every start request, so channel handlers are installed again each time the service
     * is started.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.w(TAG, "📡 Service started")
        // MainActivity keeps its engine's settings-detector channels for the running service
        MainActivity.detectorChannels?.let { setupChannels(it.first, it.second) }
        // START_STICKY asks the system to recreate the service after it is killed. The next
        // onStartCommand then installs the handlers again if MainActivity still holds the
        // channels.
        return START_STICKY // Restart if killed
    }
}
