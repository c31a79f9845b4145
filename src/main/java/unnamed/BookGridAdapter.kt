/*
 * Binds a list of EpubFile entries into grid cells for a RecyclerView. Each cover comes from a
 * remote or data URI, a saved custom cover, an on-disk cache or a background extraction, and each
 * cell shows TXT import progress read from ImportStateStore. setEpubFiles replaces the list,
 * prunes selectedPaths to paths still present and reports the selection count; toggleSelection and
 * the click listeners drive selection while selectionMode is on. While attached, the adapter
 * listens to ImportStateStore and, for running TXT imports, requests a partial rebind keyed by
 * payload_txt_progress that refreshes only progress and title. coverSize picks cover height and
 * text sizes at creation and on every bind.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.teltavik.bailing.utils.EpubFile
import com.teltavik.bailing.R
import java.io.File
import java.util.Collections

/**
 * onItemClick handles taps outside selection mode; onSelectionCountChanged, when given, receives
 * the selected count and the total item count after each selection or list change.
 */
class BookGridAdapter(
    val onItemClick: (EpubFile) -> Unit,
    onBookTapped: (EpubFile) -> Unit,
    val onCoverTapped: (EpubFile, View) -> Unit,
    val onSelectionCountChanged: ((selectedCount: Int, allCount: Int) -> Unit)? = null
) : CategoryAdapterBase() {
    /**
     * Backing list; replace it through setEpubFiles so that the selection is pruned and the grid
     * is notified.
     */
    var epubFiles: List<EpubFile> = emptyList()
    var onBookAction: ((EpubFile) -> Unit)? = null
    /**
     * 2, 3 and 4 step down the cover height and text sizes in applyCoverSize and applyTextSizes; 1
     * or any other value gives the largest layout.
     */
    var coverSize: Int = 1
    /**
     * Paths whose cover extraction thread is running; synchronized because the worker thread
     * removes entries while the main thread adds them, and add returning false keeps a second
     * thread from starting for the same book.
     */
    val coverLoadingPaths = Collections.synchronizedSet(mutableSetOf<String>())

    companion object {
        // Returns a path only when the cover file already exists, creating the epub_covers
        // directory under the cache dir as a side effect. The file name is the string's hashCode
        // plus .jpg, so strings with equal hash codes share one file, and a negative hash gives a
        // name such as -12345.jpg.
        fun getCachedCoverPath(context: Context, bookPath: String): String? {
            val coverDir = java.io.File(context.cacheDir, "epub_covers")
            if (!coverDir.exists()) {
                coverDir.mkdirs()
            }

            val coverFileName = "${bookPath.hashCode()}.jpg"
            val coverFile = java.io.File(coverDir, coverFileName)
            return if (coverFile.exists()) coverFile.absolutePath else null
        }
    }

    /**
     * Java callers see this setter as submitEpubFiles. Pruning selectedPaths to the new paths
     * keeps the selection from counting books that are gone; notifyDataSetChanged rebinds every
     * cell, and the callback then reports the new counts.
     */
    @JvmName("submitEpubFiles")
    fun setEpubFiles(newEpubFiles: List<EpubFile>) {
        epubFiles = newEpubFiles
        val newIds = newEpubFiles.map { it.path }
        selectedPaths.retainAll(newIds.toSet())
        notifyDataSetChanged()
        notifySelectionChanged()
    }

    override fun getItemCount(): Int {
        return epubFiles.size
    }

    var recyclerView: RecyclerView? = null
    var selectionMode: Boolean = false
    /**
     * Selected book paths in insertion order; changed by toggleSelection only while selectionMode
     * is true.
     */
    val selectedPaths = linkedSetOf<String>()
    /**
     * Only running states for names ending in .txt trigger a refresh, which marks every item with
     * the payload so the payload branch of onBindViewHolder updates progress without reloading
     * covers.
     */
    val updateListener: (ImportState) -> Unit = {
        if ((it.running) && (it.name.endsWith(".txt"))) {
            notifyItemRangeChanged(0, itemCount, "payload_txt_progress")
        }
    }

    /**
     * Registering here and removing on detach stops the store from calling into an adapter that is
     * no longer shown; the same lambda instance is used both times so remove finds it.
     */
    override fun onAttachedToRecyclerView(rv: RecyclerView) {
        recyclerView = rv
        ImportStateStore.listeners.add(updateListener)
    }

    override fun onDetachedFromRecyclerView(rv: RecyclerView) {
        recyclerView = null
        ImportStateStore.listeners.remove(updateListener)
    }

    private val ITEM_HEIGHT_DP_LARGE = 350
    private val ITEM_HEIGHT_DP_XSMALL = 148

    /**
     * Worked value: coverSize 2 gives 350 * 0.70 = 245, minus 20 = 225 dp, which is 450 px at
     * density 2.0. Runs at creation and again on each full bind, so a recycled cell picks up a
     * coverSize change. A view without cover_container is left unchanged.
     */
    fun applyCoverSize(view: View) {
        val coverContainer = view.findViewById<FrameLayout>(R.id.cover_container)
        if (coverContainer != null) {
            val heightDp = when (coverSize) {
                2 -> (ITEM_HEIGHT_DP_LARGE * 0.70f).toInt() - 20
                3 -> ITEM_HEIGHT_DP_XSMALL
                4 -> 100
                else -> ITEM_HEIGHT_DP_LARGE
            }
            val density = view.context.resources.displayMetrics.density
            val heightPx = (heightDp * density).toInt()
            val layoutParams = coverContainer.layoutParams
            // A container without layout params gets new MATCH_PARENT-width params; otherwise only
            // the height changes, and the params are set back so the new height is applied.
            if (layoutParams == null) {
                coverContainer.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    heightPx
                )
            } else {
                layoutParams.height = heightPx
                coverContainer.layoutParams = layoutParams
            }
            coverContainer.requestLayout()
        }
    }

    /**
     * For coverSize 1 (or any other value), 2, 3 and 4, the title steps through 13, 12, 11 and 10
     * sp, and status and percent text through 12, 11, 10 and 9 sp.
     */
    fun applyTextSizes(holder: BookViewHolder) {
        val textSizeSp = when (coverSize) {
            2 -> 12f
            3 -> 11f
            4 -> 10f
            else -> 13f
        }
        val percentTextSizeSp = when (coverSize) {
            2 -> 11f
            3 -> 10f
            4 -> 9f
            else -> 12f
        }
        holder.titleOverlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp)
        holder.statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, percentTextSizeSp)
        holder.percentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, percentTextSizeSp)
    }

    fun notifySelectionChanged() {
        onSelectionCountChanged?.invoke(selectedPaths.size, itemCount)
    }

    /**
     * Does nothing outside selection mode. Flips the book's membership in selectedPaths, rebinds
     * only its row (a null payload takes the full bind, refreshing the check badge), then reports
     * counts. If the path is no longer in epubFiles, the selection still changes but no row is
     * rebound.
     */
    fun toggleSelection(book: EpubFile) {
        if (!selectionMode) {
            return
        }
        if (selectedPaths.contains(book.path)) {
            selectedPaths.remove(book.path)
        } else {
            selectedPaths.add(book.path)
        }
        val index = epubFiles.indexOfFirst { it.path == book.path }
        if (index >= 0) {
            notifyItemRangeChanged(index, 1, null)
        }
        notifySelectionChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_book_grid, parent, false)
        applyCoverSize(view)
        return BookViewHolder(view)
    }

    /**
     * Full bind: sizes the cover, starts cover loading, updates progress, then uses the returned
     * converting flag to decide the title overlay. The status badge, card stroke and background
     * are reset every time because cells are recycled, and the click listener captures this book,
     * so it is set on each bind. Any exception falls back to the placeholder cover.
     */
    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        val holder = viewHolder as BookViewHolder
        try {
            val book = epubFiles[position]
            val coverImageView = holder.cover
            val cardView = holder.card
            applyCoverSize(holder.itemView)
            loadCover(coverImageView, book)
            val isBookConverting = updateConversionProgress(holder, book)
            bindTitleOverlay(holder, book, isBookConverting)
            val isSelected = selectedPaths.contains(book.path)
            holder.statusBadge.visibility = View.GONE
            holder.checkBadge.visibility = if (selectionMode && isSelected) {
                View.VISIBLE
            } else {
                View.GONE
            }
            cardView.strokeWidth = 0
            cardView.strokeColor = Color.TRANSPARENT
            cardView.setCardBackgroundColor(Color.WHITE)
            holder.itemView.setOnClickListener {
                if (selectionMode) {
                    toggleSelection(book)
                } else {
                    onItemClick(book)
                }
            }
            holder.itemView.setOnLongClickListener(ItemLongClickListener(this, book, holder))
        } catch (e: Exception) {
            holder.cover.setImageResource(R.drawable.placeholder_cover)
        }
    }

    /**
     * When any payload equals the progress key, only progress and the title overlay are refreshed
     * and the cover is left alone; any other payload list, including an empty one, takes the full
     * bind.
     */
    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        val holder = viewHolder as BookViewHolder
        if (payloads.isNotEmpty() && payloads.any { it == "payload_txt_progress" }) {
            val book = epubFiles[position]
            bindTitleOverlay(holder, book, updateConversionProgress(holder, book))
            return
        }
        onBindViewHolder(holder, position)
    }

    /**
     * Shows a title only for TXT books that are not converting. Candidate names are gathered in
     * order, blanks skipped and duplicates dropped by the set; if BookCoverStore has a cover for
     * any of them, the overlay stays hidden. The label prefers the metadata title, then the file
     * name without extension, then the trimmed name. Example: path /a/Notes.txt with no title
     * shows Notes.
     */
    fun bindTitleOverlay(holder: BookViewHolder, book: EpubFile, isConverting: Boolean) {
        applyTextSizes(holder)
        val isTxt = book.path.endsWith(".txt")
        val titleOverlay = holder.titleOverlay

        if (isTxt && !isConverting) {
            val context = holder.itemView.context
            val candidateNames = linkedSetOf<String>()
            book.name.takeIf { it.isNotBlank() }?.let { candidateNames.add(it) }
            File(book.path).name.takeIf { it.isNotBlank() }?.let { candidateNames.add(it) }
            File(book.path).nameWithoutExtension.takeIf { it.isNotBlank() }?.let { candidateNames.add(it) }
            book.metadata?.title?.takeIf { it.isNotBlank() }?.let { candidateNames.add(it) }
            if (candidateNames.any { BookCoverStore.hasCoverFor(context, it) }) {
                titleOverlay.visibility = View.GONE
                return
            }
            val displayName = book.metadata?.title?.takeIf { it.isNotBlank() }
                ?: File(book.path).nameWithoutExtension.takeIf { (it.isNotBlank()) }
                ?: book.name.trim()
            if (displayName.isBlank()) {
                titleOverlay.visibility = View.GONE
                return
            }
            titleOverlay.visibility = View.VISIBLE
            titleOverlay.text = displayName
            return
        }
        titleOverlay.visibility = View.GONE
    }

    /**
     * Returns true only when a panel is shown, which happens for .txt paths that have a state in
     * ImportStateStore; every other case hides and clears the panel through hideProgress and
     * returns false. A true result makes bindTitleOverlay hide the title, even for failed or
     * stopped states.
     */
    fun updateConversionProgress(holder: BookViewHolder, book: EpubFile): Boolean {
        applyTextSizes(holder)
        val isTxt = book.path.endsWith(".txt")
        val container = holder.progressContainer
        val percentText = holder.percentText
        val statusText = holder.statusText
        val progressBar = holder.progressBar
        val hideProgress = {
            container.visibility = View.GONE
            progressBar.isIndeterminate = false
            statusText.text = ""
            percentText.text = ""
            false
        }
        if (!isTxt) {
            return hideProgress()
        }
        val context = holder.itemView.context
        val state = ImportStateStore.getState(book.path)
        if (state == null) {
            return hideProgress()
        }
        container.visibility = View.VISIBLE
        val rawText = state.text
        // Sorts the raw status text into queued or waiting, stopping, or one of the listed loading
        // steps; any other text counts as active progress with a percentage.
        val isQueuedState = rawText == "排队中" || rawText.startsWith("等待中")
        val isStoppingState = rawText == "正在停止"
        val isLoadingState = listOf(
            "正在转码",
            "准备转换",
            "初始化容器",
            "读取文本",
            "分析编码",
            "识别编码",
            "按指定编码解码",
            "尝试解码",
            "校验编码",
            "编码已确定",
            "深度纠错",
            "清理文本",
            "解析文本"
        ).contains(rawText)
        val progressValue = state.progress
        val isStopped = state.stopped
        val isFailed = state.failed
        val isFinished = isFailed || isStopped
        // Failed or stopped is checked first, so a finished state shows an empty determinate bar
        // even if its text matches a loading step. Only the last branch shows state.progress.
        if (isFinished) {
            progressBar.isIndeterminate = false
            progressBar.progress = 0
        } else if (isQueuedState) {
            progressBar.isIndeterminate = false
            progressBar.progress = 0
        } else if (isStoppingState) {
            progressBar.isIndeterminate = true
        } else if (isLoadingState) {
            progressBar.isIndeterminate = true
        } else {
            progressBar.isIndeterminate = false
            progressBar.progress = progressValue
        }
        statusText.text = when {
            isFailed -> "转换失败，请重试"
            isStopped -> "已停止，可重试"
            else -> rawText
        }
        // Queued text may wrap to two lines; finished states scroll as an endless marquee, which
        // needs single-line mode, horizontal scrolling and isSelected true.
        statusText.maxLines = if (isQueuedState) 2 else 1
        statusText.ellipsize = if (isFinished) TextUtils.TruncateAt.MARQUEE else TextUtils.TruncateAt.END
        statusText.marqueeRepeatLimit = if (isFinished) -1 else 0
        statusText.isSingleLine = !isQueuedState
        statusText.setHorizontallyScrolling(isFinished)
        statusText.isSelected = isFinished
        percentText.visibility =
            if (isQueuedState || isLoadingState || isStoppingState) View.GONE else View.VISIBLE
        // A dash for failed or stopped, empty for queued, loading and stopping (also hidden
        // above), otherwise progress clamped to 0..100, so 130 shows 100%.
        percentText.text = when {
            isFailed -> "-"
            isStopped -> "-"
            isQueuedState -> ""
            isLoadingState || isStoppingState -> ""
            else -> "${progressValue.coerceIn(0, 100)}%"
        }
        percentText.setTextColor(
            when {
                isFailed -> context.getColor(android.R.color.white)
                isStopped -> context.getColor(android.R.color.white)
                else -> context.getColor(android.R.color.white)
            }
        )
        return true
    }

    /**
     * Tags the view with the book path first so that late results can check that the view still
     * shows this book. Tries a URI from metadata, then a custom path saved in book_covers under
     * cover_ plus the name's hash, then the cached file. TXT books then get their own placeholder;
     * others start one background extraction per path.
     */
    fun loadCover(view: ImageView, book: EpubFile) {
        try {
            view.tag = book.path
            val coverPath = book.metadata?.coverImagePath ?: ""
            if (coverPath.startsWith("http://") || coverPath.startsWith("https://") || coverPath.startsWith("data:image")) {
                Glide.with(view.context)
                    .load(coverPath)
                    .placeholder(R.drawable.placeholder_cover)
                    .error(R.drawable.placeholder_cover)
                    .into(view)
                return
            }
            val context = view.context
            val customCoverPath = try {
                val sharedPreferences = context.getSharedPreferences("book_covers", Context.MODE_PRIVATE)
                sharedPreferences.getString("cover_" + book.name.hashCode(), null)
            } catch (e: Exception) {
                null
            }
            if (customCoverPath != null && File(customCoverPath).exists()) {
                Glide.with(view.context)
                    .load(customCoverPath)
                    .placeholder(R.drawable.placeholder_cover)
                    .error(R.drawable.placeholder_cover)
                    .into(view)
                return
            }
            val cachedCoverPath = getCachedCoverPath(view.context, book.name)
            if (cachedCoverPath != null && File(cachedCoverPath).exists()) {
                Glide.with(view.context)
                    .load(cachedCoverPath)
                    .placeholder(R.drawable.placeholder_cover)
                    .error(R.drawable.placeholder_cover)
                    .into(view)
                return
            }
            // Clearing any pending Glide request keeps an earlier load for this recycled view from
            // replacing the placeholder.
            Glide.with(view.context).clear(view)
            if (book.path.endsWith(".txt")) {
                view.setImageResource(R.drawable.placeholder_cover_txt)
            } else {
                view.setImageResource(R.drawable.placeholder_cover)
                // add returns false while an extraction for this path is running, so repeated
                // binds start no extra threads.
                if (coverLoadingPaths.add(book.path)) {
                    val currentPath = book.path
                    Thread {
                        try {
                            val cachedPath = BookCover.extractCover(view.context, book)
                            // The tag is checked on the worker and again on the main thread
                            // because the view can be rebound to another book in between; only a
                            // match lets Glide load the extracted file.
                            val stillShowingCurrent = currentPath == view.tag as? String
                            if (cachedPath != null && java.io.File(cachedPath).exists() && stillShowingCurrent) {
                                android.os.Handler(android.os.Looper.getMainLooper()).post {
                                    if (currentPath != view.tag as? String) return@post
                                    Glide.with(view.context)
                                        .load(cachedPath)
                                        .placeholder(R.drawable.placeholder_cover)
                                        .error(R.drawable.placeholder_cover)
                                        .into(view)
                                }
                            }
                        } finally {
                            // Removing in finally lets a later bind try again after a failed or
                            // null extraction.
                            coverLoadingPaths.remove(book.path)
                        }
                    }.start()
                }
            }
        } catch (e: Exception) {
            view.setImageResource(R.drawable.placeholder_cover)
        }
    }

    /** One grid cell: the card with its cover, title overlay, badges and TXT conversion progress. */
    class BookViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val card: MaterialCardView = itemView.findViewById(R.id.card)
        val cover: ImageView = itemView.findViewById(R.id.cover)
        val titleOverlay: TextView = itemView.findViewById(R.id.title_overlay)
        val statusBadge: TextView = itemView.findViewById(R.id.status_badge)
        val checkBadge: ImageView = itemView.findViewById(R.id.check_badge)
        val progressContainer: View = itemView.findViewById(R.id.progress_container)
        val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)
        val percentText: TextView = itemView.findViewById(R.id.percent_text)
        val statusText: TextView = itemView.findViewById(R.id.status_text)
    }
}
