/*
 * Shared transition helpers: an optional instance created once by reflection when the class loads,
 * a fallback instance, and a utility applying one visibility value to every listed view.
 */
package unnamed

import android.view.View

abstract class TransitionHelper {
    companion object {
        // Optional implementation, null when it cannot be instantiated
        @JvmField
        val transitionImpl: pp? = try {
            up::class.java.getDeclaredConstructor().newInstance()
        } catch (e: Exception) {
            // Any construction failure leaves this null, so callers must handle its absence.
            null
        }

        @JvmField
        val noTransition = op()

        @JvmStatic
        fun setViewsVisibility(views: ArrayList<View>, visibility: Int) {
            for (view in views) {
                view.visibility = visibility
            }
        }
    }
}
