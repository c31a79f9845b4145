/*
 * Calls runDelayed with zero delay on the owner and returns its result.
 */
package unnamed

class DelayedTaskContinuation(private val owner: PreferenceSaver) {

    suspend fun invokeSuspend(): Any? {
        return owner.runDelayed(0L)
    }
}
