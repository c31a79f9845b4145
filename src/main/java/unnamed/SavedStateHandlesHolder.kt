/*
 * Saves and restores, under one registry key, the bundles of saved-state providers held in a view
 * model. restoreState merges any pending state with the registry's state for that key and runs
 * only once until saveState resets the flag. saveState starts from that merged state and overlays
 * each provider's non-empty bundle under the provider's own key.
 */
package unnamed

import android.os.Bundle

class SavedStateHandlesHolder(
    val savedStateRegistry: SavedStateRegistry,
    viewModelStoreOwner: ViewModelStoreOwner
) : SavedStateProvider {
    var restoredState: Bundle? = null
    var restored = false
    /**
     * Resolved lazily, and forced at the end of restoreState.
     */
    val viewModel: Lazy<Any?> = lazy(ViewModelLookup(viewModelStoreOwner, 1))

    override fun saveState(): Bundle {
        val bundle = Bundle()
        restoredState?.let { bundle.putAll(it) }
        for ((key, entry) in (viewModel.value as SavedStateProviderMap).providerMap) {
            val savedProviderState = entry.provider.saveState()
            // Bundle does not override equals, so only the shared Bundle.EMPTY instance is
            // skipped, not other empty bundles.
            if (savedProviderState != Bundle.EMPTY) {
                bundle.putBundle(key, savedProviderState)
            }
        }
        // Clearing the flag lets the next restoreState consume and merge registry state again.
        restored = false
        return bundle
    }

    fun restoreState() {
        if (restored) return
        val savedState = savedStateRegistry.consumeRestoredStateForKey(
            "androidx.lifecycle.internal.SavedStateHandlesProvider"
        )
        val mergedState = Bundle().apply {
            restoredState?.let { putAll(it) }
            savedState?.let { putAll(it) }
        }
        restoredState = mergedState
        restored = true
        // Makes sure the view model is created
        viewModel.value
    }
}
