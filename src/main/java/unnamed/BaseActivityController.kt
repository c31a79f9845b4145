/*
 * Holds, for controllers built on a FragmentActivity, that activity and a Handler bound to the
 * constructing thread's looper.
 */
package unnamed

import android.os.Handler
import androidx.fragment.app.FragmentActivity

abstract class BaseActivityController(activity: FragmentActivity) : HostContainer() {

    val activity: FragmentActivity = activity
    val context: FragmentActivity = activity
    val handler: Handler = Handler()
    val store: Xo = Xo()
}
