package unnamed

import android.view.View

/**
 * A lambda whose work depends on [kind].
 *
 * - Case 0:
 *   - Extracts the view from a `Map.Entry`.
 *   - Gets its name via `J10.f`.
 *   - Checks whether the captured collection contains that name.
 *
 * - Any other case:
 *   - Handles cleanup.
 *   - Sets a failure state if an exception is present.
 *   - Removes the file path from a shared registry under lock.
 */
class ViewFilterLambda(
    private val target: Any,
    // 0: checks an entry's view against a collection; any other value: cleanup
    private val kind: Int
) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        return when (kind)  {
            0 -> {
                val entry = o as Map.Entry<*, *>
                // The value may be null and is passed to J10.f as it is.
                val type = entry.value as View?
                val insets = J10.f(type)
                (target as Collection<*>).contains(insets)
            }
            else -> {
                // A null throwable means normal completion, and the state is left as it is.
                val e = o as Throwable?
                if (e != null) {
                    (target as Processor).state.value = FinalFailure(e)
                }
                // The registry is shared across processors, so removal happens only while holding
                // Processor.lock.
                synchronized(Processor.lock) {
                    Processor.registry.remove(
                        (target as Processor).file().absolutePath
                    )
                }
                // The cleanup case yields Unit as the lambda result.
                Unit
            }
        }
    }
}
