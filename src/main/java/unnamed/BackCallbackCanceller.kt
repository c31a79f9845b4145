/*
 * Cancels one callback registration: removes the callback from the dispatcher queue, sends a
 * cancel event if it was active, detaches this canceller, and fires the enabled-change hook once.
 */
package unnamed

class BackCallbackCanceller(
    private val dispatcher: BackDispatcher,
    private val callback: BackPressedCallback
) : ya {
    override fun cancel() {
        dispatcher.callbackQueue.remove(callback)
        if (dispatcher.activeCallback == callback) {
            callback.handleOnBackCancelled()
            dispatcher.activeCallback = null
        }
        callback._callbacks.remove(this)
        val enabledCallback = callback.enabledChangedCallback
        enabledCallback?.invoke()
        callback.enabledChangedCallback = null
    }
}
