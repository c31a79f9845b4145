/*
 * A Runnable that, when run, passes its fragment manager to the operation's c method; both values
 * of mode lead to that same call.
 */
package unnamed

import android.util.Log
import androidx.fragment.app.A
import androidx.fragment.app.g

class OperationRunnable(
    val operation: A,
    val fragmentManager: g,
    val mode: Int
) : Runnable {
    override fun run() {
        if (mode != 0) {
            if (Log.isLoggable("FragmentManager", 2)) {
                operation.toString()
            }
            operation.c(fragmentManager)
        } else {
            if (Log.isLoggable("FragmentManager", 2)) {
                operation.toString()
            }
            operation.c(fragmentManager)
        }
    }
}
