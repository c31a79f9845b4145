/*
 * Reads the cover by parsing the archive's XML text with two regular expressions instead of an XML
 * parser: container.xml gives the package path, and that document's tags give the image items and
 * the cover meta. Any exception on this path ends in a failed CoverResult carrying its message, so
 * callers never see a throw. createReaderMenu shares nothing with the extraction. It only copies
 * its arguments into a new ReaderMenuDialog and returns it without showing it.
 */
package unnamed

import android.graphics.BitmapFactory
import android.net.Uri
import java.util.zip.ZipFile
import org.readium.r2.navigator.epub.EpubPreferences
import org.readium.r2.shared.publication.Link
import org.readium.r2.shared.publication.Locator
import org.readium.r2.shared.publication.Publication

/**
 * Reads an EPUB's cover image straight from the archive: the package document named by
 * META-INF/container.xml, its cover item ("cover-image" property or the "cover" meta), else the
 * first image of its manifest.
 */
object CoverExtractor {
    /**
     * Group 1 is the tag's local name with any namespace prefix dropped, so "opf:item" counts as
     * "item". Group 2 is the raw attribute text, including a trailing "/" that the attribute
     * pattern ignores.
     */
    private val tagPattern = Regex("<(?:\\w+:)?(item|meta|rootfile)\\b([^>]*)>")
    /**
     * Values must be quoted and cannot contain either quote character. Entities such as "&amp;"
     * stay undecoded.
     */
    private val attributePattern = Regex("([\\w:-]+)\\s*=\\s*[\"']([^\"']*)[\"']")

    fun extractCover(path: String): CoverResult = try {
        ZipFile(path).use { zip ->
            fun text(name: String) = zip.getEntry(name)?.let { entry -> zip.getInputStream(entry).use { it.readBytes().decodeToString() } }
            // A missing container.xml becomes an empty string with no rootfile tags, so
            // firstNotNullOf throws NoSuchElementException and the catch turns it into the error
            // message.
            val opfPath = tags(text("META-INF/container.xml").orEmpty(), "rootfile").firstNotNullOf { it["full-path"] }
            val tags = text(opfPath).orEmpty().let { opf -> tags(opf, "item") to tags(opf, "meta") }
            val items = tags.first.filter { it["media-type"].orEmpty().startsWith("image/") }
            val coverId = tags.second.firstOrNull { it["name"] == "cover" }?.get("content")
            // An EPUB 3 "cover-image" property wins over the EPUB 2 meta. For example, meta
            // content="c1" with an image item id="c1" picks that item and gives MANIFEST_COVER.
            val cover = items.firstOrNull { it["properties"].orEmpty().split(' ').contains("cover-image") }
                ?: items.firstOrNull { it["id"] == coverId }
            val method = if (cover != null) CoverMethod.MANIFEST_COVER else CoverMethod.FIRST_IMAGE
            // With no image items, first() throws. A missing href makes "!!" throw. Both end in
            // the catch.
            val href = (cover ?: items.first())["href"]!!
            // The href is relative to the package document's folder, then percent-decoded. For
            // example, "OEBPS/content.opf" with "img/a%20b.jpg" gives "OEBPS/img/a b.jpg". A
            // package at the root uses the href as it stands.
            val entryName = Uri.decode(opfPath.substringBeforeLast('/', "").let { if (it.isEmpty()) href else "$it/$href" })
            // A missing entry or an undecodable image leaves bitmap null, which reports failure
            // but still returns the entry name and method.
            val bitmap = zip.getEntry(entryName)?.let { entry -> zip.getInputStream(entry).use { BitmapFactory.decodeStream(it) } }
            CoverResult(bitmap != null, entryName, bitmap, method, if (bitmap == null) "cover image not readable" else null)
        }
    } catch (e: Exception) {
        CoverResult(false, null, null, null, e.message)
    }

    /** The reader menu over [publication], its actions handed to the reader in the order the menu takes them. */
    fun createReaderMenu(
        preferences: EpubPreferences, publication: Publication, bookTitle: String, bookId: String,
        onPreferencesChanged: (EpubPreferences) -> Unit, onTocLinkSelected: (Link) -> Unit, onTtsStop: () -> Unit,
        onTtsPrev: () -> Unit, onBookmarkSelected: (Locator) -> Unit, onTtsNext: () -> Unit, onTtsSettings: () -> Unit,
        onBookmarkChanged: () -> Unit, onMenuShown: () -> Unit, onBookmarksChanged: () -> Unit, onDismiss: () -> Unit,
        onPerformance: () -> Unit, onTtsPlay: () -> Unit, onTtsPause: () -> Unit
    ) = ReaderMenuDialog().apply {
        this.preferences = preferences
        this.publication = publication
        this.bookTitle = bookTitle
        this.bookId = bookId
        onPreferencesChangedCallback = onPreferencesChanged
        onFontSelectedCallback = onTocLinkSelected
        onTtsStopCallback = onTtsStop
        onTtsPrevCallback = onTtsPrev
        onThemeSelectedCallback = onBookmarkSelected
        onTtsNextCallback = onTtsNext
        onTtsSettingsCallback = onTtsSettings
        onBookmarkChangedCallback = onBookmarkChanged
        onMenuShownCallback = onMenuShown
        onTocChangedCallback = onBookmarksChanged
        onDismissCallback = onDismiss
        onPerformanceCallback = onPerformance
        onTtsPlayCallback = onTtsPlay
        onTtsPauseCallback = onTtsPause
    }

    /**
     * Attributes of each matching tag become a map. If a name repeats, associate keeps the last
     * value.
     */
    private fun tags(xml: String, name: String): List<Map<String, String>> =
        tagPattern.findAll(xml).filter { it.groupValues[1] == name }
            .map { tag -> attributePattern.findAll(tag.groupValues[2]).associate { it.groupValues[1] to it.groupValues[2] } }
            .toList()
}
