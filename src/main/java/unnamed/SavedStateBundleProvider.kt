/*
 * The Bundle comes in one of two modes, fixed by the constructor used. The registry constructor
 * sets both fields before registering under the restarter key, so any later save sees them. That
 * mode saves the ordered name set as a string list; mode 0 returns an empty Bundle.
 */
package unnamed

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class SavedStateBundleProvider : SavedStateProvider2 {
    // 0: saves the activity's state, 1: saves the class names to restore
    val kind: Int
    val target: Any

    constructor(activity: AppCompatActivity) {
        kind = 0
        target = activity
    }

    constructor(registry: SavedStateRegistry) {
        kind = 1
        target = LinkedHashSet<String>()
        registry.registerSavedStateProvider("androidx.savedstate.Restarter", this)
    }

    override fun saveState(): Bundle {
        when (kind) {
            0 -> {
                val bundle = Bundle()
                (target as AppCompatActivity).s().javaClass
                return bundle
            }

            else -> {
                val bundle = Bundle()
                bundle.putStringArrayList("classes_to_restore", ArrayList(target as LinkedHashSet<String>))
                return bundle
            }
        }
    }
}
