package com.renvira.pisonetxlauncher

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import java.io.File

class AppResurrectionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The exact alarm fires once, so each delivery arms the next one.
        AppResurrectionAlarm.scheduleResurrectionAlarm(context)
        if (!File(context.filesDir, MainActivity.WATCHDOG_FILE).exists()) return
        try {
            context.startForegroundService(Intent(context, WatchdogService::class.java))
        } catch (e: Exception) {
            // Android 12+ can refuse a foreground start from the background (e.g. an inexact alarm).
            Log.w("AppResurrectionReceiver", "watchdog start refused: ${e.message}")
        }
    }
}
