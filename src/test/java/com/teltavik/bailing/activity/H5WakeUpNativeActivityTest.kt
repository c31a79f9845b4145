package com.teltavik.bailing.activity

import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.teltavik.bailing.readActivity.ReadActivity
import com.teltavik.bailing.suggest.data.Book
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A24: a bailing:// link from a web page opens the chapter, the book's details, or else the app's start. */
@RunWith(RobolectricTestRunner::class)
class H5WakeUpNativeActivityTest {
    private fun open(link: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(ApplicationProvider.getApplicationContext<android.app.Application>().packageName)
        val resolved = ApplicationProvider.getApplicationContext<android.app.Application>().packageManager.queryIntentActivities(intent, 0)
        // single() fails if the link resolves to no activity or to more than one in the package.
        assertEquals(H5WakeUpNativeActivity::class.java.name, resolved.single().activityInfo.name)
        val wake = Robolectric.buildActivity(H5WakeUpNativeActivity::class.java, intent).setup().get()
        return shadowOf(wake).nextStartedActivity
    }

    @Test
    fun routesByTheLinksIds() {
        val chapter = open("bailing://app.example?bookId=12&chapterId=3")
        assertEquals(ReadActivity::class.java.name, chapter.component!!.className)
        // The id arrives as the text "12", both inside the Book parcel and in the details extra.
        assertEquals("12", chapter.getParcelableExtra<Book>(ReadActivity.EXTRA_COLL_BOOK)!!.bookId)

        val book = open("bailing://app.example?bookId=12")
        assertEquals(BookDetailsActivity::class.java.name, book.component!!.className)
        assertEquals("12", book.getStringExtra("bookId"))

        // This query holds neither bookId nor chapterId.
        assertEquals(Welcome::class.java.name, open("bailing://app.example?from=share").component!!.className)
    }
}
