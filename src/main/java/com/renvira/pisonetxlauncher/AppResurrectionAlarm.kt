/*
 * Schedules a wakeup broadcast to AppResurrectionReceiver one minute ahead on the elapsed-realtime
 * clock. It uses an exact idle-allowed alarm where permitted, and otherwise an inexact alarm
 * repeating every minute.
 */
package com.renvira.pisonetxlauncher

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import android.util.Log

object AppResurrectionAlarm {
    fun scheduleResurrectionAlarm(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, AppResurrectionReceiver::class.java)
        // A fixed request code with the same target intent yields the same PendingIntent, so
        // calling this again replaces the earlier alarm instead of adding another.
        val pendingIntent = PendingIntent.getBroadcast(
            context, 8421, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val triggerAt = SystemClock.elapsedRealtime() + 60_000L
        // On Android 12 and later without exact-alarm permission, the exact call would throw, so
        // the inexact repeating form is used up front.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setInexactRepeating(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                triggerAt,
                60_000L,
                pendingIntent
            )
            return
        }
        try {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pendingIntent)
        } catch (e: SecurityException) {
            Log.w("AppResurrectionReceiver", "exact alarm refused, falling back: ${e.message}")
            alarmManager.setInexactRepeating(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                triggerAt,
                60_000L,
                pendingIntent
            )
        }
    }

}
