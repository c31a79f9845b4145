/*
 * Implements a one-argument function for kind 7 that copies a shared book's title to the clipboard
 * and then opens a browser web search for it. Every other kind does nothing and returns Unit. For
 * kind 7, target must be a SharedBookListActivity and the argument a SharedLibraryBook, or the
 * casts throw.
 */
package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri

import com.elremex.wemedev.ui.SharedBookListActivity

import java.util.Locale

/**
 * Shared one-argument function whose body is selected by [kind]: 7 searches the web for a shared
 * book's title. (The other kinds were library internals: Room, Readium, kotlinx.serialization.)
 */
class DispatchFunction2(
    val target: Any,
    val kind: Int,
) : Function1<Any?, Any?> {

    override operator fun invoke(p1: Any?): Any? {
        when (kind) {
            7 -> {
                val hl = p1 as SharedLibraryBook
                val context = target as SharedBookListActivity
                val systemService = context.getSystemService("clipboard")
                (systemService as ClipboardManager).setPrimaryClip(ClipData.newPlainText("book_title", hl.title))
                val title = hl.title
                // Only the search query is trimmed, while the clipboard receives the untrimmed
                // title.
                var case = title.trim()
                val language = Locale.getDefault().language
                val locale = Locale.ROOT
                val lowered = language.lowercase(locale)
                // A default language such as zh picks the Baidu query, and any other language,
                // such as en, picks Google.
                val url = if (lowered.startsWith("zh")) {
                    "https://www.baidu.com/s?wd=" + Uri.encode(case)
                } else {
                    "https://www.google.com/search?q=" + Uri.encode(case)
                }
                val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
                // A failed launch is ignored, so the title stays copied even when no browser
                // opens.
                try {
                    context.startActivity(intent)
                } catch (ex: Exception) {
                }
                return Unit
            }
            else -> return Unit
        }
    }
}
