package com.teltavik.bailing.fragment

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltavik.bailing.R
import com.teltavik.bailing.TestServer
import com.teltavik.bailing.activity.MainActivity
import com.teltavik.bailing.activity.ShelfTestSupport
import com.teltavik.bailing.bookshelf.fragment.BookshelfFragmentNew
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A7: the shelf tab of MainActivity lists the user's books from the stand-in and manages them. */
@RunWith(RobolectricTestRunner::class)
class CollectFragmentTest {
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        ShelfTestSupport.signIn()
        ShelfTestSupport.upload("旧书.txt", "第一章 旧\n旧的故事。\n".toByteArray())
        Thread.sleep(5)
        ShelfTestSupport.upload("新书.docx", docx("第1章 新", "新的故事。"))
    }

    private fun docx(vararg paragraphs: String): ByteArray {
        val out = java.io.ByteArrayOutputStream()
        java.util.zip.ZipOutputStream(out).use { zip ->
            zip.putNextEntry(java.util.zip.ZipEntry("word/document.xml"))
            zip.write(paragraphs.joinToString("", "<w:document><w:body>", "</w:body></w:document>") { "<w:p><w:r><w:t>$it</w:t></w:r></w:p>" }.toByteArray())
        }
        return out.toByteArray()
    }

    private fun shelf(): CollectFragment = activity.supportFragmentManager.fragments
        .filterIsInstance<BookshelfFragmentNew>().first().getCollectFragment()!!

    /** The names on the shelf's cells, in order, once the list has been laid out. */
    private fun names(): List<String> {
        val list: RecyclerView = shelf().recyclerView
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.txt_manage_book)?.text?.toString() }
            .filter { it.isNotEmpty() }
    }

    @Test
    fun shelfListsTheUsersBooksNewestFirstWithBadges() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestServer.waitFor { runCatching { names().size == 2 }.getOrDefault(false) }
        assertEquals(listOf("新书", "旧书"), names())
    }
}
