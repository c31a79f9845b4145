package unnamed

/**
 * 按 mode 调用 target 的 c() 或 b()
 */
class ToggleAction(
    private val target: GG,
    private val mode: Int
) : () -> Unit {

    override fun invoke() {
        // Any mode other than 1 calls c(), the same as mode 0.
        when (mode) {
            0 -> target.c()
            1 -> target.b()
            else -> target.c()
        }
    }
}
