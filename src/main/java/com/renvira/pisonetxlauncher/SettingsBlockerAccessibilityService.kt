package com.renvira.pisonetxlauncher

import android.accessibilityservice.AccessibilityService
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import io.flutter.plugin.common.EventChannel
import java.util.Collections
import java.util.concurrent.CountDownLatch

class SettingsBlockerAccessibilityService : AccessibilityService() {
    companion object {
        internal var eventSink: EventChannel.EventSink? = null

        @JvmField var reopenAppOnHome = false
        @JvmField var blockMode = 0
        @JvmField var blockStatusBar = false
        @JvmField var isEnabled = false
        @JvmField var instance: SettingsBlockerAccessibilityService? = null
        @JvmField val blockedPackages: MutableSet<String> = Collections.synchronizedSet(HashSet())
        @JvmField val allowedPackages: MutableSet<String> = Collections.synchronizedSet(HashSet())
        @JvmField var settingsBlocked = false
        @JvmField var notificationsBlocked = false
        @JvmField var recentsBlocked = false
        @JvmField var powerMenuBlocked = false

        @JvmStatic fun sendRecentsBlockedEvent(packageName: String, className: String, time: Long) {}
        @JvmStatic fun sendBlockedAppOpenedEvent(packageName: String, time: Long, mode: Int, delay: Long) {}
        @JvmStatic fun runCallback(callback: H5.l) {}
        @JvmStatic fun runPendingCallback(callback: H5.l) {}
        @JvmStatic fun releaseGestureLatch(latch: CountDownLatch): Any { latch.countDown(); return Unit }
        @JvmStatic fun releaseActionLatch(latch: CountDownLatch): Any { latch.countDown(); return Unit }
        @JvmStatic fun runBringOurAppToFrontA(service: SettingsBlockerAccessibilityService) {}
        @JvmStatic fun runBringOurAppToFrontB(service: SettingsBlockerAccessibilityService) {}
        @JvmStatic fun runBringOurAppToFrontC(service: SettingsBlockerAccessibilityService) {}
        @JvmStatic fun runBringOurAppToFrontD(service: SettingsBlockerAccessibilityService) {}
        @JvmStatic fun runCollapseStatusBar(service: SettingsBlockerAccessibilityService) {}
        @JvmStatic fun performBackAction(service: SettingsBlockerAccessibilityService) {}
        @JvmStatic fun runBackActionB(service: SettingsBlockerAccessibilityService) {}
        @JvmStatic fun runBackActionC(service: SettingsBlockerAccessibilityService) {}
        @JvmStatic fun runBackActionD(service: SettingsBlockerAccessibilityService) {}
        @JvmStatic fun refreshTapCounter(service: SettingsBlockerAccessibilityService) {}
        @JvmStatic fun clearOverlayNotTouchable(service: SettingsBlockerAccessibilityService, params: WindowManager.LayoutParams, windowManager: WindowManager, view: View) {}
        @JvmStatic fun restoreOverlayTouchable(service: SettingsBlockerAccessibilityService, params: WindowManager.LayoutParams, windowManager: WindowManager, view: View) {}

        @JvmStatic
        fun runEventProcessing(
            service: SettingsBlockerAccessibilityService, packageName: String, className: String,
            isEnabled: Boolean, blockStatusBar: Boolean, eventText: String, reopenAppOnHome: Boolean,
            settingsBlocked: Boolean, notificationsBlocked: Boolean, recentsBlocked: Boolean,
            powerMenuBlocked: Boolean, blockMode: Int, blockedPackages: Set<*>, allowedPackages: Set<*>,
            eventType: Int, launcherPackage: String, viewId: String
        ) {}

        @JvmStatic
        fun handleRecordingTouch(
            startX: I5.p_2, startY: I5.p_2, touchStartX: I5.p_2, touchStartY: I5.p_2, dragState: I5.r_2,
            size: Int, screenWidth: Int, screenHeight: Int, params: WindowManager.LayoutParams,
            windowManager: WindowManager, service: SettingsBlockerAccessibilityService, view: View, event: MotionEvent
        ): Boolean = false
    }

    fun saveBlockingSettings() {}

    fun setRecording(on: Boolean) {}

    fun playMacro(callback: H5.l) {}

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {}

    override fun onInterrupt() {}
}
