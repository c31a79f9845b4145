/*
 * Drives the search screens after ShelfTestSupport.signIn. Typing a title and tapping the search
 * icon starts FindContentActivity, whose adapter fills from the server, and each word searched is
 * stored in the find_log list. Robolectric only records started activities, so the test builds
 * FindContentActivity itself from the recorded intent.
 */
package com.teltavik.bailing.search

import android.content.Intent
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.teltavik.bailing.R
import com.teltavik.bailing.Screens
import com.teltavik.bailing.adapter.BookInfoCommonAdapter
import com.teltavik.bailing.TestServer
import com.teltavik.bailing.activity.ShelfTestSupport
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.search.activity.FindActivity
import com.teltavik.bailing.search.activity.FindContentActivity
import com.teltavik.bailing.suggest.data.Book
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Search: a title typed in FindActivity is looked up in FindContentActivity; the search history rules. */
@RunWith(RobolectricTestRunner::class)
class FindTest {
    @Before
    fun setUp() = ShelfTestSupport.signIn()

    @Test
    fun searchFindsABookByTitle() {
        val find = Robolectric.buildActivity(FindActivity::class.java).setup().get()
        // Only part of the title is typed, and the single result must be the full title 雾城旧案.
        find.findViewById<EditText>(R.id.ed_comment).setText("雾城")
        find.findViewById<android.view.View>(R.id.img_find).performClick()
        val started = shadowOf(find).nextStartedActivity
        assertEquals(FindContentActivity::class.java.name, started.component!!.className)

        // The recorded intent carries the query, so the results screen searches with it.
        val results = Robolectric.buildActivity(FindContentActivity::class.java, started).setup().get()
        @Suppress("UNCHECKED_CAST")
        val shown = results.findViewById<RecyclerView>(R.id.rv_find).adapter as BookInfoCommonAdapter<Book>
        // Results arrive asynchronously; the adapter's data is polled until it is not empty.
        TestServer.waitFor { shown.mData.isNotEmpty() }
        assertEquals(listOf("雾城旧案"), shown.mData.map { it.name })
        assertEquals(listOf<String>(), Screens.wordless(results.window.decorView))
    }

    @Test
    fun historyKeepsTheNineLatestWordsOnceEach() {
        val find = Robolectric.buildActivity(FindActivity::class.java).setup().get()
        val box = find.findViewById<EditText>(R.id.ed_comment)
        // Eleven searches with b repeated. The repeat moves b to the end rather than adding a
        // second copy, giving a c d e f g h i b; adding j makes ten, so the oldest, a, is dropped.
        for (word in listOf("a", "b", "c", "d", "e", "f", "g", "h", "i", "b", "j")) {
            box.setText(word)
            find.findViewById<android.view.View>(R.id.img_find).performClick()
        }
        assertEquals(listOf("c", "d", "e", "f", "g", "h", "i", "b", "j"), PreUtils.getList("find_log"))
    }
}
