package unnamed

import android.content.Context
import com.elremex.wemedev.service.TxtConversionForegroundService
import java.io.File
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.Charset
import java.nio.charset.CodingErrorAction
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * TXT books converted to EPUB: each converted file's TXT source is kept in the "txt_epub_sources"
 * preferences, keyed by the EPUB path.
 */
object EpubConverter {
    private val STRONG_HEADING = Regex(
        "^(第\\s*[0-9０-９零〇一二三四五六七八九十百千万两]+\\s*[章节回卷集部篇幕]|(chapter|CHAPTER|Chapter)\\s+([0-9]+|[IVXLCDM]+)\\b)"
    )
    private val MEDIUM_HEADING = Regex("^(序章|序言|序|楔子|引子|前言|后记|尾声|终章|番外.*|Prologue|Epilogue)$")
    private val WEAK_HEADING = Regex("^([0-9]{1,4}[、.．]|[一二三四五六七八九十百]+、)\\s*\\S")

    /** Longest text of one part when a book has no headings to split at. */
    private const val PART_LENGTH = 20000

    fun loadSourcePath(context: Context, epubPath: String): String? =
        context.getSharedPreferences("txt_epub_sources", Context.MODE_PRIVATE).getString(epubPath, null)

    /** Where the EPUB of a TXT goes: files/converted/txt/<name>_<hash of the TXT path>.epub. */
    fun epubFileFor(context: Context, txtPath: String): File =
        File(File(context.filesDir, "converted/txt"), "${File(txtPath).nameWithoutExtension}_${Integer.toHexString(txtPath.hashCode())}.epub")

    /** The EPUB made from this TXT before, when it is there and not older than the TXT. */
    fun findCachedEpub(context: Context, txtPath: String): String? {
        val epub = epubFileFor(context, txtPath)
        return if (epub.length() > 0 && epub.lastModified() >= File(txtPath).lastModified()) epub.absolutePath else null
    }

    /**
     * Reads the TXT, finds its encoding, splits it into chapters at its headings and writes an
     * EPUB 3 book. Progress goes to [ImportStateStore] (and the service's notification); a cancel
     * of the path stops it with [StopRequestException]. Returns the EPUB's path.
     */
    fun convertTxtToEpub(context: Context, txtPath: String): String {
        val report: (Any?, Any?) -> Any? = { percent, stage ->
            ImportStateStore.updateProgress(txtPath, percent as Int, stage as String)
            if (context is TxtConversionForegroundService) {
                context.handler.post { context.refreshNotification() }
            }
        }
        report(8, "读取文本")
        val bytes = File(txtPath).readBytes()
        TxtConversionTracker.throwIfCancelled(txtPath)
        report(15, "识别编码")
        val charset = detectCharset(bytes)
        report(25, "编码已确定")
        val text = String(bytes, charset).removePrefix("\uFEFF")

        val cleaning = ScaledProgressCallback(report, 3)
        cleaning(0, "清理文本")
        val lines = cleanLines(text)
        cleaning(100, "清理文本")
        TxtConversionTracker.throwIfCancelled(txtPath)

        val parsing = ScaledProgressCallback(report, 4)
        parsing(0, "解析文本")
        val title = File(txtPath).nameWithoutExtension
        val chapters = splitChapters(title, lines)
        parsing(100, "解析文本")

        val epub = epubFileFor(context, txtPath)
        epub.parentFile?.mkdirs()
        val partial = File(epub.path + ".part")
        try {
            writeEpub(partial, title, txtPath, chapters) { done ->
                TxtConversionTracker.throwIfCancelled(txtPath)
                report(55 + done * 40 / chapters.size, "写入章节")
            }
            if (!partial.renameTo(epub)) throw IllegalStateException("cannot write ${epub.path}")
        } finally {
            partial.delete()
        }
        context.getSharedPreferences("txt_epub_sources", Context.MODE_PRIVATE).edit()
            .putString(epub.absolutePath, txtPath).apply()
        report(100, "转换完成")
        return epub.absolutePath
    }

    /** A byte order mark decides; otherwise text that is valid UTF-8 is UTF-8 and the rest GB18030. */
    fun detectCharset(bytes: ByteArray): Charset {
        fun startsWith(vararg prefix: Int) = bytes.size >= prefix.size && prefix.indices.all { bytes[it] == prefix[it].toByte() }
        return when {
            startsWith(0xEF, 0xBB, 0xBF) -> Charsets.UTF_8
            startsWith(0xFF, 0xFE) -> Charsets.UTF_16LE
            startsWith(0xFE, 0xFF) -> Charsets.UTF_16BE
            else -> try {
                Charsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes))
                Charsets.UTF_8
            } catch (e: CharacterCodingException) {
                Charset.forName("GB18030")
            }
        }
    }

    /** Lines without their surrounding white space (full-width spaces too) or control characters; blank ones dropped. */
    fun cleanLines(text: String): List<String> =
        text.split("\r\n", "\n", "\r")
            .map { line -> line.filter { it == '\t' || it >= ' ' }.trim { it.isWhitespace() || it == '\u3000' } }
            .filter { it.isNotEmpty() }

    fun headingOf(line: String): HeadingSignal? {
        if (line.length > 40) return null
        return when {
            STRONG_HEADING.containsMatchIn(line) -> HeadingSignal(line, TitleStrength.STRONG)
            MEDIUM_HEADING.matches(line) -> HeadingSignal(line, TitleStrength.MEDIUM)
            WEAK_HEADING.containsMatchIn(line) && line.length <= 20 -> HeadingSignal(line, TitleStrength.WEAK)
            else -> null
        }
    }

    /**
     * Chapters as (title, paragraphs). Numbered chapter headings split the book when there are at
     * least two, together with named parts; else numbered lines when there are at least three;
     * else the book is cut into parts of about [PART_LENGTH] characters. Text before the first
     * heading becomes a chapter under the book's title.
     */
    fun splitChapters(bookTitle: String, lines: List<String>): List<Pair<String, List<String>>> {
        val signals = lines.map(::headingOf)
        val strong = signals.count { it?.strength == TitleStrength.STRONG }
        val weak = signals.count { it?.strength == TitleStrength.WEAK }
        val accepted = when {
            strong >= 2 -> setOf(TitleStrength.STRONG, TitleStrength.MEDIUM)
            weak >= 3 -> setOf(TitleStrength.WEAK, TitleStrength.MEDIUM)
            else -> emptySet()
        }
        val chapters = mutableListOf<Pair<String, MutableList<String>>>()
        var length = 0
        lines.forEachIndexed { index, line ->
            val signal = signals[index]
            when {
                signal != null && signal.strength in accepted -> chapters.add(signal.title to mutableListOf())
                accepted.isEmpty() && (chapters.isEmpty() || length >= PART_LENGTH) -> {
                    chapters.add("$bookTitle（${chapters.size + 1}）" to mutableListOf(line))
                    length = line.length
                }
                else -> {
                    if (chapters.isEmpty()) chapters.add(bookTitle to mutableListOf())
                    chapters.last().second.add(line)
                    length += line.length
                }
            }
        }
        if (chapters.isEmpty()) chapters.add(bookTitle to mutableListOf())
        if (accepted.isEmpty() && chapters.size == 1) return listOf(bookTitle to chapters[0].second)
        return chapters
    }

    private fun escape(text: String): String =
        text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    /** Writes mimetype (stored, first), the container, the package document, the navigation document and one XHTML file a chapter. */
    fun writeEpub(
        target: File,
        title: String,
        sourcePath: String,
        chapters: List<Pair<String, List<String>>>,
        onChapter: (Int) -> Unit,
    ) {
        val language = if (chapters.any { (name, text) -> (listOf(name) + text.take(20)).any { line -> line.any { it in '\u4E00'..'\u9FFF' } } }) "zh" else "en"
        val modified = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
        ZipOutputStream(target.outputStream().buffered()).use { zip ->
            val mimetype = "application/epub+zip".toByteArray()
            zip.putNextEntry(ZipEntry("mimetype").apply {
                method = ZipEntry.STORED
                size = mimetype.size.toLong()
                crc = CRC32().apply { update(mimetype) }.value
            })
            zip.write(mimetype)
            fun entry(name: String, content: String) {
                zip.putNextEntry(ZipEntry(name))
                zip.write(content.toByteArray())
                zip.closeEntry()
            }
            entry(
                "META-INF/container.xml",
                """<?xml version="1.0" encoding="UTF-8"?>
<container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container">
  <rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles>
</container>"""
            )
            val ids = chapters.indices.map { "chapter-${it + 1}" }
            entry(
                "OEBPS/content.opf",
                """<?xml version="1.0" encoding="UTF-8"?>
<package xmlns="http://www.idpf.org/2007/opf" version="3.0" unique-identifier="book-id" xml:lang="$language">
  <metadata xmlns:dc="http://purl.org/dc/elements/1.1/">
    <dc:identifier id="book-id">urn:uuid:${UUID.nameUUIDFromBytes(sourcePath.toByteArray())}</dc:identifier>
    <dc:title>${escape(title)}</dc:title>
    <dc:language>$language</dc:language>
    <meta property="dcterms:modified">$modified</meta>
  </metadata>
  <manifest>
    <item id="nav" href="nav.xhtml" media-type="application/xhtml+xml" properties="nav"/>
${ids.joinToString("\n") { """    <item id="$it" href="$it.xhtml" media-type="application/xhtml+xml"/>""" }}
  </manifest>
  <spine>
${ids.joinToString("\n") { """    <itemref idref="$it"/>""" }}
  </spine>
</package>"""
            )
            entry(
                "OEBPS/nav.xhtml",
                page(language, title, """<nav epub:type="toc" id="toc"><h1>${escape(title)}</h1><ol>
${chapters.indices.joinToString("\n") { """<li><a href="${ids[it]}.xhtml">${escape(chapters[it].first)}</a></li>""" }}
</ol></nav>""")
            )
            chapters.forEachIndexed { index, (name, paragraphs) ->
                entry(
                    "OEBPS/${ids[index]}.xhtml",
                    page(language, name, "<h2>${escape(name)}</h2>\n" + paragraphs.joinToString("\n") { "<p>${escape(it)}</p>" })
                )
                onChapter(index + 1)
            }
        }
    }

    private fun page(language: String, title: String, body: String): String = """<?xml version="1.0" encoding="UTF-8"?>
<!DOCTYPE html>
<html xmlns="http://www.w3.org/1999/xhtml" xmlns:epub="http://www.idpf.org/2007/ops" xml:lang="$language" lang="$language">
<head><title>${escape(title)}</title></head>
<body>
$body
</body>
</html>"""
}
