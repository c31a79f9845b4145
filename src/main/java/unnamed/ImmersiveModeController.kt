/*
 * Puts the reader activity's window into edge-to-edge, bar-hiding mode and keeps the state needed
 * to undo its side effects. The activity constructor creates the scope and collections first. It
 * then sets up the insets controller, the decor flags, a lifecycle observer and a process-wide
 * default exception handler; the plain Context constructor does none of this. setFullscreen and
 * enterImmersiveMode use the insets controller saved during setup and send their failures to
 * logError, which keeps a bounded history. dispose restores the earlier exception handler, cancels
 * the scope and unregisters the observers.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.os.Debug
import android.content.res.Configuration
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import android.view.View
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 沉浸式模式管理器
 *
 * 职责：
 * - 配置窗口全屏/沉浸式模式
 * - 设置系统栏行为
 * - 管理窗口外观
 */
class ImmersiveModeController {

    // 沉浸式模式状态
    private var isImmersiveMode = false

    /**
     * getSystemStats reads the night-mode flag from this context's configuration.
     */
    private val context: Context

    // 协程作用域
    val scope: CoroutineScope

    // 监听器集合
    private var listeners: Any? = null

    // 错误记录
    private val errorLogs: Any

    // 全屏控制器
    private var fullscreenController: Any? = null

    // 生命周期观察者列表
    private var lifecycleObservers: Any? = null

    // 安装前的默认异常处理器与本实例安装的处理器
    private var previousExceptionHandler: Thread.UncaughtExceptionHandler? = null
    /**
     * Kept so that dispose can check whether the default handler is still this one before
     * restoring the previous one.
     */
    private var installedExceptionHandler: Thread.UncaughtExceptionHandler? = null

    constructor(context: ReadiumEpubReaderActivity) {
        this.context = context
        // The scope and collections are created before the setup calls, because setupImmersiveMode
        // launches on scope and every setup failure is logged into errorLogs.
        scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
        listeners = ArrayList<Any?>()
        errorLogs = ArrayList<ErrorInfo>()
        lifecycleObservers = LinkedHashMap<LifecycleOwner, LifecycleObserver>()
        setupImmersiveMode(context)
        setupSystemUIControl(context)
        setupLifecycleHandler(context)
        setupGlobalExceptionHandler()
    }

    // 以默认值构造，不配置窗口
    constructor(context: Context) {
        // No window setup, observer or exception handler is installed here, so dispose has no
        // global handler to restore.
        this.context = context
        scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
        errorLogs = ArrayList<ErrorInfo>()
    }

    /**
     * 设置全屏模式
     */
    fun setFullscreen(activity: ReadiumEpubReaderActivity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity.window.setDecorFitsSystemWindows(false)
                // This is null when the object was built from a plain Context, so on API 30 and
                // above only the decor-fit change is applied.
                val controller = fullscreenController as WindowInsetsControllerCompat? ?: return
                // 确保系统栏隐藏（状态栏 | 导航栏 | 标题栏）
                controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                controller.hide(7)
            } else {
                // Before API 30 the legacy flags are used; IMMERSIVE_STICKY lets a swipe show the
                // bars briefly before they hide again.
                @Suppress("DEPRECATION")
                activity.window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                )
            }
        } catch (e: Exception) {
            logError(ErrorInfo(e, "setFullscreenMode"))
        }
    }

    /**
     * 释放资源
     */
    fun dispose() {
        try {
            // The previous handler is restored only while the default is still ours; a handler
            // installed later by other code is left in place.
            if (installedExceptionHandler != null && Thread.getDefaultUncaughtExceptionHandler() === installedExceptionHandler) {
                Thread.setDefaultUncaughtExceptionHandler(previousExceptionHandler)
            }
            installedExceptionHandler = null
            previousExceptionHandler = null
            // Cancelling stops the coroutine launched in setupImmersiveMode if it is still
            // running, and getSystemStats reports false for networkMonitoring from then on.
            scope.cancel()
            val observers = lifecycleObservers as LinkedHashMap<LifecycleOwner, LifecycleObserver>
            // Each observer is removed from the same owner it was added to, using the map filled
            // in setupLifecycleHandler.
            observers.forEach { (owner, observer) ->
                owner.lifecycle.removeObserver(observer)
            }
            observers.clear()
            (listeners as ArrayList<*>).clear()
            (errorLogs as ArrayList<*>).clear()
        } catch (e: Exception) {
            // 忽略释放错误
        }
    }

    private fun setupImmersiveMode(activity: ReadiumEpubReaderActivity) {
        try {
            // 启用沉浸式：内容延伸到系统栏之下
            WindowCompat.setDecorFitsSystemWindows(activity.window, false)
            // The controller is saved in fullscreenController so that setFullscreen and
            // enterImmersiveMode can hide the bars later.
            val controller = WindowInsetsControllerCompat(activity.window, activity.window.decorView)
            fullscreenController = controller
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

            scope.launch { DelayedRefreshLambda(this@ImmersiveModeController).invoke() }
        } catch (e: Exception) {
            logError(ErrorInfo(e, "setupImmersiveMode"))
        }
    }

    private fun setupSystemUIControl(activity: ReadiumEpubReaderActivity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity.window.setDecorFitsSystemWindows(false)
            } else {
                @Suppress("DEPRECATION")
                activity.window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                )
            }
        } catch (e: Exception) {
            logError(ErrorInfo(e, "setupSystemUIControl"))
        }
    }

    private fun setupLifecycleHandler(activity: ReadiumEpubReaderActivity) {
        // Recording the owner and observer pair lets dispose unregister from the same lifecycle.
        val observer = LifecycleEventHandler(this, 1)
        activity.lifecycle.addObserver(observer)
        (lifecycleObservers as LinkedHashMap<LifecycleOwner, LifecycleObserver>)[activity] = observer
    }

    private fun setupGlobalExceptionHandler() {
        // The earlier default is read first so it can be passed to the chained handler and
        // restored by dispose.
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        val handler = ChainedExceptionHandler(this, defaultHandler)
        previousExceptionHandler = defaultHandler
        installedExceptionHandler = handler
        Thread.setDefaultUncaughtExceptionHandler(handler)
    }

    fun logError(errorInfo: ErrorInfo) {
        val logs = errorLogs as ArrayList<ErrorInfo>
        try {
            logs.add(errorInfo)
            System.currentTimeMillis()
            // At most 50 entries are kept: adding a 51st makes the size 51, so the oldest entry at
            // index 0 is dropped and the size returns to 50.
            if (logs.size > 50) {
                logs.removeAt(0)
            }
            val iterator = (listeners as ArrayList<*>).iterator()
            if (iterator.hasNext()) {
                // 监听器类型在此构建中没有实例：空元素调用失败，非空元素类型转换失败
                throw if (iterator.next() == null) NullPointerException() else ClassCastException()
            }
            System.currentTimeMillis()
            errorInfo.error.message
        } catch (_: Exception) {
        }
    }

    /**
     * 进入沉浸式模式入口
     */
    fun enterImmersiveMode() {
        try {
            val controller = fullscreenController as WindowInsetsControllerCompat?
            if (controller != null) {
                // 隐藏系统栏（状态栏 | 导航栏 | 标题栏）
                controller.hide(7)
            }
            // The flag is set even when no controller exists, so isImmersive can be true while the
            // bars are still showing.
            isImmersiveMode = true
            val iterator = (listeners as ArrayList<*>).iterator()
            if (iterator.hasNext()) {
                // 监听器类型在此构建中没有实例：空元素调用失败，非空元素类型转换失败
                throw if (iterator.next() == null) NullPointerException() else ClassCastException()
            }
        } catch (e: Exception) {
            logError(ErrorInfo(e, "enterImmersiveMode"))
        }
    }

    /**
     * Only enterImmersiveMode sets this flag and nothing in this class clears it, so once it is
     * true it stays true.
     */
    val isImmersive: Boolean get() = isImmersiveMode

    /**
     * Both values come from Debug and are in bytes: native heap allocated and total native heap
     * size.
     */
    data class MemoryUsage(val nativeHeapAllocatedSize: Long, val nativeHeapSize: Long)

    data class SystemStats(val nightMode: Boolean, val networkMonitoring: Boolean, val memoryUsage: MemoryUsage)

    /** Night mode of the configuration, whether the controller still runs, and the native heap in use. */
    fun getSystemStats() = SystemStats(
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES,
        scope.isActive,
        MemoryUsage(Debug.getNativeHeapAllocatedSize(), Debug.getNativeHeapSize())
    )
}
