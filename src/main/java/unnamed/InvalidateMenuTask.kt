/*
 * Runnable that either invalidates an activity's options menu (kind 0) or calls
 * ComponentActivity.n on it, tolerating two failures that arise after the activity's state is
 * saved.
 */
package unnamed

import androidx.activity.ComponentActivity

class InvalidateMenuTask(
    val activity: ComponentActivity,
    val `kind`: Int
) : Runnable {
    override fun run() {
        when (`kind`) {
            0 -> activity.invalidateOptionsMenu()
            // Only the two known state-loss errors are ignored; anything else is rethrown.
            else -> try {
                ComponentActivity.n(activity)
            } catch (thr: IllegalStateException) {
                val msg = thr.message
                // The match is on exact message text, so the same exception type with any other
                // wording is rethrown.
                if (msg != "Can not perform this action after onSaveInstanceState") {
                    throw thr
                }
            } catch (thr: NullPointerException) {
                val msg = thr.message
                // A null message also counts as a mismatch and is rethrown.
                if (msg != "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference") {
                    throw thr
                }
            }
        }
    }
}
