/*
 * Shows the cover of the built-in book on the main screen. It copies the bundled EPUB on the IO
 * dispatcher, hashes the copy and compares that with the hash stored in the "book_covers"
 * preferences. On a mismatch it clears the cached cover data and stores the new hash. An unchanged
 * hash with an existing cached file loads that file through Glide. Otherwise a cover is saved from
 * the EPUB and loaded, and any failure or missing file shows the placeholder drawable.
 */
package unnamed

import com.elremex.wemedev.MainActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.bumptech.glide.Glide

internal suspend fun loadLastReadCover(activity: MainActivity) {
    val builtinBookFilename = "default_book.epub"
    val coverHashKey = "cover_hash_default_book"
    val placeholderRes = com.teltavik.bailing.R.drawable.default_book_builtin_cover

    fun setFallbackCover() {
        activity.ivLastReadCover.setImageResource(placeholderRes)
    }

    try {
        val epubFile = withContext(Dispatchers.IO) {
            DefaultBookCopier(activity).copyDefaultBook()
        }

        if (epubFile.isNullOrEmpty()) {
            setFallbackCover()
            return
        }

        val currentHash = withContext(Dispatchers.IO) {
            FileMd5Computer(epubFile).invoke(this)
        }

        val prefs = activity.getSharedPreferences("book_covers", 0)
        val savedHash = prefs.getString(coverHashKey, null)
        // A null hash counts as a change, so the cached cover is never reused when hashing fails.
        val filenameChanged = currentHash == null || currentHash != savedHash

        // The book changed since the cover was cached: drop the old cover data
        if (filenameChanged) {
            listOf(builtinBookFilename, builtinBookFilename.substringBeforeLast("."), "default_book").forEach { f ->
                BookOps.clearCoverCache(activity, f)
            }
            val coverFile = File(File(activity.cacheDir, "epub_covers"), "${builtinBookFilename.hashCode()}.jpg")
            if (coverFile.exists()) coverFile.delete()
            // An empty string is stored when the hash is null.
            prefs.edit().putString(coverHashKey, currentHash ?: "").apply()
        }

        val possibleKeys = listOf(builtinBookFilename, builtinBookFilename.substringBeforeLast("."), "default_book")
        // Each key is looked up as "cover_" plus its String hashCode. The first non-empty path
        // whose file exists wins, and a read error skips only that key.
        val savedCover = possibleKeys.mapNotNull {
            try {
                activity.getSharedPreferences("book_covers", 0).getString("cover_${it.hashCode()}", null)
            } catch (_: Exception) { null }
        }.firstOrNull { path ->
            path.isNotEmpty() && File(path).exists()
        }

        if (savedCover != null && savedCover.isNotEmpty() && !filenameChanged) {
            Glide.with(activity).load(savedCover)
                .placeholder(placeholderRes).error(placeholderRes)
                .listener(CoverImageListener(activity, 0))
                .into(activity.ivLastReadCover)
            return
        }

        // Reached after a hash change or when no cached file exists. The saver gets the same
        // built-in filename used for the cache keys above.
        val coverPath = withContext(Dispatchers.IO) {
            EpubCoverSaver(activity, epubFile, builtinBookFilename).save()
        }

        if (coverPath != null && coverPath.isNotEmpty() && File(coverPath).exists()) {
            Glide.with(activity).load(coverPath)
                .placeholder(placeholderRes).error(placeholderRes)
                .listener(CoverImageListener(activity, 1))
                .into(activity.ivLastReadCover)
        } else {
            setFallbackCover()
        }
    } catch (_: Exception) {
        setFallbackCover()
    }
}
