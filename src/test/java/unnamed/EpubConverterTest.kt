/*
 * Tests EpubConverter's chapter splitting and its TXT-to-EPUB conversion. splitChapters takes a
 * book title and the text's lines and returns pairs of a chapter title and that chapter's lines;
 * titles keeps only the titles. The conversion test writes the same text once in GBK and once in
 * UTF-8 with a byte-order mark, converts each, checks the cached lookup, the stored source path
 * and the progress in ImportStateStore, and then opens the result with Readium to read its
 * contents.
 */
package unnamed

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.readium.r2.shared.util.asset.AssetRetriever
import org.readium.r2.streamer.PublicationOpener
import org.robolectric.RobolectricTestRunner

/** TXT to EPUB: encodings, where chapters split, and a book that Readium opens. */
@RunWith(RobolectricTestRunner::class)
class EpubConverterTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Every case uses "书" as the book title, which names both text before the first heading and
     * numbered parts.
     */
    private fun titles(vararg lines: String) = EpubConverter.splitChapters("书", lines.toList()).map { it.first }

    @Test
    fun splitsAtChapterHeadingsElseAtNumberedLinesElseIntoParts() {
        // numbered chapters, with the named parts among them; text before them keeps the book's title
        assertEquals(
            listOf("书", "第一章 山谷", "第2章 集市", "尾声"),
            titles("前面的话", "第一章 山谷", "1. 不是标题", "正文", "第2章 集市", "正文", "尾声", "完")
        )
        assertEquals(listOf("Chapter 1", "Chapter II"), titles("Chapter 1", "text", "Chapter II", "text"))
        // one chapter heading alone does not split; three numbered lines do
        assertEquals(listOf("书"), titles("第一章 开始", "正文", "第一章是这样写成的：" + "很长".repeat(20)))
        assertEquals(listOf("一、起", "二、承", "三、转"), titles("一、起", "a", "二、承", "b", "三、转", "c"))
        // no headings: parts of about 20000 characters
        val long = List(5) { "字".repeat(9000) }
        assertEquals(listOf("书（1）" to 3, "书（2）" to 2), EpubConverter.splitChapters("书", long).map { it.first to it.second.size })
    }

    @Test
    fun convertsGbkAndBomTextIntoABookThatReadiumOpens() {
        // Mixes full-width leading spaces, CRLF endings, a blank line, an indented line, and the
        // characters <, > and & that need escaping in XHTML.
        val text = "\u3000\u3000楔子\r\n开头<的>话\r\n\r\n第一章 出发\r\n  我们走吧。\r\n第二章 到达\r\n终于到了 & 休息。\r\n"
        val gbk = File(folder.root, "旅程.txt").apply { writeBytes(text.toByteArray(charset("GBK"))) }
        // EF BB BF is the UTF-8 byte-order mark, followed by the text in UTF-8, the default of
        // toByteArray.
        val bom = File(folder.root, "bom.txt").apply { writeBytes(byteArrayOf(0xEF.toByte(), 0xBB.toByte(), 0xBF.toByte()) + text.toByteArray()) }
        for (source in listOf(gbk, bom)) {
            // No cached EPUB exists before conversion; afterwards the lookup returns the path that
            // was just made.
            assertNull(EpubConverter.findCachedEpub(app, source.path))
            val epub = EpubConverter.convertTxtToEpub(app, source.path)
            assertEquals(epub, EpubConverter.findCachedEpub(app, source.path))
            assertEquals(source.path, EpubConverter.loadSourcePath(app, epub))
            assertEquals(ConversionProgress("转换完成", 100, false, false), ImportStateStore.getState(source.path))

            val publication = runBlocking { openPublication(AssetRetriever(), File(epub), PublicationOpener()) }
            // The book's title is the source file name without its extension.
            assertEquals(source.nameWithoutExtension, publication.metadata.title)
            // The full-width spaces are dropped from the title "楔子", and each of the three
            // chapters is one item in the reading order.
            assertEquals(listOf("楔子", "第一章 出发", "第二章 到达"), publication.tableOfContents.map { it.title })
            assertEquals(3, publication.readingOrder.size)
            val first = publication.get(publication.readingOrder[0])!!.readAsString().getOrNull()!!
            // Markup characters in the text come out as XHTML entities.
            assertTrue(first, first.contains("<p>开头&lt;的&gt;话</p>"))
            val last = publication.get(publication.readingOrder[2])!!.readAsString().getOrNull()!!
            assertTrue(last, last.contains("<p>终于到了 &amp; 休息。</p>"))
        }
    }
}
