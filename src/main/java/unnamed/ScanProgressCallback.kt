package unnamed

/**
 * Reports the EPUB scan of one root folder: the percent moves from [start] towards [end] by one
 * for each folder visited inside it.
 */
class ScanProgressCallback(
    private val scan: ScanProgress,
    private val visitedBefore: Int,
    private val start: Int,
    private val end: Int,
    private val progress: (LayoutBounds) -> Unit,
    private val kind: Int
) : (String, Int) -> Unit {
    override fun invoke(folder: String, found: Int) {
        val percent = minOf(start + scan.visited - visitedBefore, maxOf(start, end - 1))
        progress(LayoutBounds("扫描 EPUB", percent, found, folder))
    }
}
