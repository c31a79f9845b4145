/*
 * Checks that a book list liked in BookListActivity appears in MyLikeActivity and opens a detail
 * page, on a screen with the h1600dp qualifier. The test reads the like view and the title from
 * the first row. It then checks that the like count rises by one, that MyLikeActivity shows a row
 * ending in the same title, and that the started BookListDetailActivity carries that title and
 * lists 长安雪.
 */
package com.teltavik.bailing.my.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltavik.bailing.R
import com.teltavik.bailing.Screens
import com.teltavik.bailing.TestServer
import com.teltavik.bailing.activity.ShelfTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Book lists: a list liked in BookListActivity shows in MyLikeActivity; a list opens its books. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class BookListTest {
    @Before
    fun setUp() = ShelfTestSupport.signIn()

    @Test
    fun aLikedBookListIsListedInMyLikesAndOpensItsBooks() {
        val lists = Robolectric.buildActivity(BookListActivity::class.java).setup().get()
        val rows = lists.findViewById<RecyclerView>(R.id.rvBookList)
        // rows.findViewById returns the first match in the tree, so the like view and the title
        // both come from the first laid-out row.
        TestServer.waitFor { rows.findViewById<TextView>(R.id.tvLike) != null }
        val like = rows.findViewById<TextView>(R.id.tvLike)
        // Titles are shown as "… · title", and only the part after the separator is compared
        // later.
        val title = rows.findViewById<TextView>(R.id.tvBookTitle).text.toString().substringAfter(" · ")
        // The current count is kept so the click can be checked as adding exactly one.
        val likes = like.text.toString().toInt()
        like.performClick()
        TestServer.waitFor { like.isSelected }
        assertEquals((likes + 1).toString(), like.text.toString())

        val mine = Robolectric.buildActivity(MyLikeActivity::class.java).setup().get()
        TestServer.waitFor { Screens.visibleTexts(mine.window.decorView).any { it.endsWith(" · $title") } }

        (like.parent as android.view.View).performClick()
        val detail = Robolectric.buildActivity(BookListDetailActivity::class.java, shadowOf(lists).nextStartedActivityForResult.intent).setup().get()
        assertEquals(title, detail.title)
        TestServer.waitFor { Screens.visibleTexts(detail.findViewById(R.id.rvBookList)).isNotEmpty() }
        assertTrue(Screens.visibleTexts(detail.findViewById(R.id.rvBookList)).contains("长安雪"))
        assertEquals(listOf<String>(), Screens.wordless(detail.window.decorView))
    }
}
