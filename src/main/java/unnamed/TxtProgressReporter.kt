package unnamed

import com.teltavik.bailing.utils.EpubFile

/** Reports the TXT scan's folders, between 78 and 96 percent, counting the EPUBs already found. */
class TxtProgressReporter(
    private val step: Int,
    private val onProgress: ((LayoutBounds) -> Unit)?,
    private val epubFiles: List<EpubFile>
) : (String, Int) -> Unit {
    private var reports = 0

    override fun invoke(folder: String, txtCount: Int) {
        reports++
        onProgress?.invoke(LayoutBounds("扫描 TXT", minOf(95, 78 + reports * step), epubFiles.size + txtCount, folder))
    }
}
