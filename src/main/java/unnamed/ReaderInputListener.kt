/*
 * Tap handler for the EPUB reader that replaces any open reader menu with a fresh one. Each tap
 * first dismisses the existing menu, then picks preferences. Saved ones are used if the
 * reader_settings shared preferences hold any entry, otherwise the preferences manager's current
 * value. With a publication loaded, it builds the menu through CoverExtractor.createReaderMenu
 * using numbered ReaderMenuHandler and ReaderMenuCallback instances. It then shows the menu, marks
 * the reader paused and highlights the current locator. Without a publication, only the dismissal
 * happens.
 */
package unnamed

import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import org.readium.r2.navigator.epub.EpubPreferences
import org.readium.r2.navigator.input.InputListener
import org.readium.r2.navigator.input.TapEvent

class ReaderInputListener(
    private val readiumActivity: ReadiumEpubReaderActivity
) : InputListener {

    override fun onTap(event: TapEvent): Boolean {
        val x = event.point.x
        val y = event.point.y

        try {
            // 关闭已存在的阅读器菜单
            readiumActivity.bookmarkFragment?.dismiss()

            // 使用配置管理器加载偏好设置
            val configManager = readiumActivity.configManager
            val savedPreferences = configManager.loadPreferences()

            // 如果没有保存的偏好设置，则使用默认设置
            val finalPreferences = if (configManager.activity.getSharedPreferences("reader_settings", android.content.Context.MODE_PRIVATE).all.isEmpty()) {
                readiumActivity.preferencesManager.preferences.value
            } else {
                savedPreferences
            }

            // 显示菜单
            readiumActivity.publication?.let { publication ->
                readiumActivity.bookmarkFragment = CoverExtractor.createReaderMenu(
                    finalPreferences,
                    publication,
                    readiumActivity.bookTitle ?: "未知标题",
                    readiumActivity.epubPath ?: "",
                    ReaderMenuHandler(readiumActivity, 3),
                    ReaderMenuHandler(readiumActivity, 0),
                    ReaderMenuCallback(readiumActivity, 2),
                    ReaderMenuCallback(readiumActivity, 3),
                    ReaderMenuHandler(readiumActivity, 1),
                    ReaderMenuCallback(readiumActivity, 4),
                    ReaderMenuCallback(readiumActivity, 5),
                    ReaderMenuCallback(readiumActivity, 6),
                    ReaderMenuCallback(readiumActivity, 7),
                    ReaderMenuCallback(readiumActivity, 8),
                    ReaderMenuCallback(readiumActivity, 10),
                    ReaderMenuCallback(readiumActivity, 11),
                    ReaderMenuCallback(readiumActivity, 0),
                    ReaderMenuCallback(readiumActivity, 1)
                )
                // The new fragment is stored in bookmarkFragment before show, so the next tap
                // dismisses this one.
                readiumActivity.bookmarkFragment?.show(
                    readiumActivity.supportFragmentManager,
                    "ReaderMenuDialog"
                )
                // Pausing and highlighting happen only after show returns; if anything earlier
                // throws, neither runs.
                readiumActivity.isPaused = true
                readiumActivity.highlightCurrentLocator()
            }
        } catch (e: Exception) {
            // 忽略异常
        }

        // True is returned even after a swallowed exception, so every tap is reported as consumed.
        return true
    }
}
