/*
 * Zero-argument callback that, depending on which constructor built it, calls
 * updateEnabledCallbacks on a BackDispatcher or onClosed on a Database.
 */
package unnamed

/** 函数引用回调：按类型分派到对应的接收者 */
internal class FunctionRefCallback private constructor(
    private val kind: Int,
    private val receiver: Any
) : Function0<Unit> {
    constructor(dispatcher: BackDispatcher) : this(1, dispatcher)
    constructor(database: Database) : this(2, database)
    
    override fun invoke() {
        when (kind) {
            // The Database constructor sets kind 2, which goes to the else branch.
            0, 1 -> (receiver as BackDispatcher).updateEnabledCallbacks()
            else -> (receiver as Database).onClosed()
        }
    }
}
