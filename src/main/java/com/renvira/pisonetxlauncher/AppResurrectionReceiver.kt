package com.renvira.pisonetxlauncher

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class AppResurrectionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
    }
}
