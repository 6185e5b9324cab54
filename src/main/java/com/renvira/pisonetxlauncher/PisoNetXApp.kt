package com.renvira.pisonetxlauncher

import android.app.Application
import android.content.Context

class PisoNetXApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // WatchdogService calls the companion without a Context; every process (main and
        // ":watchdog") creates the application, so each keeps its own here.
        app = this
    }

    companion object {
        private lateinit var app: Context

        // The watchdog runs in its own process: MODE_MULTI_PROCESS re-reads the file when the
        // main process (the Dart side) has changed it.
        private fun prefs() = app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_MULTI_PROCESS)

        // The Dart side sets flutter.watchdog_suppressed_until (epoch ms) before it leaves the
        // launcher on purpose; the watchdog skips its ticks until then.
        fun isSuppressed(): Boolean = prefs().contains("flutter.watchdog_suppressed_until")

        // Ends the suppression at the first suppressed tick past its end time.
        fun onSuppressedTick() {
            val prefs = prefs()
            if (prefs.getLong("flutter.watchdog_suppressed_until", 0L) <= System.currentTimeMillis()) {
                prefs.edit().remove("flutter.watchdog_suppressed_until").commit()
            }
        }

        // The Dart side sets flutter.app_swiped when its engine is detached (the launcher was
        // swiped away) and clears it when it resumes. Only logged by the watchdog.
        fun isSwiped(): Boolean = prefs().getBoolean("flutter.app_swiped", false)
    }
}
