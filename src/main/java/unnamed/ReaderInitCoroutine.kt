/*
 * Sets up an EPUB reader screen after a publication has been opened. The publication and navigator
 * factory are stored on the activity and preference loading is launched. When a publication
 * exists, a ReaderPageFragment is installed synchronously, input and "tts" decoration listeners
 * are attached to its navigator, and LocatorWaitTask is launched. Saved bookmarks are then
 * restored and the current page is checked against them; saved reading settings and the background
 * are applied, and finally the navigator container is shown. Most steps sit in their own try
 * block, so one failing step does not stop the later ones.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.readium.r2.navigator.DecorableNavigator
import org.readium.r2.navigator.epub.EpubNavigatorFactory
import org.readium.r2.navigator.epub.EpubNavigatorFragment
import org.readium.r2.navigator.preferences.Theme
import org.readium.r2.shared.publication.Publication

class ReaderInitCoroutine(
    private val activity: ReadiumEpubReaderActivity,
    private val publication: Publication?,
    private val navigatorFactory: EpubNavigatorFactory
) : suspend (CoroutineScope) -> Any {

    override suspend fun invoke(scope: CoroutineScope): Any {
        // Store publication and navigatorFactory in the activity
        activity.publication = publication
        activity.navigatorFactory = navigatorFactory

        // 初始化应用偏好设置

        try {
            // The launched loader is not awaited; this try only catches errors raised while
            // starting the coroutine, not errors inside the loader.
            activity.lifecycleScope.launch {
                EpubPreferencesLoader(activity).invoke(this)
            }
        } catch (e: Exception) {
            // 错误处理
        }

        // With a null publication no fragment is installed, so navigatorFragment keeps its earlier
        // value and the later steps rely only on safe casts.
        if (publication != null) {
            // Get the locator from intent
            val locator = activity.getLocatorFromIntent()

            // Create and add the reader fragment
            val readerFragment = ReaderPageFragment().apply {
                this.navigatorFactory = this@ReaderInitCoroutine.navigatorFactory
                this.locator = locator
            }
            activity._readerPageFragment = readerFragment

            // Replace the fragment in the container
            activity.supportFragmentManager.beginTransaction()
                .replace(com.teltavik.bailing.R.id.activity_container, readerFragment, "ReaderFragment")
                .commitNow()

            // Set the navigator fragment once it's created
            locator.toString()
            // commitNow runs the transaction before returning, which is why the fragment's
            // navigator is read straight after it.
            activity.navigatorFragment = activity._readerPageFragment?.navigator
            activity.navigatorFragment.toString()

            // 添加输入监听器

            try {
                (activity.navigatorFragment as? EpubNavigatorFragment)?.addInputListener(ReaderInputListener(activity))
            } catch (e: Exception) {
                // 错误处理
            }

            // 设置TTS装饰监听器
            try {
                (activity.navigatorFragment as? DecorableNavigator)?.addDecorationListener(
                    "tts",
                    activity.viewModel
                )
            } catch (e: Exception) {
                // 错误处理
            }

            // Runs in its own coroutine and is not awaited by this setup.
            activity.lifecycleScope.launch {
                LocatorWaitTask(activity).invoke(this)
            }
        } else {
            publication.toString()
            navigatorFactory.toString()
        }

        // 加载已保存的书签
        try {
            val bookmarkPrefs = activity.getSharedPreferences("reader_settings", Context.MODE_PRIVATE)
            // Bookmarks are keyed per book path. A missing key gives an empty set.
            val savedBookmarks = bookmarkPrefs.getStringSet("bookmarks_" + activity.epubPath, emptySet<String>())
            activity.bookmarks.clear()
            activity.bookmarks.addAll(savedBookmarks ?: emptySet())
            activity.bookmarks.size
        } catch (e: Exception) {
            // 加载书签失败
        }
        
        // 检查当前位置是否已保存书签
        try {
            activity.bookmarks.size
            // The locator is read once at this point; if the navigator has none yet, the page is
            // treated as not bookmarked.
            val currentLocator = (activity.navigatorFragment as? EpubNavigatorFragment)?.currentLocator?.value
            if (currentLocator != null) {
                val currentHref = currentLocator.href.toString()
                
                val progressPrefs = activity.getSharedPreferences("reading_progress", Context.MODE_PRIVATE)
                val allPrefs = progressPrefs.all
                
                var isBookmarked = false
                
                // 检查每个书签是否与当前位置匹配
                for (bookmark in activity.bookmarks) {
                    try {
                        // The id is the text before the first underscore, or the whole string when
                        // there is none; for example, "abc_12" gives "abc", which is matched
                        // against progress keys such as "abc_x_locator".
                        val bookmarkUUID = bookmark.substringBefore("_")
                        
                        // 在进度数据中查找与当前位置匹配的位置信息
                        loop@ for ((key, value) in allPrefs) {
                            // Only string entries whose key starts with this bookmark's id and
                            // ends in "_locator" are checked.
                            // Entries that are not valid JSON are skipped.
                            if (key.startsWith(bookmarkUUID + "_") && key.endsWith("_locator") && value is String) {
                                try {
                                    val locatorJSON = JSONObject(value)
                                    val savedHref = locatorJSON.optString("href", "")
                                    
                                    // 如果找到匹配当前位置的书签
                                    if (savedHref == currentHref) {
                                        isBookmarked = true
                                        // This leaves only the scan over progress entries; the
                                        // check on isBookmarked below then stops the outer
                                        // bookmark loop.
                                        break@loop
                                    }
                                } catch (e: Exception) {
                                    // 忽略无法解析的位置信息
                                }
                            }
                        }
                        
                        // 如果已找到匹配的书签，退出外层循环
                        if (isBookmarked) break
                    } catch (e: Exception) {
                        // 忽略错误，继续检查下一个书签
                    }
                }
                
                // A match requires only an equal href, so any bookmark anywhere in the same
                // resource marks the page.
                activity.isCurrentPageBookmarked = isBookmarked
            } else {
                activity.isCurrentPageBookmarked = false
            }
        } catch (e: Exception) {
            // Any failure during the check falls back to not bookmarked.
            activity.isCurrentPageBookmarked = false
        }
        
        // 加载保存的阅读设置并应用

        try {
            val savedSettings = activity.configManager.activity
                .getSharedPreferences("reader_settings", Context.MODE_PRIVATE).all
            // The same "reader_settings" file also holds the "bookmarks_" sets, so a saved
            // bookmark alone is enough to make it non-empty and trigger loading.
            if (savedSettings.isNotEmpty()) {
                val preferences = activity.configManager.loadPreferences()
                (activity.navigatorFragment as? EpubNavigatorFragment)?.submitPreferences(preferences)
                preferences.theme?.let { theme ->
                    activity.currentThemeName = when (theme) {
                        Theme.LIGHT -> "默认"
                        Theme.DARK -> "夜间"
                        Theme.SEPIA -> "护眼"
                    }
                }
                // The stored font size is treated as a scale factor and multiplied by 16; for
                // example, 1.25 becomes 20.0.
                preferences.fontSize?.let { activity.currentFontSize = it * 16.0 }
                preferences.fontFamily?.let { activity.currentFontFamily = it.name }
                preferences.pageMargins?.let { activity.currentPageMargins = it }
            }
        } catch (e: Exception) {
            // 加载设置失败
        }
        
        // 加载保存的背景设置
        try {
            val backgroundPrefs = activity.getSharedPreferences("reader_background", Context.MODE_PRIVATE)
            val backgroundPath = backgroundPrefs.getString("background_path", null)
            // When no transparency has been saved, the default is 100.
            val backgroundTransparency = backgroundPrefs.getFloat("background_transparency", 100f)
            
            // A stored image path is applied only while the file still exists on disk.
            if (backgroundPath != null && File(backgroundPath).exists()) {
                activity.setBackgroundImage(backgroundPath, backgroundTransparency)
            } else {
                val backgroundUri = backgroundPrefs.getString("background_uri", null)
                if (backgroundUri != null) {
                    Uri.parse(backgroundUri).toString()
                }
            }
        } catch (e: Exception) {
            // 加载背景设置失败
        }
        
        // 立即显示页面信息
        activity.navigatorContainer.visibility = View.VISIBLE
        // The coroutine's result is the Int that Log.d returns.
        return Log.d("ReadiumEpubReader", "页面信息初始化完成")
    }
}
