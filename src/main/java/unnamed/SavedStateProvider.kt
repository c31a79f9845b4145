/*
 * Produces the saved-state Bundle for one of several owners, chosen by kind. Kind 0 writes the
 * activity result registry's request codes, keys, launched keys and pending results under fixed
 * keys. Kind 1 repeats r on the fragment manager until it returns false, sends ON_STOP to A and
 * returns an empty Bundle. Kind 2 returns the owner's Y(), and any other kind delegates to
 * SavedStateHolder.saveState.
 */
package unnamed

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import java.util.ArrayList

class SavedStateProvider(
    private val owner: Any,
    private val kind: Int
) : SavedStateProvider2 {

    override fun saveState(): Bundle {
        when (kind) {
            0 -> {
                val activity = owner as ComponentActivity
                val bundle = Bundle()
                val registry = activity.n
                // Values and keys come from the same map, so matching list positions pair each key
                // with its request code on restore.
                val registeredNumbers = ArrayList(registry.keyToRequestCode.values)
                val registeredKeys = ArrayList(registry.keyToRequestCode.keys)
                val launchedKeys = ArrayList<String>(registry.launchedKeys)
                bundle.putIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS", registeredNumbers)
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS", registeredKeys)
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS", launchedKeys)
                // The pending results are wrapped in a new Bundle, so later changes to the
                // registry's own Bundle do not alter the saved copy.
                bundle.putBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT", Bundle(registry.pendingResults))
                return bundle
            }
            1 -> {
                val activity = owner as FragmentActivity
                // 反复标记片段状态，直到没有需要更新的片段
                do {
                } while (FragmentActivity.r(activity.supportFragmentManager))
                // ON_STOP is sent only after the loop above has finished.
                activity.A.handleLifecycleEvent(LifecycleEvent.ON_STOP)
                return Bundle()
            }
            2 -> {
                return (owner as androidx.fragment.app.t).Y()
            }
            else -> {
                return SavedStateHolder.saveState(owner as SavedStateHolder)
            }
        }
    }
}
