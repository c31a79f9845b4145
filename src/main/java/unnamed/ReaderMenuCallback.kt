package unnamed

import com.elremex.wemedev.reader.ReadiumEpubReaderActivity

/**
 * The reader menu's actions without argument, by [kind]: 0 play, 1 pause, 2 stop reading aloud, 3 previous and
 * 4 next sentence, 5 voice settings, 6 add or remove the bookmark here, 7 after that change, 8 after a bookmark was
 * removed in the menu, 10 the menu was closed, 11 performance monitor.
 */
class ReaderMenuCallback(private val activity: ReadiumEpubReaderActivity, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> activity.playTts()
            1 -> activity.pauseTts()
            2 -> activity.stopTts()
            3 -> activity.ttsNavigator?.skipToPreviousUtterance()
            4 -> activity.ttsNavigator?.skipToNextUtterance()
            5 -> activity.openTtsSettings()
            6 -> activity.toggleBookmark()
            7 -> activity.onBookmarkToggled()
            8 -> activity.onBookmarksChanged()
            10 -> activity.onMenuDismissed()
            else -> activity.showPerformanceMonitor()
        }
    }
}
