// Stand-in for Readium's Publication, written from the callers: an opened EPUB (metadata, reading order from
// the spine, resources from the manifest, table of contents) whose resources are read from its zip.
package org.readium.r2.shared.publication

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.util.zip.ZipFile
import org.readium.r2.shared.util.Url
import org.readium.r2.shared.util.resource.Resource

data class Contributor(val name: String)

data class Metadata(
    val identifier: String? = null,
    val title: String? = null,
    val authors: List<Contributor> = emptyList(),
    val languages: List<String> = emptyList(),
    val description: String? = null
)

class Publication(
    val metadata: Metadata,
    val readingOrder: List<Link>,
    val resources: List<Link>,
    val tableOfContents: List<Link>,
    private val zip: ZipFile
) {
    /** The link of a reading order item or resource with this href, its fragment ignored. */
    fun linkWithHref(href: Url): Link? =
        (readingOrder + resources).firstOrNull { it.href.path == href.path }

    fun get(href: Url): Resource? = linkWithHref(href)?.let { Resource(it, zip) }

    fun get(link: Link): Resource? = get(link.href)

    /**
     * A locator at the start of the link's resource (its fragment kept in the locations), titled from the table of
     * contents.
     */
    fun locatorFromLink(link: Link): Locator? {
        val resource = linkWithHref(link.href) ?: return null
        val index = readingOrder.indexOf(resource)
        return Locator(
            resource.href, resource.mediaType ?: return null, link.title ?: tocTitle(link.href),
            Locator.Locations(
                fragments = listOfNotNull(link.href.fragment),
                progression = 0.0,
                position = if (index >= 0) index + 1 else null,
                totalProgression = if (index >= 0) index.toDouble() / readingOrder.size else null
            )
        )
    }

    /** The title of the first table-of-contents entry that points into the resource at this href. */
    fun tocTitle(href: Url): String? {
        fun find(links: List<Link>): String? = links.firstNotNullOfOrNull {
            if (it.href.path == href.path) it.title else find(it.children)
        }
        return find(tableOfContents)
    }

    fun cover(): Bitmap? {
        val link = resources.firstOrNull { "cover" in it.rels } ?: return null
        val bytes = get(link)?.read()?.getOrNull() ?: return null
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    fun close() = zip.close()
}
