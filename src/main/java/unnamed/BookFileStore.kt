package unnamed

import android.content.Context
import com.teltavik.bailing.utils.EpubFile
import com.teltavik.bailing.utils.EpubFileMetadata
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/**
 * The library's book list as last scanned ("books" in the "book_cache" preferences), so that the
 * library opens without a new scan.
 */
object BookFileStore {
    fun saveBooks(context: Context, books: List<EpubFile>) {
        val array = JSONArray()
        books.forEach { book ->
            val item = JSONObject().put("name", book.name).put("path", book.path).put("size", book.size).put("lastModified", book.lastModified)
            book.metadata?.let { m ->
                item.put("title", m.title).put("author", m.author).put("cover", m.coverImagePath).put("description", m.description).put("version", m.version)
            }
            array.put(item)
        }
        context.getSharedPreferences("book_cache", Context.MODE_PRIVATE).edit().putString("books", array.toString()).apply()
    }

    fun loadBooks(context: Context): List<EpubFile> {
        val array = JSONArray(context.getSharedPreferences("book_cache", Context.MODE_PRIVATE).getString("books", "[]"))
        return List(array.length()) { index ->
            val item = array.getJSONObject(index)
            fun text(key: String) = if (item.isNull(key)) null else item.optString(key)
            EpubFile(item.getString("name"), item.getString("path"), item.getLong("size"), item.getLong("lastModified"),
                text("title")?.let { EpubFileMetadata(it, text("author"), text("cover"), text("description"), text("version")) })
        }
    }

    /** A TXT book that has been converted opens as its EPUB; any other path stays as it is. */
    fun resolveFilePath(context: Context, path: String): String =
        context.getSharedPreferences("txt_epub_sources", Context.MODE_PRIVATE).all.entries
            .firstOrNull { it.value == path && File(it.key).exists() }?.key ?: path

    fun updateCategory(context: Context, filePath: String, category: String?) =
        CustomCategoryStore.updateCategory(context, filePath, category)
}
