// Stand-in for Readium's AssetRetriever / Asset, written from the callers: retrieve(file) checks that the file
// can be read and sniffs its format (EPUB when the zip declares it, else a plain zip).
package org.readium.r2.shared.util.asset

import java.io.File
import java.util.zip.ZipFile
import org.readium.r2.shared.util.Try
import org.readium.r2.shared.util.mediatype.MediaType

class Asset internal constructor(val file: File, val format: MediaType)

class AssetRetriever {

    class RetrieveError(val message: String) {
        override fun toString(): String = message
    }

    fun retrieve(file: File): Try<Asset, RetrieveError> {
        if (!file.isFile || !file.canRead()) return Try.failure(RetrieveError("cannot read ${file.path}"))
        return try {
            ZipFile(file).use { zip ->
                val mimetype = zip.getEntry("mimetype")?.let { e -> zip.getInputStream(e).use { String(it.readBytes()).trim() } }
                val epub = mimetype == MediaType.EPUB.toString() || zip.getEntry("META-INF/container.xml") != null
                Try.success(Asset(file, if (epub) MediaType.EPUB else MediaType.ZIP))
            }
        } catch (e: java.io.IOException) {
            Try.failure(RetrieveError("format not supported (not a zip): ${file.name}"))
        }
    }
}
