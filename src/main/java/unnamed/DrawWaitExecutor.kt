/*
 * Holds one runnable until the activity's decor view next draws, then runs it inside the draw
 * callback. execute stores the runnable and requests a frame, either by invalidating or by posting
 * an InvalidateRunnable when no listener is attached. After a run, onDraw detaches once the
 * lock-guarded done flag reads true; with nothing pending, it detaches 10 seconds after
 * construction. Detaching posts this object, whose run removes the listener.
 */
package unnamed

import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.ComponentActivity
import java.util.concurrent.Executor

internal class DrawWaitExecutor(
    private val activity: ComponentActivity
) : ViewTreeObserver.OnDrawListener, Runnable, Executor {

    private var drawListenerAttached = false
    private val deadline = SystemClock.uptimeMillis() + 10000

    private var pendingRunnable: Runnable? = null

    fun attachDrawListener(view: View) {
        if (!drawListenerAttached) {
            drawListenerAttached = true
            view.viewTreeObserver.addOnDrawListener(this)
        }
    }

    override fun execute(runnable: Runnable) {
        // There is a single slot: a second execute before a draw replaces the first runnable,
        // which never runs.
        pendingRunnable = runnable
        // Request a frame.
        val view: View = activity.window.decorView
        if (drawListenerAttached) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                view.invalidate()
            } else {
                view.postInvalidate()
            }
        } else {
            view.postOnAnimation(InvalidateRunnable(this, 6))
        }
    }

    override fun onDraw() {
        pendingRunnable?.let {
            it.run()
            pendingRunnable = null

            // Check if we need to stop listening.
            val inProgress = activity.l.value.let {
                synchronized(it.lock) { it.done }
            }
            if (inProgress) {
                drawListenerAttached = false
                // Removal is posted because ViewTreeObserver rejects removing an OnDrawListener
                // from inside onDraw.
                activity.window.decorView.post(this)
            }
        } ?: run {
            if (SystemClock.uptimeMillis() > deadline) {
                drawListenerAttached = false
                activity.window.decorView.post(this)
            }
        }
    }

    override fun run() {
        activity.window.decorView.viewTreeObserver.removeOnDrawListener(this)
    }
}
