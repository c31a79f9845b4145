package unnamed

import android.content.Context

/**
 * TXT books converted to EPUB: each converted file's TXT source is kept in the "txt_epub_sources"
 * preferences, keyed by the EPUB path.
 */
object EpubConverter {
    fun loadSourcePath(context: Context, epubPath: String): String? =
        context.getSharedPreferences("txt_epub_sources", Context.MODE_PRIVATE).getString(epubPath, null)
}
