/*
 * Ties a back-press callback to a lifecycle. It registers itself as an observer when created and
 * adds the callback to the dispatcher on start. It cancels that registration on stop and detaches
 * everything on destroy or an explicit cancel.
 */
package unnamed

class OnBackPressedCancellable(private val dispatcher: OnBackPressedDispatcher, private val lifecycle: Lifecycle, private val onBackPressedCallback: BackPressedCallback) : LifecycleObserver, Cancellable {
    private var currentCancellable: BackCallbackCanceller? = null

    init {
        lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: LifecycleEvent) {
        // Each start builds a new canceller, so a start after a stop registers the callback with
        // the dispatcher again.
        if (event == LifecycleEvent.ON_START) {
            dispatcher.callbacks.add(onBackPressedCallback)
            val cb = BackCallbackCanceller(dispatcher, onBackPressedCallback)
            onBackPressedCallback.callbacks.add(cb)
            dispatcher.updateEnabledCallbacks()
            // Later changes to the callback's enabled state make the dispatcher recompute its
            // enabled callbacks.
            onBackPressedCallback.enabledChangedCallback = dispatcher::updateEnabledCallbacks
            currentCancellable = cb
            return
        }
        if (event == LifecycleEvent.ON_STOP) {
            currentCancellable?.cancel()
        } else if (event == LifecycleEvent.ON_DESTROY) {
            cancel()
        }
    }

    override fun cancel() {
        lifecycle.removeObserver(this)
        onBackPressedCallback.callbacks.remove(this)
        currentCancellable?.cancel()
        currentCancellable = null
    }
}
