/*
 * Collects locator updates for the reader fragment only while its view lifecycle is RESUMED,
 * restarting collection on each resume and cancelling it when the view leaves that state.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

class ResumedCollector(
    private val fragment: ReaderPageFragment,
) {
    suspend fun run() {
        val viewLifecycleOwner: LifecycleOwner = fragment.viewLifecycleOwner
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) { LocatorCollector(fragment).collect(this) }
    }
}
