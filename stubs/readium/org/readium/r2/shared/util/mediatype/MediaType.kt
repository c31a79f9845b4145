// Stand-in for Readium's MediaType, written from the callers: a MIME type such as "application/xhtml+xml".
package org.readium.r2.shared.util.mediatype

class MediaType private constructor(private val string: String) {
    val isHtml: Boolean get() = this == HTML || this == XHTML

    override fun toString(): String = string
    override fun equals(other: Any?): Boolean = other is MediaType && other.string == string
    override fun hashCode(): Int = string.hashCode()

    companion object {
        /** Null when the string is no "type/subtype"; parameters such as "; charset=utf-8" are dropped. */
        operator fun invoke(string: String): MediaType? {
            val base = string.substringBefore(';').trim().lowercase()
            return if (Regex("[^/\\s]+/[^/\\s]+").matches(base)) MediaType(base) else null
        }

        val EPUB = MediaType("application/epub+zip")
        val HTML = MediaType("text/html")
        val XHTML = MediaType("application/xhtml+xml")
        val ZIP = MediaType("application/zip")
    }
}
