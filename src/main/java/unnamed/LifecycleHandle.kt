/*
 * Tracks whether this observer is attached. attachToLifecycle checks that the flag is clear and
 * sets it, then hands itself to the lifecycle and hands the key and the entry's provider to the
 * registry. An ON_DESTROY event clears the flag and hands the observer back to the source
 * lifecycle.
 */
package unnamed

import java.io.Closeable

internal class LifecycleHandle(
    private val key: String,
    private val handle: SavedStateEntry
) : Vv, Closeable {
    private var attached = false

    override fun onStateChanged(source: Zv, event: LifecycleEvent) {
        if (event == LifecycleEvent.ON_DESTROY) {
            attached = false
            source.lifecycle.b(this)
        }
    }

    fun attachToLifecycle(lifecycle: Pv, registry: eP) {
        // A second call before an ON_DESTROY has cleared the flag throws IllegalStateException.
        check(!attached) { "Already attached to lifecycleOwner" }
        attached = true

        lifecycle.a(this)
        registry.c(key, handle.provider)
    }

    override fun close() {}
}
