package unnamed

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.elremex.wemedev.reader.tts.TtsNotificationService
import com.elremex.wemedev.service.WifiTransferForegroundService
import com.teltavik.bailing.R
import org.json.JSONArray

/**
 * The user's book categories, in the "book_categories" preferences: "custom_list" holds the names
 * of the custom categories in order, "categories" one "<book path>:<category>" entry per book that
 * has one.
 */
object CustomCategoryStore {
    private const val PREFS = "book_categories"

    /** The media session of the book being read aloud, closed when reading stops. */
    @Volatile
    var currentSession: AutoCloseable? = null

    /** Brings the media notification up to date when its service runs. */
    fun refresh(context: Context) {
        if (ImmersiveController.instance != null) {
            context.startService(Intent(context, TtsNotificationService::class.java).setAction(TtsNotificationService.ACTION_UPDATE))
        }
    }

    /** Starts the Wi-Fi transfer service, which runs the FTP and HTTP servers in the foreground. */
    fun startForegroundService(context: Context) {
        ContextCompat.startForegroundService(context, Intent(context, WifiTransferForegroundService::class.java))
    }

    fun load(context: Context): List<String> {
        val json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("custom_list", null) ?: return emptyList()
        return JSONArray(json).let { array -> List(array.length()) { array.getString(it) } }
    }

    fun save(context: Context, categories: List<String>) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString("custom_list", JSONArray(categories.distinct()).toString()).apply()
    }

    /** "All", unread, read and the two format categories; the user cannot remove them. */
    fun isPrimaryCategory(context: Context, category: String): Boolean =
        category in listOf(R.string.category_all, R.string.category_unread, R.string.category_read, R.string.category_txt, R.string.category_epub)
            .map { context.getString(it) }

    fun getCategory(context: Context, path: String): String? =
        assignments(context).firstOrNull { it.startsWith("$path:") }?.substring(path.length + 1)

    /**
     * Gives a book its category, or none for null, blank or "all". A new name joins the custom
     * categories.
     */
    fun updateCategory(context: Context, path: String, category: String?) {
        val entries = assignments(context).filterNot { it.startsWith("$path:") }.toMutableSet()
        val name = category?.trim().orEmpty()
        val none = name.isEmpty() || name == context.getString(R.string.category_all) || name == context.getString(R.string.all_categories)
        if (!none) {
            entries.add("$path:$name")
            if (!isPrimaryCategory(context, name) && name !in load(context)) save(context, load(context) + name)
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet("categories", entries).apply()
    }

    /** Removes a custom category; its books go back to having none. */
    fun remove(context: Context, category: String) {
        save(context, load(context) - category)
        val entries = assignments(context).filterNot { it.endsWith(":$category") }.toSet()
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet("categories", entries).apply()
    }

    private fun assignments(context: Context): Set<String> =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getStringSet("categories", emptySet()) ?: emptySet()
}
