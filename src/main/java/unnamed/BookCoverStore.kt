package unnamed

import android.content.Context
import java.io.File

/**
 * Saved cover images by book name ("cover_<name hash>" in the "book_covers" preferences), and the
 * password that unlocks locked books ("lock_password" in "book_locks").
 */
object BookCoverStore {
    fun getCoverPath(context: Context, name: String): String? =
        context.getSharedPreferences("book_covers", Context.MODE_PRIVATE).getString("cover_" + name.hashCode(), null)

    fun saveCoverPath(context: Context, name: String, coverPath: String) {
        context.getSharedPreferences("book_covers", Context.MODE_PRIVATE).edit().putString("cover_" + name.hashCode(), coverPath).apply()
    }

    fun hasCustomCover(context: Context, name: String): Boolean = getCoverPath(context, name)?.let { File(it).exists() } == true

    fun hasCoverFor(context: Context, name: String): Boolean = hasCustomCover(context, name)

    /** Forgets the saved cover, so the book shows its own cover again; a chosen picture file is deleted. */
    fun removeCustomCover(context: Context, name: String) {
        getCoverPath(context, name)?.let { path -> if (File(path).parentFile == prepareCoverStorage(context)) File(path).delete() }
        context.getSharedPreferences("book_covers", Context.MODE_PRIVATE).edit().remove("cover_" + name.hashCode()).apply()
    }

    /** The folder that holds the covers the user picks. */
    fun prepareCoverStorage(context: Context): File = File(context.filesDir, "custom_covers").apply { mkdirs() }

    fun hasPassword(context: Context): Boolean =
        context.getSharedPreferences("book_locks", Context.MODE_PRIVATE).contains("lock_password")

    fun savePassword(context: Context, password: String) {
        context.getSharedPreferences("book_locks", Context.MODE_PRIVATE).edit().putString("lock_password", password).apply()
    }

    fun verifyPassword(context: Context, password: String): Boolean =
        password.isNotEmpty() && password == context.getSharedPreferences("book_locks", Context.MODE_PRIVATE).getString("lock_password", null)
}
