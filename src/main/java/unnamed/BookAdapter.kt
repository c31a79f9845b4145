/*
 * Feeds a RecyclerView with either bookmarked books or search results, inflating a different row
 * layout and holder per mode and filling title, author, category and cover. Covers come from the
 * book_covers shared preferences under "cover_" plus a key's hashCode, and Glide loads them only
 * when the stored file still exists; otherwise a placeholder or an EPUB-extracted bitmap is shown.
 * Rows forward clicks to the functions given at construction, with each holder reaching them
 * through its adapter reference.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.Downsampler
import com.bumptech.glide.load.resource.gif.GifOptions
import com.elremex.wemedev.MainActivity
import com.teltavik.bailing.R
import com.teltavik.bailing.data.model.Book

import java.io.File
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The mode is fixed at construction: 0 shows BookmarkBook items, 1 shows Book items. Items of
 * the other type make binding throw ClassCastException.
 */
class BookAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private val viewType: Int
    /**
     * Holds the MainActivity in bookmark mode but the item-click function in search mode, so every
     * read casts it according to viewType.
     */
    private val context: Any
    /**
     * Bookmark mode calls this with the tapped BookmarkBook; search mode calls it with the Book
     * when its category label is tapped.
     */
    private val onClick: Function1<Any?, Unit>
    /**
     * Read by position in onBindViewHolder and sized in getItemCount; every element must match the
     * current mode's item type.
     */
    var items: List<Any?>

    // 第一个构造器 (context: MainActivity, onBookmarkClick: Function1) — 用于书签视图
    constructor(
        context: MainActivity,
        onBookmarkClick: Function1<Any?, Unit>
    ) : super() {
        viewType = 0
        this.context = context
        onClick = onBookmarkClick
        // Starts empty, so getItemCount returns 0 until items is assigned.
        this.items = ArrayList<Any?>()
    }

    // 第二个构造器 (onItemClick: Function1, onCategoryClick: Function1) — 用于搜索结果视图
    constructor(
        onItemClick: Function1<Any?, Unit>,
        onCategoryClick: Function1<Any?, Unit>
    ) : super() {
        viewType = 1
        // The item-click function goes into the context field; the search row's click listener
        // casts it back and invokes it.
        context = onItemClick
        onClick = onCategoryClick
        items = emptyList<Any?>()
    }

    // onCreateViewHolder — 根据 viewType 选择不同的 ViewHolder
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Switches on the adapter's fixed mode, not the viewType parameter, which is always 0
        // because getItemViewType is not overridden.
        when (this.viewType) {
            0 -> {
                // Bookmark rows inflate with the stored activity; search rows use the parent's
                // context.
                val view = LayoutInflater.from((context as MainActivity))
                    .inflate(R.layout.item_bookmark_book, parent, false)
                return BookViewHolder4(
                    this,
                    view
                )
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_search_result, parent, false)
                return BookViewHolder2(
                    this,
                    view
                )
            }
        }
    }

    // onBindViewHolder — 绑定数据到 ViewHolder
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        when (viewType) {
            0 -> {
                val holderView = holder as BookViewHolder4
                val bookmark = items[position] as BookmarkBook
                // The holder's adapter is this adapter, so the activity is read back from its
                // context field.
                val adapterContext = holderView.adapter.context as MainActivity

                holderView.titleView.text = bookmark.bookTitle

                val bookPath = bookmark.bookPath
                val coverView = holderView.coverView
                // Clearing any pending Glide request first keeps a recycled row from later
                // receiving a cover meant for its earlier item.
                Glide.with(adapterContext).clear(coverView)
                try {
                    val fileName = File(bookPath).name
                    val extension = File(bookPath).extension.lowercase(Locale.ROOT)

                    // Backslashes are normalised before the check, so both
                    // "x/files/converted/txt/a" and "x\files\converted\txt\a" count as converted
                    // text.
                    val isConvertedTxt =
                        bookPath.endsWith(".txt") || bookPath.replace('\\', '/').contains("/files/converted/txt/")

                    var savedCoverPath: String? = null

                    if (isConvertedTxt) {
                        // Cover entries for converted text are tried under the source path, its
                        // part after the last backslash, then the file name; listOfNotNull drops
                        // the first two when sourcePath is null.
                        val sourcePath = EpubConverter.loadSourcePath(adapterContext, bookPath)
                        val keys = listOfNotNull(
                            sourcePath,
                            sourcePath?.substringAfterLast('\\'),
                            fileName
                        )
                        for (k in keys) {
                            // A failing preference read counts as a miss for that key, and the
                            // loop moves on; the first stored path whose file exists wins.
                            val hit = try {
                                val prefs = adapterContext.getSharedPreferences("book_covers", 0)
                                prefs.getString("cover_" + k.hashCode(), null)
                            } catch (e: Exception) {
                                null
                            }
                            if (hit != null && File(hit).exists()) {
                                savedCoverPath = hit
                                break
                            }
                        }
                    } else {
                        // Other books are looked up only by their file name's hash.
                        savedCoverPath = try {
                            val prefs = adapterContext.getSharedPreferences("book_covers", 0)
                            prefs.getString("cover_" + fileName.hashCode(), null)
                        } catch (e: Exception) {
                            null
                        }
                    }

                    // The exists check skips entries whose image file was deleted; bookmark covers
                    // bypass both Glide caches and decode at 150x200 in RGB_565.
                    if (savedCoverPath != null && File(savedCoverPath).exists()) {
                        Glide.with(adapterContext)
                            .load(savedCoverPath)
                            .placeholder(R.drawable.default_book_cover)
                            .error(R.drawable.default_book_cover)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .override(150, 200)
                            .set(Downsampler.DECODE_FORMAT, DecodeFormat.PREFER_RGB_565)
                            .set(GifOptions.DECODE_FORMAT, DecodeFormat.PREFER_RGB_565)
                            .into(coverView)
                    } else if (isConvertedTxt) {
                        coverView.setImageResource(R.drawable.placeholder_cover_txt)
                    } else if (extension == "epub") {
                        // Extraction runs directly in onBindViewHolder; a failed result or null
                        // bitmap falls back to the text placeholder.
                        val coverResult = CoverExtractor.extractCover(bookPath)
                        if (coverResult.isSuccess && coverResult.bitmap != null) {
                            coverView.setImageBitmap(coverResult.bitmap)
                        } else {
                            coverView.setImageResource(R.drawable.placeholder_cover_txt)
                        }
                    } else if (extension == "txt") {
                        coverView.setImageResource(R.drawable.placeholder_cover_txt)
                    } else {
                        coverView.setImageResource(R.drawable.placeholder_cover_txt)
                    }
                } catch (e: Exception) {
                    // Any exception from path handling or loading shows the default cover instead
                    // of failing the bind.
                    coverView.setImageResource(R.drawable.default_book_cover)
                }

                // The listener is replaced on every bind, so a recycled row reports its current
                // bookmark.
                holderView.itemView.setOnClickListener {
                    holderView.adapter.onClick(bookmark)
                }
            }
            else -> {
                val holderView = holder as BookViewHolder2
                val item = items[position] as Book

                val titleText = item.title
                holderView.title.text = titleText

                // Null author or category show fixed fallback labels instead of empty text.
                val authorText = item.author ?: "未知作者"
                holderView.author.text = authorText

                val categoryText = item.category ?: "未分类"
                holderView.category.text = categoryText

                val coverView = holderView.cover
                val itemContext = coverView.context
                Glide.with(itemContext).clear(coverView)

                try {
                    // Search covers are keyed by the title's hash, so books sharing a title share
                    // one cover entry.
                    val bookTitleHash = item.title
                    val savedCoverPath = try {
                        val prefs = itemContext.getSharedPreferences("book_covers", 0)
                        prefs.getString("cover_" + bookTitleHash.hashCode(), null)
                    } catch (e: Exception) {
                        null
                    }

                    if (savedCoverPath != null && File(savedCoverPath).exists()) {
                        // Unlike bookmark rows, search covers use Glide's resource disk cache and
                        // memory cache and decode at 120x160.
                        Glide.with(itemContext)
                            .load(savedCoverPath)
                            .placeholder(R.drawable.placeholder_cover)
                            .error(R.drawable.placeholder_cover)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .skipMemoryCache(false)
                            .override(120, 160)
                            .set(Downsampler.DECODE_FORMAT, DecodeFormat.PREFER_RGB_565)
                            .set(GifOptions.DECODE_FORMAT, DecodeFormat.PREFER_RGB_565)
                            .into(coverView)
                    } else {
                        CoroutineScope(Dispatchers.IO).launch {
                        }
                    }
                } catch (e: Exception) {
                    coverView.setImageResource(R.drawable.placeholder_cover)
                }

                // Tapping the row invokes the item-click function held in context; tapping the
                // category label invokes onClick instead.
                holderView.itemView.setOnClickListener {
                    (holderView.adapter.context as Function1<Any?, Unit>)(item)
                }

                val associatedView = holderView.category
                associatedView.setOnClickListener {
                    holderView.adapter.onClick(item)
                }
            }
        }
    }

    // getItemCount — 返回当前列表大小
    override fun getItemCount(): Int {
        // Both modes return the list size.
        return when (viewType) {
            0 -> items.size
            else -> items.size
        }
    }
}
