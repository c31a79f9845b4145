package unnamed

import android.graphics.BitmapFactory
import android.net.Uri
import java.util.zip.ZipFile

/**
 * Reads an EPUB's cover image straight from the archive: the package document named by
 * META-INF/container.xml, its cover item ("cover-image" property or the "cover" meta), else the
 * first image of its manifest.
 */
object CoverExtractor {
    private val tagPattern = Regex("<(?:\\w+:)?(item|meta|rootfile)\\b([^>]*)>")
    private val attributePattern = Regex("([\\w:-]+)\\s*=\\s*[\"']([^\"']*)[\"']")

    fun extractCover(path: String): CoverResult = try {
        ZipFile(path).use { zip ->
            fun text(name: String) = zip.getEntry(name)?.let { entry -> zip.getInputStream(entry).use { it.readBytes().decodeToString() } }
            val opfPath = tags(text("META-INF/container.xml").orEmpty(), "rootfile").firstNotNullOf { it["full-path"] }
            val tags = text(opfPath).orEmpty().let { opf -> tags(opf, "item") to tags(opf, "meta") }
            val items = tags.first.filter { it["media-type"].orEmpty().startsWith("image/") }
            val coverId = tags.second.firstOrNull { it["name"] == "cover" }?.get("content")
            val cover = items.firstOrNull { it["properties"].orEmpty().split(' ').contains("cover-image") }
                ?: items.firstOrNull { it["id"] == coverId }
            val method = if (cover != null) CoverMethod.MANIFEST_COVER else CoverMethod.FIRST_IMAGE
            val href = (cover ?: items.first())["href"]!!
            val entryName = Uri.decode(opfPath.substringBeforeLast('/', "").let { if (it.isEmpty()) href else "$it/$href" })
            val bitmap = zip.getEntry(entryName)?.let { entry -> zip.getInputStream(entry).use { BitmapFactory.decodeStream(it) } }
            CoverResult(bitmap != null, entryName, bitmap, method, if (bitmap == null) "cover image not readable" else null)
        }
    } catch (e: Exception) {
        CoverResult(false, null, null, null, e.message)
    }

    private fun tags(xml: String, name: String): List<Map<String, String>> =
        tagPattern.findAll(xml).filter { it.groupValues[1] == name }
            .map { tag -> attributePattern.findAll(tag.groupValues[2]).associate { it.groupValues[1] to it.groupValues[2] } }
            .toList()
}
