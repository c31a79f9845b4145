package com.elremex.wemedev.reader

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.elremex.wemedev.reader.tts.TtsNotificationService
import com.teltavik.bailing.R
import com.teltavik.bailing.reader.Hilt_ReadiumEpubReaderActivity
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.readium.navigator.media.tts.TtsNavigator
import org.readium.navigator.media.tts.TtsNavigatorFactory
import org.readium.r2.navigator.DecorableNavigator
import org.readium.r2.navigator.Decoration
import org.readium.r2.navigator.epub.EpubNavigatorFactory
import org.readium.r2.navigator.epub.EpubNavigatorFragment
import org.readium.r2.navigator.epub.EpubPreferences
import org.readium.r2.navigator.preferences.Color
import org.readium.r2.navigator.preferences.FontFamily
import org.readium.r2.navigator.preferences.Theme
import org.readium.r2.shared.publication.Link
import org.readium.r2.shared.publication.Locator
import org.readium.r2.shared.publication.Publication
import org.readium.r2.shared.util.asset.AssetRetriever
import org.readium.r2.streamer.PublicationOpener
import unnamed.BookmarkCache
import unnamed.ImmersiveController
import unnamed.ImmersiveModeController
import unnamed.LocatorObserver
import unnamed.LocatorSaver
import unnamed.PageInfo
import unnamed.PerformanceMonitorDialog
import unnamed.ReaderActionRunnable
import unnamed.ReaderActivityCoroutine
import unnamed.ReaderInitCoroutine
import unnamed.ReaderMenuDialog
import unnamed.ReaderPageCache
import unnamed.ReaderPageFragment
import unnamed.ReaderPreferencesHolder2
import unnamed.ReaderSettingsLoader
import unnamed.SnapshotPoller
import unnamed.TtsLocationCollector2
import unnamed.FinishActivityAction
import unnamed.openBook
import unnamed.openPublication
import unnamed.startTtsPlayback

/**
 * Program B's EPUB reader: opens the book at the intent's path ("book_path" from the home screen, "epub_path" with
 * "locator_json" from a bookmark), shows it in a [ReaderPageFragment], saves the reading position and bookmarks,
 * and reads aloud through the reader menu.
 */
class ReadiumEpubReaderActivity : Hilt_ReadiumEpubReaderActivity() {

    companion object {
        /** The key that [openBook] marks while the book is being opened. */
        const val defaultIndex = 0

        /** The navigator's font family for a name used by the reader menu or stored in reader_settings. */
        fun toFontFamily(name: String?): FontFamily = when (name) {
            "SERIF" -> FontFamily.SERIF
            "MONOSPACE" -> FontFamily.MONOSPACE
            "MASHANZHENG", "MaShanZheng" -> FontFamily("MaShanZheng")
            "NOTOSERIFSC", "NotoSerifSC" -> FontFamily("NotoSerifSC")
            else -> FontFamily.SANS_SERIF
        }

        suspend fun clearTtsDecorations(activity: ReadiumEpubReaderActivity) {
            activity.navigatorFragment?.applyDecorations(emptyList(), "tts")
        }

        /** The navigator theme for a theme name, as [ReaderPreferencesHolder2.updateTheme] maps it, with no background of its own. */
        fun resolveTheme(name: String): Pair<Theme, Color?> =
            ReaderPreferencesHolder2(EpubPreferences()).apply { updateTheme(name) }.preferences.value.theme!! to null

        /** Fades the page in after a theme change. */
        fun fadeView(view: View, themeName: String) {
            view.alpha = 0f
            view.animate().alpha(1f).setDuration(300).start()
        }
    }

    val defaultIndex get() = Companion.defaultIndex
    var epubPath: String? = null
    var bookTitle: String? = null
    var bookAuthor: String? = null
    var publication: Publication? = null
    var navigatorFactory: EpubNavigatorFactory? = null
    var ttsNavigatorFactory: TtsNavigatorFactory? = null
    var ttsNavigator: TtsNavigator? = null
    var ttsActive = false
    private var ttsLocationJob: Job? = null
    var _readerPageFragment: ReaderPageFragment? = null
    var navigatorFragment: EpubNavigatorFragment? = null
    var bookmarkFragment: ReaderMenuDialog? = null
    val bookmarks = mutableSetOf<String>()
    var isCurrentPageBookmarked = false
    internal val configManager = ReaderSettingsLoader(this)
    val preferencesManager = ReaderPreferencesHolder2(EpubPreferences())
    var currentThemeName = "默认"
    var currentFontSize = 16.0
    var currentFontFamily = "SANS_SERIF"
    var currentPageMargins = 1.0
    var pageInfo: PageInfo? = null
    /** True while the reader menu is open; the page line then shows the pages left in the chapter. */
    var isPaused = false
    val paused get() = isPaused
    var finishAction: (() -> Unit)? = null
    lateinit var navigatorContainer: View
    /** Tint of the sentence being read aloud. */
    val dimColor = 0xFFFFD54F.toInt()
    private val loading = SparseBooleanArray()
    private lateinit var immersiveModeController: ImmersiveModeController
    private lateinit var pageCache: ReaderPageCache
    private val uxMonitor = SnapshotPoller { immersiveModeController.isImmersive }

    /** Taps on the sentence being read pause or resume reading aloud. */
    val viewModel = object : DecorableNavigator.Listener {
        override fun onDecorationActivated(event: DecorableNavigator.OnActivatedEvent): Boolean {
            val navigator = ttsNavigator ?: return false
            if (navigator.playback.value.playWhenReady) pauseTts() else playTts()
            return true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The navigator and the menu are built from the opened book, which no saved state holds: the book is
        // opened again from the intent, at the saved position.
        super.onCreate(null)
        setContentView(R.layout.activity_readium_epub_reader)
        navigatorContainer = findViewById(R.id.activity_container)
        finishAction = FinishActivityAction(this)::run
        immersiveModeController = ImmersiveModeController(this)
        pageCache = ReaderPageCache(this)
        epubPath = intent.getStringExtra("book_path") ?: intent.getStringExtra("epub_path")
        val path = epubPath ?: return finish()
        // A book locked in the library is shown only after the locked-book dialog unlocks it.
        if (getSharedPreferences("book_locks", Context.MODE_PRIVATE).getBoolean("lock_" + File(path).name.hashCode(), false)) {
            navigatorContainer.post(ReaderActionRunnable(this, path, 0))
        } else {
            lifecycleScope.launch { openBook(path) }
        }
    }

    fun put(key: Int, value: Boolean) = loading.put(key, value)

    /** Opens the EPUB (on the caller's thread) and sets the reader up on the main thread; throws when the book can't be opened. */
    suspend fun loadBook(filePath: String) {
        val publication = openPublication(AssetRetriever(), File(filePath), PublicationOpener())
        bookTitle = publication.metadata.title ?: File(filePath).nameWithoutExtension
        bookAuthor = publication.metadata.authors.joinToString { it.name }.ifEmpty { null }
        ttsNavigatorFactory = TtsNavigatorFactory(application, publication)
        withContext(Dispatchers.Main) {
            ReaderInitCoroutine(this@ReadiumEpubReaderActivity, publication, EpubNavigatorFactory(publication)).invoke(this)
            put(defaultIndex, false)
        }
    }

    /** The bookmark's locator when opened from one, else the position saved for this book. */
    fun getLocatorFromIntent(): Locator? {
        val json = intent.getStringExtra("locator_json")
            ?: getSharedPreferences("reading_progress", Context.MODE_PRIVATE).getString("${epubPath}_locator", null)
        return json?.let { runCatching { Locator.fromJSON(JSONObject(it)) }.getOrNull() }
    }

    fun getCurrentChapterTitle(): String? =
        navigatorFragment?.currentLocator?.value?.let { publication?.tocTitle(it.href) }

    fun updatePageInfo(locator: Locator) {
        _readerPageFragment?.updatePageInfo(locator)
    }

    /** Starts saving the position on every move, once the navigator shows the book. */
    fun reportLocatorChange() {
        navigatorFragment?.let { LocatorObserver(this, it).observe(lifecycleScope) }
    }

    fun onLocatorChanged(locator: Locator) = LocatorSaver(this).save(locator)

    fun setBackgroundImage(path: String, transparency: Float) {
        _readerPageFragment?.setBackgroundImage(path, transparency / 100f)
    }

    /** Marks the sentence being read aloud again, e.g. when the menu opens over it. */
    fun highlightCurrentLocator() {
        val locator = ttsNavigator?.location?.value?.utteranceLocator ?: return
        lifecycleScope.launch {
            navigatorFragment?.applyDecorations(
                listOf(Decoration("tts-highlight", locator, Decoration.Style.Highlight(dimColor, isActive = true))), "tts")
        }
    }

    fun openExternalUrl(url: String) {
        runCatching { startActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url))) }
    }

    private fun bookmarkHref(progress: SharedPreferences, id: String): String? =
        progress.getString("${id}_locator", null)?.let { runCatching { JSONObject(it).optString("href") }.getOrNull() }

    /** Whether the bookmarks of this book hold one at the resource shown. */
    fun refreshBookmarkState(locator: Locator? = navigatorFragment?.currentLocator?.value) {
        val progress = getSharedPreferences("reading_progress", Context.MODE_PRIVATE)
        isCurrentPageBookmarked = locator != null && bookmarks.any { bookmarkHref(progress, it) == locator.href.toString() }
    }

    /** Adds a bookmark at the current position, or removes the bookmarks of the resource shown. */
    fun toggleBookmark() {
        val locator = navigatorFragment?.currentLocator?.value ?: return
        val path = epubPath ?: return
        val progress = getSharedPreferences("reading_progress", Context.MODE_PRIVATE)
        val editor = progress.edit()
        val here = bookmarks.filter { bookmarkHref(progress, it) == locator.href.toString() }
        if (here.isNotEmpty()) {
            bookmarks.removeAll(here.toSet())
            for (id in here) for (suffix in listOf("_locator", "_preview", "_created_time", "_title", "_author")) editor.remove(id + suffix)
        } else {
            val now = System.currentTimeMillis()
            val id = "${UUID.randomUUID()}_$now"
            bookmarks.add(id)
            editor.putString("${id}_locator", locator.toJSON().toString())
                .putString("${id}_preview", locator.text.highlight ?: "")
                .putLong("${id}_created_time", now)
                .putString("${id}_title", getCurrentChapterTitle() ?: locator.title ?: bookTitle)
                .putString("${id}_author", bookAuthor)
        }
        editor.apply()
        val settings = getSharedPreferences("reader_settings", Context.MODE_PRIVATE).edit()
        if (bookmarks.isEmpty()) settings.remove("bookmarks_$path") else settings.putStringSet("bookmarks_$path", bookmarks.toSet())
        settings.apply()
        isCurrentPageBookmarked = here.isEmpty()
        BookmarkCache.cache = null
        sendBroadcast(Intent("com.elremex.wemedev.BOOKMARK_LIST_CHANGED").setPackage(packageName))
    }

    /** After the menu removed a bookmark: the set is read again from reader_settings. */
    fun onBookmarksChanged() {
        bookmarks.clear()
        bookmarks.addAll(getSharedPreferences("reader_settings", Context.MODE_PRIVATE)
            .getStringSet("bookmarks_$epubPath", emptySet()) ?: emptySet())
        refreshBookmarkState()
        BookmarkCache.cache = null
        sendBroadcast(Intent("com.elremex.wemedev.BOOKMARK_LIST_CHANGED").setPackage(packageName))
    }

    fun onBookmarkToggled() {
        bookmarkFragment?.bookmarked = isCurrentPageBookmarked
        bookmarkFragment?.loadBookmarks()
    }

    fun goTo(link: Link) {
        navigatorFragment?.go(link)
    }

    fun goTo(locator: Locator) {
        navigatorFragment?.go(locator)
    }

    fun applyPreferences(preferences: EpubPreferences) {
        preferencesManager.updatePreferences(preferences)
        navigatorFragment?.submitPreferences(preferences)
        currentThemeName = when (preferences.theme) {
            Theme.DARK -> "夜间"
            Theme.SEPIA -> "护眼"
            else -> "默认"
        }
        preferences.fontSize?.let { currentFontSize = it * 16.0 }
        preferences.fontFamily?.let { currentFontFamily = it.name }
        preferences.pageMargins?.let { currentPageMargins = it }
    }

    fun onMenuDismissed() {
        isPaused = false
    }

    fun canStartTtsService(): Boolean = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    fun playTts() {
        val navigator = ttsNavigator
        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1)
        }
        if (navigator == null) {
            lifecycleScope.launch {
                startTtsPlayback()
                if (ttsNavigator != null) ttsLocationJob = launch { TtsLocationCollector2(this@ReadiumEpubReaderActivity).collectLocations() }
            }
            return
        }
        navigator.play()
        if (ImmersiveController.instance == null) {
            ContextCompat.startForegroundService(this, Intent(this, TtsNotificationService::class.java))
        }
        ttsActive = true
        bookmarkFragment?.updateTtsPlayIcon(true)
    }

    fun pauseTts() {
        ttsNavigator?.pause()
        ttsActive = false
        bookmarkFragment?.updateTtsPlayIcon(false)
    }

    /** Before the menu closes the TTS navigator and stops the service: stops following the reading. */
    fun stopTts() {
        ttsLocationJob?.cancel()
        ttsLocationJob = null
        ttsActive = false
        lifecycleScope.launch { ReaderActivityCoroutine(this@ReadiumEpubReaderActivity).run() }
    }

    suspend fun updateTtsNotificationForCurrentChapter() {
        BookmarkCache.notificationTitle = ttsNavigator?.location?.value?.utteranceLocator?.title ?: getCurrentChapterTitle()
        if (ImmersiveController.instance != null) {
            startService(Intent(this, TtsNotificationService::class.java).setAction(TtsNotificationService.ACTION_UPDATE))
        }
    }

    fun openTtsSettings() {
        runCatching { startActivity(Intent("com.android.settings.TTS_SETTINGS")) }
    }

    fun showPerformanceMonitor() {
        bookmarkFragment?.dismiss()
        PerformanceMonitorDialog(this, pageCache, uxMonitor, immersiveModeController).show()
    }

    override fun onDestroy() {
        ttsLocationJob?.cancel()
        pageCache.scope.cancel()
        super.onDestroy()
    }
}
