/*
 * Gives DiffUtil its item and content checks for three row types chosen by type: 0 for
 * BookmarkItem, 1 for LeaderboardEntry2 and any other value for SdkInfo. areItemsTheSame matches
 * rows across the old and new lists by a key. areContentsTheSame then decides whether a matched
 * row must be rebound.
 */
package unnamed

import androidx.recyclerview.widget.DiffUtil

class DiffCallback(val type: Int) : DiffUtil.ItemCallback<Any>() {
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = when (type) {
        0 -> {
            val oldBookmark = oldItem as BookmarkItem
            val newBookmark = newItem as BookmarkItem
            // Only these six fields count, so a change in any other BookmarkItem property does not
            // rebind the row.
            oldBookmark.id == newBookmark.id && oldBookmark.title == newBookmark.title &&
                oldBookmark.chapterTitle == newBookmark.chapterTitle && oldBookmark.href == newBookmark.href &&
                oldBookmark.position == newBookmark.position && oldBookmark.note == newBookmark.note
        }
        1 -> {
            val oldEntry = oldItem as LeaderboardEntry2
            val newEntry = newItem as LeaderboardEntry2
            // Content equality depends entirely on how LeaderboardEntry2 defines equals.
            oldEntry == newEntry
        }
        else -> {
            val oldInfo = oldItem as SdkInfo
            val newInfo = newItem as SdkInfo
            oldInfo == newInfo
        }
    }
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = when (type) {
        0 -> {
            val oldBookmark = oldItem as BookmarkItem
            val newBookmark = newItem as BookmarkItem
            oldBookmark.id == newBookmark.id
        }
        1 -> {
            val oldEntry = oldItem as LeaderboardEntry2
            val newEntry = newItem as LeaderboardEntry2
            // Comparer par jeton si les deux en ont un, sinon par identifiant
            if (oldEntry.userToken.isNotBlank() && newEntry.userToken.isNotBlank()) {
                oldEntry.userToken == newEntry.userToken
            } else {
                oldEntry.userId == newEntry.userId
            }
        }
        else -> {
            val oldInfo = oldItem as SdkInfo
            val newInfo = newItem as SdkInfo
            // Identity is the name alone, so two SdkInfo entries with the same name count as the
            // same row.
            oldInfo.name == newInfo.name
        }
    }
}
