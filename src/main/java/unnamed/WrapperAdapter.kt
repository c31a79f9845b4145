/*
 * Serves as one adapter for many unrelated interfaces, with each method casting the single target
 * field to the type it needs. The constructor that was used decides target: a counter, buffer or
 * timer by kind, a database open helper, a keyboard or insets controller picked by SDK level, or
 * any object passed in. Calling a method whose expected type does not match target fails with
 * ClassCastException. An instance therefore works only through the interfaces that match how it
 * was built.
 */
package unnamed

import android.os.Build
import android.view.View
import android.view.Window
import androidx.core.widget.NestedScrollView
import androidx.profileinstaller.ProfileInstallReceiver
import com.google.android.material.behavior.SwipeDismissBehavior
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable
import kotlinx.coroutines.flow.MutableStateFlow
import org.chromium.support_lib_boundary.DropDataContentProviderBoundaryInterface
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface

class WrapperAdapter : ViewCommand, DataEncoder, SqlQuery, SqlDriver, ResultCallback, WebViewFactoryBridge,
    DelegateHolder, FlingTarget {
    @JvmField
    var target: Any? = null

    /**
     * Kind 14 gives CounterState(0) and kind 16 gives CapacityBuffer(28). Every other kind gives
     * DelayTimer(500L).
     */
    constructor(kind: Int, flag: Boolean) {
        target = when (kind) {
            14 -> CounterState(0)
            16 -> CapacityBuffer(28)
            else -> DelayTimer(500L)
        }
    }

    constructor(openHelper: DatabaseOpenHelper) {
        target = openHelper
    }

    constructor(view: View) {
        if (Build.VERSION.SDK_INT >= 30) {
            val controller = KeyboardControllerApi30(view)
            controller.view = view
            target = controller
        } else {
            target = KeyboardController(view)
        }
    }

    constructor(window: Window, view: View) {
        // A keyboard adapter is built for view and handed to the insets controller for the SDK
        // band: 35 and up, 30 to 34, 26 to 29, or below 26.
        val keyboardController = WrapperAdapter(view)
        val sdk = Build.VERSION.SDK_INT
        if (sdk >= 35) {
            target = InsetsControllerApi35(window, keyboardController)
        } else if (sdk >= 30) {
            target = InsetsControllerApi30(window, keyboardController)
        } else if (sdk >= 26) {
            target = InsetsControllerApi26(window, keyboardController)
        } else {
            target = InsetsController(window, keyboardController)
        }
    }

    /**
     * Leaves target null, so it must be assigned before any method is called.
     */
    constructor()

    constructor(target: Any?) {
        this.target = target
    }

    /**
     * When the behavior allows dismissal, the view slides off by its full width and becomes
     * transparent. Direction 0 under RTL, or 1 under LTR, moves it left, so a 300 px view gets
     * -300. Every other case moves it right by 300.
     */
    override fun perform(view: View): Boolean {
        val behavior = target as SwipeDismissBehavior<*>
        if (behavior.canSwipeDismissView(view)) {
            val isRtl = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
            val direction = behavior.swipeDirection
            view.offsetLeftAndRight(
                if (direction == 0 && isRtl || direction == 1 && !isRtl) -view.width else view.width
            )
            view.alpha = 0.0f
            return true
        }
        return false
    }

    /**
     * fileName is not used. Each call wraps the helper's writable database in a new connection.
     */
    override fun open(fileName: String): DriverConnection {
        return SupportDriverConnection((target as DatabaseOpenHelper).writableDatabase())
    }

    override fun onResultReceived(code: Int, data: Serializable?) {
        if (code == 6 || code == 7 || code == 8) {
            val error = data as Throwable?
        }
        (target as ProfileInstallReceiver).setResultCode(code)
    }

    /**
     * A zero velocity starts nothing and returns false. Otherwise any running scroll animation is
     * aborted first, and the velocity is truncated toward zero, so 1234.9 becomes 1234.
     */
    override fun startFling(velocity: Float): Boolean {
        if (velocity == 0.0f) {
            return false
        }
        stopFling()
        (target as NestedScrollView).fling(velocity.toInt())
        return true
    }

    override fun stopFling() {
        (target as NestedScrollView).mScroller.abortAnimation()
    }

    override fun getSql(): String {
        return (target as BoundQuery).sql
    }

    override fun getScrollFactor(): Float {
        return -(target as NestedScrollView).getVerticalScrollFactorCompat()
    }

    override fun bindTo(statement: BindableStatement) {
        val query = target as BoundQuery
        // Index i of each binding array serves position i, so index 0 is skipped. Type 5 binds
        // null, and any other type code leaves the position unbound.
        val length = query.bindingTypes.size
        // Binding positions start at 1.
        for (i in 1 until length) {
            when (query.bindingTypes[i]) {
                1 -> statement.bindLong(i, query.longBindings[i])
                2 -> statement.bindDouble(i, query.doubleBindings[i])
                3 -> statement.bindString(i, query.stringBindings[i]!!)
                4 -> statement.bindBlob(query.blobBindings[i]!!, i)
                5 -> statement.bindNull(i)
            }
        }
    }

    /**
     * Copies the stream into file through a 64 KiB buffer borrowed from the pool. The buffer goes
     * back to the pool on every exit. An IOException closes the output and returns false, any
     * other Throwable closes it and rethrows, and success returns true.
     */
    override fun encode(data: Any, file: File, options: EncodeOptions): Boolean {
        val stream = data as InputStream
        val type = ByteArray::class.java
        val pool = target as ArrayBufferPool
        val buffer = pool.get(type, 65536) as ByteArray
        var output: OutputStream? = null
        try {
            output = FileOutputStream(file)
            while (true) {
                val read = stream.read(buffer)
                if (read == -1) {
                    break
                }
                output.write(buffer, 0, read)
            }
            // Closing inside the try means a failed flush on close counts as an IOException and
            // returns false.
            output.close()
        } catch (e: IOException) {
            if (output != null) {
                try {
                    output.close()
                } catch (closeError: IOException) {
                }
            }
            pool.put(buffer)
            return false
        } catch (e: Throwable) {
            if (output != null) {
                try {
                    output.close()
                } catch (closeError: IOException) {
                }
            }
            pool.put(buffer)
            throw e
        }
        try {
            output?.close()
        } catch (e: IOException) {
        }
        pool.put(buffer)
        return true
    }

    /**
     * Each of these getters asks the factory for its boundary object and converts it to the
     * requested interface with BoundaryCasts.cast.
     */
    override fun getDropDataProvider(): DropDataContentProviderBoundaryInterface {
        return BoundaryCasts.cast(
            DropDataContentProviderBoundaryInterface::class.java,
            (target as WebViewProviderFactoryBoundaryInterface).getDropDataProvider()
        ) as DropDataContentProviderBoundaryInterface
    }

    override fun getStatics(): StaticsBoundaryInterface {
        return BoundaryCasts.cast(
            StaticsBoundaryInterface::class.java,
            (target as WebViewProviderFactoryBoundaryInterface).getStatics()
        ) as StaticsBoundaryInterface
    }

    override fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface {
        return BoundaryCasts.cast(
            WebkitToCompatConverterBoundaryInterface::class.java,
            (target as WebViewProviderFactoryBoundaryInterface).getWebkitToCompatConverter()
        ) as WebkitToCompatConverterBoundaryInterface
    }

    override fun getSupportedFeatures(): Array<String> {
        return (target as WebViewProviderFactoryBoundaryInterface).getSupportedFeatures()
    }

    /**
     * Accepts the provider's map only when it is empty. A non-empty map throws
     * IllegalArgumentException before the state is filled.
     */
    fun createState(): MapState {
        val map = (target as MapProvider).toMap()
        val extras = MapStateExtras()
        val state = MapState()
        if (!map.isEmpty()) {
            throw IllegalArgumentException()
        }
        state.map = map
        state.extras = extras
        return state
    }

    /**
     * Adds one to each counter whose index is in tableIds, so [3, 5, 7] with {0, 2} becomes [4, 5,
     * 8]. Ids outside the array change nothing.
     */
    @Suppress("UNCHECKED_CAST")
    fun incrementTableVersions(tableIds: Set<Int>) {
        if (tableIds.isEmpty()) {
            return
        }
        var flow: MutableStateFlow<Any?>
        var expected: Any?
        var updated: IntArray
        // A fresh copy is rebuilt until compareAndSet succeeds, so a concurrent change between the
        // read and the write causes a retry and is not overwritten.
        do {
            flow = target as MutableStateFlow<Any?>
            val value = flow.value
            expected = value
            val current = value as IntArray
            val length = current.size
            updated = IntArray(length)
            for (i in 0 until length) {
                updated[i] = if (tableIds.contains(i)) current[i] + 1 else current[i]
            }
        } while (!flow.compareAndSet(expected, updated))
    }

    /**
     * A state flow's collect never completes, so this suspends until it is cancelled or the
     * collector throws.
     */
    suspend fun collect(collector: ValueCollector): Nothing {
        (target as MutableStateFlow<*>).collect(collector)
    }

    /**
     * Zooming in is applied only below the maximum scale, while a zoom-out (scale under 1) is
     * always applied. At the maximum, 1.2 is ignored and 0.8 goes through. The matrix pivots on
     * the focus point before applyMatrix is called.
     */
    fun scaleAt(scale: Float, focusX: Float, focusY: Float) {
        val attacher = target as ZoomAttacher
        if (attacher.currentScale() < attacher.maxScale || scale < 1.0f) {
            attacher.matrix.postScale(scale, scale, focusX, focusY)
            attacher.applyMatrix()
        }
    }
}
