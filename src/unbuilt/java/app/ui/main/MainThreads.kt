package app.ui.main

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

/**
 * Creates asynchronous main-thread [Handler]s.
 */
object MainThreads {
    @Volatile
    private var choreographer: Choreographer? = null

    init {
        val mainContext: HandlerContext? =
            runCatching { HandlerContext(createMainHandler(Looper.getMainLooper())) }.getOrNull()
    }

    /**
     * Returns an asynchronous [Handler] for [looper]: `Handler.createAsync` on API 28+, otherwise the
     * hidden async constructor, or a plain [Handler] when that constructor does not exist.
     */
    @JvmStatic
    fun createMainHandler(looper: Looper): Handler =
        if (Build.VERSION.SDK_INT >= 28) {
            // createAsync is reached by reflection. Its Handler's messages bypass sync barriers,
            // so they are not held behind pending frame traversals.
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
        } else {
            try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                ).newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                // Without the hidden constructor, this Handler still works, but its messages are
                // synchronous.
                Handler(looper)
            }
        }
}
