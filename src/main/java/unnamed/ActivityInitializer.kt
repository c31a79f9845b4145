/*
 * Acts as a zero-argument producer whose result depends on the type code. Code 1 reports the
 * activity fully drawn. Code 0 builds a view-model factory from the application and the intent
 * extras, which may be null. Code 2 wraps a type-1 instance. Any other code builds and returns a
 * back-press object.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity

class ActivityInitializer(private val activity: ComponentActivity, private val type: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (type) {
            1 -> {
                activity.reportFullyDrawn()
                Unit
            }
            0 -> ActivityViewModelFactory(
                activity.application, activity, activity.intent?.extras)
            2 -> PendingDrawState(activity.k,
                ActivityInitializer(activity, 1)
            )
            else -> {
                val backPressedDispatcher = GG(InvalidateMenuTask(activity, 1))
                // On Android 13 and later the callback is registered on the main thread, and is
                // posted there when this runs elsewhere; older versions skip registration.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU &&
                    Looper.myLooper() != Looper.getMainLooper()) {
                    val mainHandler = Handler(Looper.getMainLooper())
                    val r = SwitchRunnable(5, activity, backPressedDispatcher)
                    mainHandler.post(r)
                } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    activity.c.a(BackCallbackAdapter(backPressedDispatcher, activity))
                }
                backPressedDispatcher
            }
        }
    }
}
