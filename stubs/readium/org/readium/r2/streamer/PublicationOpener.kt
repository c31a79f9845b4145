// Stand-in for Readium's PublicationOpener (the streamer), written from the callers. open() parses an EPUB:
// META-INF/container.xml names the package document (OPF), whose metadata, manifest and spine give the
// Publication; the table of contents comes from the EPUB 3 navigation document, else from the NCX.
// There is no licence service here: a publication protected by LCP is always refused.
package org.readium.r2.streamer

import java.io.File
import java.net.URLDecoder
import java.util.zip.ZipFile
import javax.xml.parsers.DocumentBuilderFactory
import org.readium.r2.shared.publication.Contributor
import org.readium.r2.shared.publication.Link
import org.readium.r2.shared.publication.Metadata
import org.readium.r2.shared.publication.Publication
import org.readium.r2.shared.util.Try
import org.readium.r2.shared.util.Url
import org.readium.r2.shared.util.asset.Asset
import org.readium.r2.shared.util.mediatype.MediaType
import org.w3c.dom.Element

/**
 * Opens only EPUB assets, while Readium's opener also has parsers for PDF, comics, audiobooks and
 * Readium Web Publications; allowUserInteraction is ignored here, where Readium hands it to its
 * content protections. parse reads container.xml, then the OPF. Manifest items become links whose
 * paths are resolved against the OPF's folder. The spine picks the reading order, and the other
 * items become resources, with the cover tagged rel cover. The nav document's toc wins over the
 * NCX when it yields entries. On success the open zip goes to the Publication; on failure it is
 * closed.
 */
class PublicationOpener {

    class OpenError(val message: String) {
        override fun toString(): String = message
    }

    private class Invalid(message: String) : Exception(message)

    fun open(asset: Asset, allowUserInteraction: Boolean): Try<Publication, OpenError> {
        if (asset.format != MediaType.EPUB) return Try.failure(OpenError("format not supported: ${asset.format}"))
        val zip = try { ZipFile(asset.file) } catch (e: Exception) { return Try.failure(OpenError("cannot open ${asset.file.name}")) }
        return try {
            Try.success(parse(zip))
        } catch (e: Exception) {
            zip.close()
            Try.failure(OpenError(if (e is Invalid) e.message!! else "invalid EPUB: $e"))
        }
    }

    private fun parse(zip: ZipFile): Publication {
        val encryption = zip.text("META-INF/encryption.xml")
        if (zip.getEntry("META-INF/license.lcpl") != null || encryption?.contains("readium.org/2014/01/lcp") == true)
            throw Invalid("protected by LCP: no licence service can unlock it")
        val container = zip.xml("META-INF/container.xml") ?: throw Invalid("missing META-INF/container.xml")
        val opfPath = container.all("rootfile").firstOrNull()?.getAttribute("full-path")?.ifEmpty { null }
            ?: throw Invalid("container.xml names no package document")
        val opf = zip.xml(opfPath) ?: throw Invalid("missing package document $opfPath")

        class Item(val link: Link, val properties: List<String>)
        val items = opf.all("item").associate { e ->
            val href = resolve(opfPath, e.getAttribute("href"))
            e.getAttribute("id") to Item(Link(href, MediaType(e.getAttribute("media-type"))), e.getAttribute("properties").split(' '))
        }
        val readingOrder = opf.all("itemref").mapNotNull { items[it.getAttribute("idref")]?.link }
        if (readingOrder.isEmpty()) throw Invalid("the spine lists no readable resource")

        val coverId = opf.all("meta").firstOrNull { it.getAttribute("name") == "cover" }?.getAttribute("content")
        val resources = items.filter { it.value.link !in readingOrder }.map { (id, item) ->
            if (id == coverId || "cover-image" in item.properties) item.link.copy(rels = setOf("cover")) else item.link
        }

        val uniqueId = opf.getAttribute("unique-identifier")
        val identifiers = opf.all("identifier")
        val metadata = Metadata(
            identifier = (identifiers.firstOrNull { it.getAttribute("id") == uniqueId } ?: identifiers.firstOrNull())?.text(),
            title = opf.all("title").firstOrNull()?.text(),
            authors = opf.all("creator").map { Contributor(it.text()) },
            languages = opf.all("language").map { it.text() },
            description = opf.all("description").firstOrNull()?.text()
        )

        val nav = items.values.firstOrNull { "nav" in it.properties }?.link
        val ncx = items[opf.all("spine").firstOrNull()?.getAttribute("toc")]?.link
            ?: items.values.firstOrNull { it.link.mediaType.toString() == "application/x-dtbncx+xml" }?.link
        val toc = nav?.let { navToc(zip, it.href.path) }?.takeIf { it.isNotEmpty() }
            ?: ncx?.let { ncxToc(zip, it.href.path) } ?: emptyList()
        return Publication(metadata, readingOrder, resources, toc, zip)
    }

    /** The entries of the navigation document's toc nav: each li holds an a (or span) and maybe a nested ol. */
    private fun navToc(zip: ZipFile, path: String): List<Link>? {
        val navs = zip.xml(path)?.all("nav") ?: return null
        val toc = navs.firstOrNull { it.getAttributeNS(OPS, "type").split(' ').contains("toc") } ?: navs.firstOrNull()
        fun entries(ol: Element?): List<Link> = ol?.children("li")?.mapNotNull { li ->
            val label = li.children("a").firstOrNull() ?: li.children("span").firstOrNull() ?: return@mapNotNull null
            val href = label.getAttribute("href").ifEmpty { null }?.let { resolve(path, it) } ?: Url("#")!!
            Link(href, title = label.text(), children = entries(li.children("ol").firstOrNull()))
        } ?: emptyList()
        return entries(toc?.children("ol")?.firstOrNull())
    }

    private fun ncxToc(zip: ZipFile, path: String): List<Link>? {
        fun points(parent: Element): List<Link> = parent.children("navPoint").map { point ->
            val src = point.children("content").firstOrNull()?.getAttribute("src").orEmpty()
            Link(resolve(path, src), title = point.children("navLabel").firstOrNull()?.text(), children = points(point))
        }
        return zip.xml(path)?.all("navMap")?.firstOrNull()?.let { points(it) }
    }

    private companion object {
        const val OPS = "http://www.idpf.org/2007/ops"

        /** The decoded path of [href] inside the zip, taken relative to the document at [base]. */
        fun resolve(base: String, href: String): Url {
            val path = URLDecoder.decode(href.substringBefore('#').replace("+", "%2B"), "UTF-8")
            val fragment = href.substringAfter('#', "").let { if (it.isEmpty()) "" else "#$it" }
            val parts = ArrayDeque<String>()
            val joined = if (path.startsWith("/")) path else (File(base).parent?.let { "$it/" } ?: "") + path
            for (part in joined.split('/')) when (part) {
                "", "." -> {}
                ".." -> parts.removeLastOrNull()
                else -> parts.addLast(part)
            }
            return Url(parts.joinToString("/") + fragment)!!
        }

        fun ZipFile.text(path: String): String? =
            getEntry(path)?.let { e -> getInputStream(e).use { String(it.readBytes(), Charsets.UTF_8) } }

        /**
         * The root element of an XML document of the zip, or null when it is missing. The DOCTYPE is dropped and
         * HTML entities other than XML's own are kept as text, so XHTML parses with no DTD at hand.
         */
        fun ZipFile.xml(path: String): Element? {
            val source = text(path) ?: return null
            val cleaned = source.replace(Regex("<!DOCTYPE[^>]*>", RegexOption.IGNORE_CASE), "")
                .replace("&nbsp;", "&#160;")
                .replace(Regex("&(?!(amp|lt|gt|quot|apos|#\\d+|#x[0-9a-fA-F]+);)"), "&amp;")
            val factory = DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }
            return try {
                factory.newDocumentBuilder().parse(cleaned.byteInputStream()).documentElement
            } catch (e: Exception) {
                throw Invalid("malformed XML in $path")
            }
        }

        fun Element.all(localName: String): List<Element> =
            getElementsByTagNameNS("*", localName).let { nodes -> List(nodes.length) { nodes.item(it) as Element } }

        fun Element.children(localName: String): List<Element> =
            List(childNodes.length) { childNodes.item(it) }.filterIsInstance<Element>().filter { (it.localName ?: it.tagName) == localName }

        fun Element.text(): String = textContent.replace(Regex("\\s+"), " ").trim()
    }
}
