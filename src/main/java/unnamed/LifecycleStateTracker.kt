package unnamed

class LifecycleStateTracker {
    @JvmField
    var observer: LifecycleEventObserver? = null
    @JvmField
    var currentState: LifecycleState? = null

    fun dispatchEvent(owner: LifecycleOwner?, event: LifecycleEvent) {
        val target = event.targetState()
        val state1 = currentState!!
        // While the observer runs, currentState is the lower of old and target; afterwards it
        // becomes target.
        currentState = if (target.compareTo(state1) < 0) target else state1
        observer!!.onStateChanged(owner!!, event)
        currentState = target
    }
}
