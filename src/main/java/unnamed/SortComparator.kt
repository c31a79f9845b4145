package unnamed

import com.teltavik.bailing.utils.BookFile
import com.teltavik.bailing.utils.EpubFile
import java.io.File
import java.util.Locale

/**
 * Comparator whose ordering is selected by [kind].
 */
class SortComparator(
    @JvmField val kind: Int,
) : Comparator<Any?> {

    /**
     * Both arguments are cast to the type for kind, so a mismatched or null argument throws
     * instead of being ordered.
     */
    @Suppress("UNCHECKED_CAST")
    override fun compare(a: Any?, b: Any?): Int = when (kind) {
        // --- EpubFile lastModified, newest first ---
        1  -> compareValues((b as EpubFile).lastModified, (a as EpubFile).lastModified)
        // Same newest-first order as kind 1.
        2  -> compareValues((b as EpubFile).lastModified, (a as EpubFile).lastModified)
        // Same newest-first order as kind 1.
        3  -> compareValues((b as EpubFile).lastModified, (a as EpubFile).lastModified)

        // --- BookFile lastModified, newest first ---
        4  -> compareValues((b as BookFile).lastModified, (a as BookFile).lastModified)
        // Same newest-first order as kind 4.
        5  -> compareValues((b as BookFile).lastModified, (a as BookFile).lastModified)

        // --- Bookmark time, newest first ---
        6  -> compareValues((b as BookmarkBook).bookmarkTime, (a as BookmarkBook).bookmarkTime)

        // --- EpubFile name ascending ---
        9  -> compareValues((a as EpubFile).name, (b as EpubFile).name)

        // --- File name ascending, case-insensitive ---
        10 -> compareValues((a as File).name.lowercase(Locale.ROOT), (b as File).name.lowercase(Locale.ROOT))

        // Newest lastReadTime first, because the arguments are swapped.
        15 -> compareValues((b as ReadingHistory).lastReadTime, (a as ReadingHistory).lastReadTime)

        // --- File name ascending, case-insensitive (US locale) ---
        19 -> compareValues((a as File).name.lowercase(Locale.US), (b as File).name.lowercase(Locale.US))

        // --- Name ascending, case-insensitive ---
        else -> compareValues((a as TxtFile).name.lowercase(Locale.ROOT), (b as TxtFile).name.lowercase(Locale.ROOT))

    }
}
