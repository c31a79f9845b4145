package unnamed

/** Passes the EPUB scan's steps on, fitted into the first part (4 to 78 percent) of the whole scan. */
class ProgressReporter(private val onProgress: ((LayoutBounds) -> Unit)?, private val offset: Int) : (LayoutBounds) -> Unit {
    override fun invoke(step: LayoutBounds) {
        onProgress?.invoke(step.copy(progress = 4 + offset + step.progress * 74 / 100))
    }
}
