package unnamed

import android.view.View
import com.elremex.wemedev.utils.BookFile
import com.elremex.wemedev.utils.EpubFile
import java.io.File
import java.util.Locale
import java.util.zip.ZipEntry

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
        // --- Zip entries by page number, highest first ---
        0  -> compareValues(CoverExtractor.pageNumber((b as ZipEntry).name), CoverExtractor.pageNumber((a as ZipEntry).name))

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

        // --- View elevation, highest first ---
        7  -> {
            val elevationA = ViewHelper.elevationOf(a as View)
            val elevationB = ViewHelper.elevationOf(b as View)
            // Higher elevation returns -1 so it comes first; ties return 0, so a stable sort keeps
            // their input order.
            if (elevationA > elevationB) -1 else if (elevationA < elevationB) 1 else 0
        }

        // --- Rank value ascending ---
        8  -> (a as Rank).value - (b as Rank).value

        // --- EpubFile name ascending ---
        9  -> compareValues((a as EpubFile).name, (b as EpubFile).name)

        // --- File name ascending, case-insensitive ---
        10 -> compareValues((a as File).name.lowercase(Locale.ROOT), (b as File).name.lowercase(Locale.ROOT))

        // --- Row state: entries without a collRef last, active ones first,
        // then higher marksScore first, then lower newPRef first ---
        11 -> {
            val stateA = a as RowState
            val stateB = b as RowState
            // The collRef test runs before the active test, so a row without a collRef sorts after
            // every row that has one, even an active row.
            val aNoColl = stateA.collRef == null
            val bNoColl = stateB.collRef == null
            when {
                aNoColl != bNoColl              -> if (aNoColl) 1 else -1
                stateA.active != stateB.active  -> if (stateA.active) -1 else 1       // active first
                else -> { val s = stateB.marksScore - stateA.marksScore; if (s != 0) s else (stateA.newPRef - stateB.newPRef).let { if (it == 0) 0 else it } }
            }
        }

        // --- Natural order ---
        12 -> (a as Comparable<Any?>).compareTo(b)

        // --- Index ascending ---
        13 -> (a as IndexedItem).index - (b as IndexedItem).index

        // --- Descending by value ---
        14 -> compareValues((b as SortValue).value, (a as SortValue).value)
        // Newest lastReadTime first, because the arguments are swapped.
        15 -> compareValues((b as ReadingHistory).lastReadTime, (a as ReadingHistory).lastReadTime)

        // --- Integer map keys ascending ---
        16 -> compareValues((a as Map.Entry<Int, *>).key, (b as Map.Entry<Int, *>).key)
        // Same ascending key order as kind 16.
        17 -> compareValues((a as Map.Entry<Int, *>).key, (b as Map.Entry<Int, *>).key)

        // --- String map keys by length, longest first ---
        18 -> compareValues((b as Map.Entry<String, *>).key.length, (a as Map.Entry<String, *>).key.length)

        // --- File name ascending, case-insensitive (US locale) ---
        19 -> compareValues((a as File).name.lowercase(Locale.US), (b as File).name.lowercase(Locale.US))

        // --- Ascending by key ---
        20 -> compareValues((a as ColumnInfo).sortKey, (b as ColumnInfo).sortKey)
        // Lower order value first.
        21 -> compareValues((a as SortRow).order, (b as SortRow).order)

        // --- View top ascending ---
        22 -> (a as View).top - (b as View).top

        // --- Name ascending, case-insensitive ---
        23 -> compareValues((a as TxtFile).name.lowercase(Locale.ROOT), (b as TxtFile).name.lowercase(Locale.ROOT))

        // --- Position ascending ---
        else -> (a as PositionedItem).position - (b as PositionedItem).position
    }
}
