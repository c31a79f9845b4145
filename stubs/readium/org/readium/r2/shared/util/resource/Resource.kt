// Stand-in for Readium's Resource, written from the callers: one file of an opened publication, read from its zip.
package org.readium.r2.shared.util.resource

import java.util.zip.ZipFile
import org.readium.r2.shared.publication.Link
import org.readium.r2.shared.util.Try
import org.readium.r2.shared.util.data.ReadError

/**
 * Whole zip entry at the link's path; read takes no byte range, unlike Readium's.
 */
class Resource internal constructor(val link: Link, private val zip: ZipFile) {

    fun read(): Try<ByteArray, ReadError> = try {
        val entry = zip.getEntry(link.href.path)
        if (entry == null) Try.failure(ReadError("no entry ${link.href.path} in the publication"))
        else Try.success(zip.getInputStream(entry).use { it.readBytes() })
    } catch (e: Exception) {
        Try.failure(ReadError("cannot read ${link.href.path}: ${e.message}", e))
    }

    fun readAsString(): Try<String, ReadError> = when (val bytes = read()) {
        is Try.Success -> Try.success(String(bytes.value, Charsets.UTF_8))
        is Try.Failure -> Try.failure(bytes.value)
    }
}
