/*
 * Delivers activity results to a callback only while its lifecycle is started, using the owner
 * registry's maps and saved bundle. On start it registers the contract/callback pair under its
 * key, then replays any result held for that key. On stop it removes the pair so the owner no
 * longer finds a callback for this key, and on destroy it unregisters the key.
 */
package unnamed

class ActivityResultLifecycleObserver : LifecycleStateObserver {
    private val owner: ResultCallbackRegistry
    private val key: String
    private val callback: ActivityResultCallback2<Any?>
    private val contract: ResultContract<Any?, Any?>

    constructor(
        owner: ResultCallbackRegistry,
        key: String,
        callback: ActivityResultCallback2<Any?>,
        contract: ResultContract<Any?, Any?>
    ) {
        this.owner = owner
        this.key = key
        this.callback = callback
        this.contract = contract
    }

    override fun onStateChanged(source: LifecycleSource, event: LifecycleEvent) {
        val owner = this.owner
        if (LifecycleEvent.ON_START == event) {
            owner.keyToCallback.put(key, ContractCallbackPair(contract, callback))
            // The pending-map value is passed to the callback as stored and its entry is removed
            // first, so it is delivered once.
            if (owner.pendingResults.containsKey(key)) {
                val result = owner.pendingResults[key]
                owner.pendingResults.remove(key)
                callback.onActivityResult(result)
            }

            val bundle2 = owner.savedBundle
            val pending = BundleUtils2.getParcelableCompat(bundle2, key, ResultRecord::class.java) as ResultRecord?
            if (pending != null) {
                bundle2.remove(key)
                // Bundle records keep raw data and result code, so they pass through the
                // contract's parseResult before delivery.
                callback.onActivityResult(contract.parseResult(pending.data, pending.resultCode))
            }
        } else if (LifecycleEvent.ON_STOP == event) {
            owner.keyToCallback.remove(key)
        } else if (LifecycleEvent.ON_DESTROY == event) {
            this.owner.unregisterKey(key)
        }
    }
}
