package com.renvira.pisonetxlauncher

import android.net.wifi.WifiManager
import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class MainActivity : FlutterActivity() {
    @JvmField
    var localHotspotReservation: WifiManager.LocalOnlyHotspotReservation? = null

    companion object {
        @JvmStatic
        fun dispatchChannelCall(activity: MainActivity, call: MethodCall, result: MethodChannel.Result) {
            result.notImplemented()
        }

        @JvmStatic
        fun handleMethodCall(activity: MainActivity, call: MethodCall, result: MethodChannel.Result) {
            result.notImplemented()
        }

        @JvmStatic
        fun replyWithInt(result: MethodChannel.Result, value: Int) = result.success(value)

        @JvmStatic
        fun replyWithCode(result: MethodChannel.Result, value: Int) = result.success(value)

        @JvmStatic
        fun replyWithStatus(result: MethodChannel.Result, value: Int) = result.success(value)

        @JvmStatic
        fun replyWithBoolean(result: MethodChannel.Result, value: Boolean): Any {
            result.success(value)
            return Unit
        }

        @JvmStatic
        fun replyWithFailure(result: MethodChannel.Result, e: Exception) = result.error("FAILED", e.message, null)

        @JvmStatic
        fun replyWithException(result: MethodChannel.Result, e: Exception) = result.error("EXCEPTION", e.message, null)

        @JvmStatic
        fun handleBooleanCall(activity: MainActivity, flag: Boolean, result: MethodChannel.Result) = result.success(flag)

        @JvmStatic
        fun reportFlag(packageName: String, succeeded: Boolean) {
        }
    }
}
