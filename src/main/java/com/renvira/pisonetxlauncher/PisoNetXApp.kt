package com.renvira.pisonetxlauncher

import android.app.Application

class PisoNetXApp : Application() {
    companion object {
        fun isSuppressed(): Boolean = false

        fun onSuppressedTick() {
        }

        fun isSwiped(): Boolean = false
    }
}
