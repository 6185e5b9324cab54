package com.renvira.pisonetxlauncher

import android.accessibilityservice.AccessibilityService
import android.accessibilityservice.GestureDescription
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Path
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.widget.TextView
import io.flutter.plugin.common.EventChannel
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

class SettingsBlockerAccessibilityService : AccessibilityService() {
    companion object {
        private const val TAG = "AppBlocker"
        private const val SETTINGS_PACKAGE = "com.android.settings"
        private const val SYSTEM_UI_PACKAGE = "com.android.systemui"
        // blockMode 0 blocks the packages in blockedPackages, 1 every package outside allowedPackages
        private const val BLOCK_MODE_BLOCKED_LIST = 0
        private const val BLOCK_MODE_ALLOWED_LIST = 1
        // Pause between leaving a window with back and bringing the launcher to front
        private const val FRONT_DELAY_MS = 300L
        // Longest wait for the system's answer to a dispatched tap, beyond the tap itself
        private const val GESTURE_TIMEOUT_MS = 5000L
        private const val BUTTON_SIZE_DP = 56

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

        @JvmStatic fun sendRecentsBlockedEvent(packageName: String, className: String, time: Long) {
            Log.d(TAG, "Recents blocked: $packageName/$className")
            eventSink?.success(mapOf("type" to "recentsBlocked", "packageName" to packageName,
                "className" to className, "timestamp" to time))
        }

        @JvmStatic fun sendBlockedAppOpenedEvent(packageName: String, time: Long, mode: Int, delay: Long) {
            Log.d(TAG, "Blocked app opened: $packageName")
            eventSink?.success(mapOf("type" to "blockedAppOpened", "packageName" to packageName,
                "timestamp" to time, "blockMode" to mode, "delay" to delay))
        }

        // Playback outcome on the main thread: BlockerTaskRunnable mode 0 reports success, mode 1 failure
        @JvmStatic fun runCallback(callback: (Boolean) -> Any?) { callback(true) }
        @JvmStatic fun runPendingCallback(callback: (Boolean) -> Any?) { callback(false) }
        @JvmStatic fun releaseGestureLatch(latch: CountDownLatch): Any { latch.countDown(); return Unit }
        @JvmStatic fun releaseActionLatch(latch: CountDownLatch): Any { latch.countDown(); return Unit }
        @JvmStatic fun runBringOurAppToFrontA(service: SettingsBlockerAccessibilityService) = service.bringOurAppToFront()
        @JvmStatic fun runBringOurAppToFrontB(service: SettingsBlockerAccessibilityService) = service.bringOurAppToFront()
        @JvmStatic fun runBringOurAppToFrontC(service: SettingsBlockerAccessibilityService) = service.bringOurAppToFront()
        @JvmStatic fun runBringOurAppToFrontD(service: SettingsBlockerAccessibilityService) = service.bringOurAppToFront()
        @JvmStatic fun runCollapseStatusBar(service: SettingsBlockerAccessibilityService) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                service.performGlobalAction(GLOBAL_ACTION_DISMISS_NOTIFICATION_SHADE)
            } else {
                @Suppress("DEPRECATION") service.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
            }
        }
        @JvmStatic fun performBackAction(service: SettingsBlockerAccessibilityService) { service.performGlobalAction(GLOBAL_ACTION_BACK) }
        @JvmStatic fun runBackActionB(service: SettingsBlockerAccessibilityService) { service.performGlobalAction(GLOBAL_ACTION_BACK) }
        @JvmStatic fun runBackActionC(service: SettingsBlockerAccessibilityService) { service.performGlobalAction(GLOBAL_ACTION_BACK) }
        @JvmStatic fun runBackActionD(service: SettingsBlockerAccessibilityService) { service.performGlobalAction(GLOBAL_ACTION_BACK) }
        @JvmStatic fun refreshTapCounter(service: SettingsBlockerAccessibilityService) {
            service.tapCount = 0
            (service.overlay as? TextView)?.text = "0"
        }
        @JvmStatic fun clearOverlayNotTouchable(service: SettingsBlockerAccessibilityService, params: WindowManager.LayoutParams, windowManager: WindowManager, view: View) {
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            if (service.overlay === view) windowManager.updateViewLayout(view, params)
        }
        @JvmStatic fun restoreOverlayTouchable(service: SettingsBlockerAccessibilityService, params: WindowManager.LayoutParams, windowManager: WindowManager, view: View) {
            params.flags = params.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE.inv()
            if (service.overlay === view) windowManager.updateViewLayout(view, params)
        }

        @JvmStatic
        fun runEventProcessing(
            service: SettingsBlockerAccessibilityService, packageName: String, className: String,
            isEnabled: Boolean, blockStatusBar: Boolean, eventText: String, reopenAppOnHome: Boolean,
            settingsBlocked: Boolean, notificationsBlocked: Boolean, recentsBlocked: Boolean,
            powerMenuBlocked: Boolean, blockMode: Int, blockedPackages: Set<*>, allowedPackages: Set<*>,
            eventType: Int, launcherPackage: String, viewId: String
        ) {
            if (!isEnabled || packageName == service.packageName) return
            val handler = service.handler
            // Back is only sent when a window opens: content changes repeat while it shows, and a second back
            // would leave the app beneath it
            val windowOpened = eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
            val listed = when (blockMode) {
                BLOCK_MODE_BLOCKED_LIST -> packageName in blockedPackages
                BLOCK_MODE_ALLOWED_LIST -> packageName !in allowedPackages
                else -> false
            }
            when {
                settingsBlocked && packageName == SETTINGS_PACKAGE -> leaveWindow(service, windowOpened, 6, 3)
                (notificationsBlocked || blockStatusBar) && packageName == SYSTEM_UI_PACKAGE &&
                    (viewId.contains("notification", true) || viewId.contains("quick_settings", true) ||
                        eventText.contains("notification", true)) -> handler.post(ServiceActionRunnable(service, 1))
                recentsBlocked && (className.contains("recents", true) || viewId.contains("recent", true)) -> if (windowOpened) {
                    handler.post(ServiceActionRunnable(service, -1))
                    handler.post(AnalyticsRunnable(packageName, className, System.currentTimeMillis(), 0))
                }
                powerMenuBlocked && (className.contains("GlobalActions", true) ||
                    packageName == SYSTEM_UI_PACKAGE && eventText.contains("Power off", true)) ->
                    if (windowOpened) handler.post(ServiceActionRunnable(service, 4))
                // System UI and the home app stay usable whatever the lists say
                listed && packageName != SYSTEM_UI_PACKAGE && packageName != launcherPackage -> {
                    Log.d(TAG, "Blocking $packageName (mode $blockMode)")
                    leaveWindow(service, windowOpened, 2, 0)
                    if (windowOpened) handler.post(DelayedActionRunnable(packageName, System.currentTimeMillis(), blockMode, FRONT_DELAY_MS))
                }
                reopenAppOnHome && packageName == launcherPackage -> handler.post(ServiceActionRunnable(service, 5))
            }
        }

        // A window that just opened is left with back before the launcher comes to front; for a window
        // already showing the launcher only comes to front again
        private fun leaveWindow(service: SettingsBlockerAccessibilityService, windowOpened: Boolean, backKind: Int, frontKind: Int) {
            if (!windowOpened) {
                service.handler.post(ServiceActionRunnable(service, 7))
                return
            }
            service.handler.post(ServiceActionRunnable(service, backKind))
            service.handler.postDelayed(ServiceActionRunnable(service, frontKind), FRONT_DELAY_MS)
        }

        @JvmStatic
        fun handleRecordingTouch(
            startX: Ref.FloatRef, startY: Ref.FloatRef, touchStartX: Ref.FloatRef, touchStartY: Ref.FloatRef, dragState: Ref.ObjectRef<Boolean>,
            size: Int, screenWidth: Int, screenHeight: Int, params: WindowManager.LayoutParams,
            windowManager: WindowManager, service: SettingsBlockerAccessibilityService, view: View, event: MotionEvent
        ): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    startX.element = params.x.toFloat()
                    startY.element = params.y.toFloat()
                    touchStartX.element = event.rawX
                    touchStartY.element = event.rawY
                    dragState.element = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - touchStartX.element
                    val dy = event.rawY - touchStartY.element
                    val slop = ViewConfiguration.get(service).scaledTouchSlop
                    if (dragState.element != true && Math.abs(dx) < slop && Math.abs(dy) < slop) return true
                    dragState.element = true
                    params.x = (startX.element + dx).toInt().coerceIn(0, screenWidth - size)
                    params.y = (startY.element + dy).toInt().coerceIn(0, screenHeight - size)
                    windowManager.updateViewLayout(view, params)
                }
                MotionEvent.ACTION_UP -> if (dragState.element != true) service.onOverlayTap(params, windowManager, view, event)
                else -> return false
            }
            return true
        }
    }

    // One recorded tap: where, how long after the previous tap ended, and how long it was held
    private class Step(val x: Float, val y: Float, val delay: Long, val duration: Long) {
        fun gesture(): GestureDescription = GestureDescription.Builder().addStroke(GestureDescription.StrokeDescription(
            Path().apply { moveTo(x, y) }, 0, duration.coerceIn(1, GestureDescription.getMaxGestureDuration()))).build()
    }

    private val handler = Handler(Looper.getMainLooper())
    // The home app other than this launcher, the one reopenAppOnHome answers for
    private var homePackage = ""
    private var overlay: View? = null
    private var tapCount = 0
    private var lastTapEnd = 0L
    @Volatile private var macro: List<Step> = emptyList()

    fun saveBlockingSettings() {
        getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
            .putBoolean("flutter.blockerEnabled", isEnabled)
            .putBoolean("flutter.blockSettings", settingsBlocked)
            .putBoolean("flutter.blockNotifications", notificationsBlocked)
            .putBoolean("flutter.blockRecents", recentsBlocked)
            .putBoolean("flutter.blockPowerMenu", powerMenuBlocked)
            .putBoolean("flutter.blockStatusBar", blockStatusBar)
            .putBoolean("flutter.reopenAppOnHome", reopenAppOnHome)
            .putLong("flutter.blockMode", blockMode.toLong())
            .putString("flutter.blockedPackages", synchronized(blockedPackages) { blockedPackages.joinToString(",") })
            .putString("flutter.allowedPackages", synchronized(allowedPackages) { allowedPackages.joinToString(",") })
            .apply()
        Log.d(TAG, "Blocking settings saved")
    }

    public override fun onServiceConnected() {
        super.onServiceConnected()
        instance = this
        val prefs = getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        isEnabled = prefs.getBoolean("flutter.blockerEnabled", isEnabled)
        settingsBlocked = prefs.getBoolean("flutter.blockSettings", settingsBlocked)
        notificationsBlocked = prefs.getBoolean("flutter.blockNotifications", notificationsBlocked)
        recentsBlocked = prefs.getBoolean("flutter.blockRecents", recentsBlocked)
        powerMenuBlocked = prefs.getBoolean("flutter.blockPowerMenu", powerMenuBlocked)
        blockStatusBar = prefs.getBoolean("flutter.blockStatusBar", blockStatusBar)
        reopenAppOnHome = prefs.getBoolean("flutter.reopenAppOnHome", reopenAppOnHome)
        blockMode = prefs.getLong("flutter.blockMode", blockMode.toLong()).toInt()
        for ((key, set) in listOf("flutter.blockedPackages" to blockedPackages, "flutter.allowedPackages" to allowedPackages)) {
            val saved = prefs.getString(key, null) ?: continue
            synchronized(set) {
                set.clear()
                set.addAll(saved.split(',').filter { it.isNotEmpty() })
            }
        }
        homePackage = packageManager.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0)
            .map { it.activityInfo.packageName }.firstOrNull { it != packageName } ?: ""
        Log.d(TAG, "Service connected: enabled=$isEnabled, blocked=${blockedPackages.size}, home=$homePackage")
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        val pkg = event?.packageName?.toString() ?: return
        handler.post(SettingsUpdateRunnable(this, pkg, event.className?.toString() ?: "", isEnabled, blockStatusBar,
            event.text.joinToString(" "), reopenAppOnHome, settingsBlocked, notificationsBlocked, recentsBlocked,
            powerMenuBlocked, blockMode, synchronized(blockedPackages) { HashSet(blockedPackages) },
            synchronized(allowedPackages) { HashSet(allowedPackages) }, event.eventType, homePackage,
            event.source?.viewIdResourceName ?: ""))
    }

    private fun bringOurAppToFront() {
        startActivity(Intent(this, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
    }

    // Recording shows the overlay button and starts a new macro; taps on the button become its steps
    fun setRecording(on: Boolean) {
        Log.d(TAG, "Macro recording: $on")
        if (!on) return removeOverlay()
        macro = emptyList()
        lastTapEnd = SystemClock.uptimeMillis()
        if (overlay == null) addOverlay()
        handler.post(ServiceActionRunnable(this, 8))
    }

    private fun addOverlay() {
        val windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        val metrics = resources.displayMetrics
        val size = (BUTTON_SIZE_DP * metrics.density).toInt()
        val params = WindowManager.LayoutParams(size, size, WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT).apply { gravity = Gravity.TOP or Gravity.START }
        val button = TextView(this).apply {
            text = "0"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(0xC0D32F2F.toInt())
        }
        button.setOnTouchListener(OverlayTouchListener(Ref.FloatRef(), Ref.FloatRef(), Ref.FloatRef(), Ref.FloatRef(), Ref.ObjectRef<Boolean>(), size,
            metrics.widthPixels, metrics.heightPixels, params, windowManager, this))
        windowManager.addView(button, params)
        overlay = button
    }

    private fun removeOverlay() {
        overlay?.let { (getSystemService(WINDOW_SERVICE) as WindowManager).removeView(it) }
        overlay = null
    }

    // A press without a drag: the next macro step, passed on to the app under the button's centre
    private fun onOverlayTap(params: WindowManager.LayoutParams, windowManager: WindowManager, view: View, event: MotionEvent) {
        val step = Step(params.x + params.width / 2f, params.y + params.height / 2f,
            (event.downTime - lastTapEnd).coerceAtLeast(0), event.eventTime - event.downTime)
        lastTapEnd = event.eventTime
        macro = macro + step
        (view as TextView).text = (++tapCount).toString()
        Thread {
            // The overlay, on the main thread, lets touches through before the tap and takes them again after it
            val passing = CountDownLatch(1)
            handler.post {
                SettingsBlockerRunnable(this, params, windowManager, view, 0).run()
                BlockerTaskSupplier(passing, 1).invoke()
            }
            passing.await(GESTURE_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            val ended = CountDownLatch(1)
            if (dispatchGesture(step.gesture(), GestureCompletionCallback(BlockerTaskSupplier(ended, 0), 0), null)) {
                ended.await(step.duration + GESTURE_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            }
            handler.post(SettingsBlockerRunnable(this, params, windowManager, view, 1))
        }.start()
    }

    // Plays the recorded taps with their timing, each after the system answered the one before; an empty
    // macro or a tap cancelled or unanswered reports failure
    fun playMacro(callback: (Boolean) -> Any?) {
        val steps = macro
        Log.d(TAG, "Playing macro of ${steps.size} taps")
        Thread {
            val played = steps.isNotEmpty() && steps.all { step ->
                Thread.sleep(step.delay)
                val completed = Ref.BooleanRef()
                val latch = CountDownLatch(1)
                dispatchGesture(step.gesture(), GestureLatchCallback(completed, latch, 0), null) &&
                    latch.await(step.duration + GESTURE_TIMEOUT_MS, TimeUnit.MILLISECONDS) && completed.element
            }
            handler.post(BlockerTaskRunnable(if (played) 0 else 1, callback))
        }.start()
    }

    override fun onInterrupt() {
        Log.d(TAG, "Service interrupted")
    }

    override fun onDestroy() {
        removeOverlay()
        instance = null
        super.onDestroy()
    }
}
