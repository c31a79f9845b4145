/*
 * Rescales a step's progress into a fixed band before forwarding it with the stage text: kind 3
 * maps 0–100 onto 28–42, and any other kind maps it onto 44–54.
 */
package unnamed

// Kinds 3 and above map a step's 0–100 progress into its slice of the overall range.
class ScaledProgressCallback(
    val delegate: Function2<Any?, Any?, Any?>?,
    val kind: Int
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            3 -> {
                val value = p1 as Int
                val stage = p2 as String
                // Integer division truncates, so value 50 gives 28 + 700 / 100 = 35; value 600
                // gives 112, which is clamped to 100.
                val progress = 28 + (value * 14 / 100)
                delegate?.invoke(progress.coerceIn(0, 100), stage)
                Unit
            }
            else -> {
                val value = p1 as Int
                val stage = p2 as String
                val progress = 44 + (value * 10 / 100)
                delegate?.invoke(progress.coerceIn(0, 100), stage)
                Unit
            }
        }
    }
}
