/*
 * Builds the reader's bottom-sheet menu from dialog_reader_menu and gives each button a listener
 * object that carries this dialog and a number for its action. The caller fills the public fields
 * (preferences, publication, bookId, callbacks) before the view is created, because onViewCreated
 * reads them once to lay out the font choice, the font size and the contents. Setting changes go
 * through savePreferences, which stores them and then forwards them. Card buttons go through
 * showMenuCard, which reloads the bookmarks each time their card opens. Closing the sheet ends in
 * onDismissCallback.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.teltavik.bailing.R
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import org.readium.r2.navigator.epub.EpubPreferences
import org.readium.r2.navigator.preferences.FontFamily
import org.readium.r2.navigator.preferences.Theme
import org.readium.r2.shared.publication.Link
import org.readium.r2.shared.publication.Locator
import org.readium.r2.shared.publication.Publication

/**
 * The reader's menu: a row of buttons opening one card at a time (contents, bookmarks, theme, font, listening)
 * and the performance monitor. Settings are saved to "reader_settings"; everything else goes to the reader through
 * the callbacks that [CoverExtractor.createReaderMenu] sets.
 */
class ReaderMenuDialog : BottomSheetDialogFragment() {

    /**
     * Null stands for the defaults of EpubPreferences. Each setting change copies from this value,
     * so earlier choices carry over, and then replaces it.
     */
    var preferences: EpubPreferences? = null
    /**
     * Only its table of contents is read here. When it is null, the contents list is empty.
     */
    var publication: Publication? = null
    var bookTitle = ""
    /** The book's path: its bookmarks are the set "bookmarks_<bookId>" of reader_settings. */
    var bookId = ""

    /**
     * Receives every settings change, after the change has been written to reader_settings.
     */
    var onPreferencesChangedCallback: ((EpubPreferences) -> Unit)? = null
    /** A contents entry was chosen. */
    var onFontSelectedCallback: ((Link) -> Unit)? = null
    /** A bookmark was chosen. */
    var onThemeSelectedCallback: ((Locator) -> Unit)? = null
    /** A bookmark was removed. */
    var onTocChangedCallback: (() -> Unit)? = null
    var onBookmarkChangedCallback: (() -> Unit)? = null
    var onMenuShownCallback: (() -> Unit)? = null
    var onTtsPlayCallback: (() -> Unit)? = null
    var onTtsPauseCallback: (() -> Unit)? = null
    var onTtsStopCallback: (() -> Unit)? = null
    var onTtsPrevCallback: (() -> Unit)? = null
    var onTtsNextCallback: (() -> Unit)? = null
    var onTtsSettingsCallback: (() -> Unit)? = null
    /**
     * Invoked directly by the performance button's click, with no listener object in between.
     */
    var onPerformanceCallback: (() -> Unit)? = null
    /**
     * Runs from onDismiss, after the fragment's own dismissal handling.
     */
    var onDismissCallback: (() -> Unit)? = null

    /**
     * Taken from the reader's ttsActive when the view is created, and kept in step by
     * updateTtsPlayIcon.
     */
    var ttsPlaying = false
    /**
     * Taken from the reader when the view is created. It picks the add or remove label when the
     * bookmarks load.
     */
    var bookmarked = false
    /** The contents' scroll position, kept in "reader_menu_config". */
    var savedIndex = 0

    /**
     * Bound in onViewCreated, so showMenuCard must not run before the view exists, or it throws.
     */
    lateinit var tocMenuCard: View
    lateinit var bookmarkMenuCard: View
    lateinit var themeMenuCard: View
    lateinit var fontMenuCard: View
    lateinit var ttsMenuCard: View
    lateinit var tocScrollView: ScrollView
    lateinit var bookmarkRecyclerView: RecyclerView
    /**
     * These views are nullable, and every use goes through a null-safe call, so a missing id or a
     * destroyed view does not throw.
     */
    private var addBookmarkButton: MaterialButton? = null
    private var playButton: MaterialButton? = null
    private var noBookmarkText: View? = null
    /**
     * Built with the fragment, before any view exists. The two handlers carry this dialog and the
     * numbers 0 and 1, which tell their actions apart.
     */
    private val bookmarkAdapter = BookmarkAdapter(BookmarkActionHandler(this, 0), BookmarkActionHandler(this, 1))

    companion object {
        // Keeps every other setting and swaps only the font family. It then saves and forwards the
        // change through savePreferences, and gives tap feedback afterwards.
        fun applyFont(dialog: ReaderMenuDialog, name: String) {
            val preferences = dialog.preferences ?: EpubPreferences()
            dialog.savePreferences(preferences.copy(fontFamily = ReadiumEpubReaderActivity.toFontFamily(name)))
            dialog.vibrate()
        }

        fun updateFontSelection(
            sans: Ref.ObjectRef<TextView?>, handwriting: Ref.ObjectRef<TextView?>, serif: Ref.ObjectRef<TextView?>, name: String
        ) {
            // Only a view whose key equals name turns selected, bold and blue; the others turn
            // normal and dark grey. A name that matches none of the keys, such as "SERIF", leaves
            // all three unselected.
            for ((view, font) in listOf(sans.element to "SANS_SERIF", handwriting.element to "MASHANZHENG", serif.element to "NOTOSERIFSC")) {
                view?.isSelected = font == name
                view?.setTypeface(null, if (font == name) Typeface.BOLD else Typeface.NORMAL)
                view?.setTextColor(if (font == name) 0xFF1E88E5.toInt() else 0xFF333333.toInt())
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_reader_menu, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? ReadiumEpubReaderActivity)?.let {
            ttsPlaying = it.ttsActive
            bookmarked = it.isCurrentPageBookmarked
        }
        tocMenuCard = view.findViewById(R.id.toc_menu_card)
        bookmarkMenuCard = view.findViewById(R.id.bookmark_menu_card)
        themeMenuCard = view.findViewById(R.id.theme_menu_card)
        fontMenuCard = view.findViewById(R.id.font_menu_card)
        ttsMenuCard = view.findViewById(R.id.tts_menu_card)
        tocScrollView = view.findViewById(R.id.toc_scroll_view)
        bookmarkRecyclerView = view.findViewById(R.id.bookmark_recycler_view)
        addBookmarkButton = view.findViewById(R.id.btn_add_bookmark)
        playButton = view.findViewById(R.id.btn_tts_play)
        noBookmarkText = view.findViewById(R.id.tv_no_bookmark)

        // Each button gets its own listener, carrying this dialog and a distinct number from 0 to
        // 13.
        for ((id, type) in listOf(
            R.id.btn_menu_theme to 0, R.id.btn_tts_prev to 1, R.id.btn_tts_next to 2, R.id.btn_tts_stop to 3,
            R.id.btn_tts_settings to 4, R.id.btn_menu_font to 5, R.id.btn_theme_light to 6, R.id.btn_theme_dark to 7,
            R.id.btn_theme_sepia to 8, R.id.btn_menu_toc to 9, R.id.btn_menu_bookmark to 10, R.id.btn_menu_tts to 11,
            R.id.btn_add_bookmark to 12, R.id.btn_tts_play to 13
        )) view.findViewById<View>(id).setOnClickListener(ReaderMenuClickListener(this, type))
        view.findViewById<View>(R.id.btn_menu_performance).setOnClickListener { onPerformanceCallback?.invoke() }

        // Each font view is wrapped in its own holder, and every click listener gets all three
        // holders. Indices 0, 1 and 2 are the sans, handwriting and serif views, the order that
        // updateFontSelection expects.
        val fonts = listOf(R.id.tv_font_sans, R.id.tv_font_mashan, R.id.tv_font_noto).map { Ref.ObjectRef<TextView?>().apply { element = view.findViewById(it) } }
        fonts.forEachIndexed { index, font -> font.element?.setOnClickListener(FontChoiceClickListener(this, fonts[0], fonts[1], fonts[2], index)) }
        // Only the two named families map to their own keys. Null or any other family, including
        // plain SERIF, selects the sans view.
        val family = preferences?.fontFamily
        updateFontSelection(fonts[0], fonts[1], fonts[2], when (family) {
            FontFamily("MaShanZheng") -> "MASHANZHENG"
            FontFamily("NotoSerifSC") -> "NOTOSERIFSC"
            else -> "SANS_SERIF"
        })
        val percent = view.findViewById<TextView>(R.id.tv_font_size_percent)
        // A null font size counts as 1.0 and shows as "100%". A size of 1.25 shows as "125%".
        percent.text = "${Math.round((preferences?.fontSize ?: 1.0) * 100)}%"
        // Both buttons are given this same percent TextView, with 0 meaning larger and 1 meaning
        // smaller.
        view.findViewById<View>(R.id.btn_font_larger).setOnClickListener(FontSizeClickListener(this, percent, 0))
        view.findViewById<View>(R.id.btn_font_smaller).setOnClickListener(FontSizeClickListener(this, percent, 1))

        val toc = view.findViewById<LinearLayout>(R.id.toc_list)
        // Walks the contents depth first, so each child lands right under its parent, 32 pixels
        // further in per level. At depth 2 the text starts at 24 + 64 = 88.
        fun addEntries(links: List<Link>, depth: Int) {
            for (link in links) {
                toc.addView(TextView(requireContext()).apply {
                    // An entry without a title shows its href instead.
                    text = link.title ?: link.href.toString()
                    setPadding(24 + 32 * depth, 20, 24, 20)
                    setTextColor(0xFF333333.toInt())
                    setOnClickListener {
                        onFontSelectedCallback?.invoke(link)
                        // The reader hears of the entry first, and then the sheet closes with
                        // state checks, without allowing state loss.
                        dismissMenu(false, false)
                    }
                })
                addEntries(link.children, depth + 1)
            }
        }
        addEntries(publication?.tableOfContents.orEmpty(), 0)
        // Read once here and used whenever the contents card opens. The scroll listener added next
        // is given this dialog and the number 1.
        savedIndex = requireContext().getSharedPreferences("reader_menu_config", Context.MODE_PRIVATE).getInt("toc_scroll_position", 0)
        tocScrollView.viewTreeObserver.addOnScrollChangedListener(ScrollPositionListener(this, 1))

        bookmarkRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        bookmarkRecyclerView.adapter = bookmarkAdapter
        // Sets the play button's label from the state taken from the reader above.
        updateTtsPlayIcon(ttsPlaying)
    }

    /**
     * Does nothing once the fragment's view is gone.
     */
    fun vibrate() {
        view?.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
    }

    /** Shows [card] alone, or hides it when it is already shown. */
    fun showMenuCard(card: View) {
        // Decided before all cards are hidden, so pressing the button of the card already open
        // closes it instead of reopening it.
        val show = card.visibility != View.VISIBLE
        for (each in listOf(tocMenuCard, bookmarkMenuCard, themeMenuCard, fontMenuCard, ttsMenuCard)) each.visibility = View.GONE
        if (!show) return
        card.visibility = View.VISIBLE
        // Bookmarks reload every time their card opens, so changes made since the last opening
        // show up.
        if (card === bookmarkMenuCard) loadBookmarks()
        // Posted so that the scroll runs after layout, once the contents have height. savedIndex
        // is used as a vertical pixel offset.
        if (card === tocMenuCard) tocScrollView.post { tocScrollView.scrollTo(0, savedIndex) }
    }

    /**
     * With null preferences it starts from the defaults, so the other settings stay unset.
     */
    fun setTheme(theme: Theme) = savePreferences((preferences ?: EpubPreferences()).copy(theme = theme))

    /** Stores the settings in reader_settings (as ReaderSettingsLoader reads them) and hands them to the reader. */
    fun savePreferences(preferences: EpubPreferences) {
        // Stored before writing, so that later changes copy from this value.
        this.preferences = preferences
        val editor = requireContext().getSharedPreferences("reader_settings", Context.MODE_PRIVATE).edit()
        // Only fields that are set are written. A null field leaves the value stored earlier in
        // place.
        preferences.theme?.let { editor.putString("theme", it.name) }
        preferences.fontSize?.let { editor.putFloat("font_size", it.toFloat()) }
        preferences.fontFamily?.let {
            // The three generic families are stored under fixed names. Any other family, such as
            // MaShanZheng, is stored under its own name.
            editor.putString("font_family", when (it) {
                FontFamily.SANS_SERIF -> "SANS_SERIF"
                FontFamily.SERIF -> "SERIF"
                FontFamily.MONOSPACE -> "MONOSPACE"
                else -> it.name
            })
        }
        preferences.pageMargins?.let { editor.putFloat("page_margins", it.toFloat()) }
        // apply writes in the background, so the callback below does not wait for the disk.
        editor.apply()
        onPreferencesChangedCallback?.invoke(preferences)
    }

    /** The book's bookmarks, newest first, from reader_settings and reading_progress. */
    fun loadBookmarks() {
        // Returns without change when the fragment is not attached.
        val context = context ?: return
        val progress = context.getSharedPreferences("reading_progress", Context.MODE_PRIVATE)
        // Each id in the set is a key prefix in reading_progress: "<id>_locator", "<id>_title",
        // "<id>_preview" and "<id>_created_time". An id whose locator is missing or does not parse
        // is dropped. A missing creation time counts as 0, so that bookmark sorts last.
        val items = context.getSharedPreferences("reader_settings", Context.MODE_PRIVATE)
            .getStringSet("bookmarks_$bookId", emptySet()).orEmpty().mapNotNull { id ->
                val locator = progress.getString("${id}_locator", null)
                    ?.let { runCatching { Locator.fromJSON(JSONObject(it)) }.getOrNull() } ?: return@mapNotNull null
                BookmarkItem(
                    id, progress.getString("${id}_title", null), locator.title.orEmpty(), locator.href.toString(),
                    locator.locations.position, progress.getString("${id}_preview", null), locator,
                    progress.getLong("${id}_created_time", 0L)
                )
            }.sortedByDescending { it.timestamp }
        bookmarkAdapter.submitList(items)
        // The empty text shows only when no bookmark survives parsing, even if the set held ids.
        noBookmarkText?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        // The label follows the bookmarked flag read at view creation, not the list just loaded.
        addBookmarkButton?.setText(if (bookmarked) R.string.lbl_remove_bookmark else R.string.lbl_add_bookmark)
        // The isInitialized check keeps a call made before onViewCreated from throwing. The posted
        // runnable gets this dialog and the number 0.
        if (::bookmarkRecyclerView.isInitialized) bookmarkRecyclerView.post(RecyclerViewRunnable(this, 0))
    }

    /**
     * Records the state as well as relabelling the button, so that ttsPlaying stays current.
     */
    fun updateTtsPlayIcon(playing: Boolean) {
        ttsPlaying = playing
        playButton?.setText(if (playing) R.string.lbl_tts_pause else R.string.lbl_tts_play)
    }

    fun dismissMenu(allowStateLoss: Boolean, fromOnDismiss: Boolean) {
        // dismissAllowingStateLoss also works after the host has saved its state, where a plain
        // dismiss would throw.
        if (allowStateLoss) dismissAllowingStateLoss() else dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The base class finishes the dismissal first, and only then is the reader told.
        super.onDismiss(dialog)
        onDismissCallback?.invoke()
    }
}
