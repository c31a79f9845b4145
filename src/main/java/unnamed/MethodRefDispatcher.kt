package unnamed

import com.teltavik.bailing.utils.EpubFile

/**
 * One class serves many single-argument references, and index picks the target. p1 is cast
 * unchecked, so passing the wrong type throws ClassCastException only when invoked.
 */
class MethodRefDispatcher(private val index: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        // Existing callers depend on these numbers, so cases must never be renumbered or
        // reordered.
        return when (index) {
            12 -> {
                // Error messages are ignored
                val errorMessage = p1 as String
                Unit
            }
            13 -> (p1 as EpubFile).path
            else -> (p1 as String).endsWith(".txt")
        }
    }
}
