/*
 * Tests that openPublication fails with a message naming the step that refused the file. Each
 * broken EPUB is made by variant from the bundled default_book.epub, with named entries replaced
 * or removed, so it differs from a working book in only those entries.
 */
package unnamed

import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.readium.r2.shared.publication.Publication
import org.readium.r2.shared.util.asset.AssetRetriever
import org.readium.r2.streamer.PublicationOpener
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PublicationOpenJobTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * A path relative to the working directory that the tests run in.
     */
    private val book = File("src/main/assets/books/default_book.epub")

    private fun open(file: File): Publication = runBlocking { openPublication(AssetRetriever(), file, PublicationOpener()) }

    /** The bundled book with some entries replaced (null removes one). */
    private fun variant(changes: Map<String, String?>): File {
        val file = folder.newFile()
        ZipFile(book).use { zip ->
            ZipOutputStream(file.outputStream()).use { out ->
                for (entry in zip.entries()) if (entry.name !in changes) {
                    out.putNextEntry(ZipEntry(entry.name))
                    zip.getInputStream(entry).use { it.copyTo(out) }
                }
                for ((name, text) in changes) if (text != null) {
                    out.putNextEntry(ZipEntry(name))
                    out.write(text.toByteArray())
                }
            }
        }
        return file
    }

    @Test
    fun failsWithTheStepThatRefusedTheFile() {
        // The exception's message, or null when opening succeeds, which the !! below turns into a
        // test failure.
        fun failure(file: File) = try { open(file); null } catch (e: Exception) { e.message }
        val notZip = folder.newFile().apply { writeText("plain text") }
        // A file that is not a zip and a file that does not exist both fail while the asset is
        // being retrieved.
        assertTrue(failure(notZip)!!.startsWith("无法获取Asset"))
        assertTrue(failure(folder.root.resolve("missing.epub"))!!.startsWith("无法获取Asset"))
        // A book without container.xml, one with a cut-off package document, and one with an empty
        // LCP license all fail while the EPUB is being parsed.
        for (broken in listOf(
            mapOf("META-INF/container.xml" to null, "mimetype" to "application/epub+zip"),
            mapOf("OEBPS/content.opf" to "<package><metadata>"),
            mapOf("META-INF/license.lcpl" to "{}")
        )) assertTrue(failure(variant(broken))!!.startsWith("无法解析EPUB文件"))
    }
}
