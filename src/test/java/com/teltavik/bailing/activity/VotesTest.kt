/*
 * Sends a gift vote from PopGifts and checks its effects across three screens. The tourist signed
 * in by ShelfTestSupport is credited 100 coins on the server. A gift sent for one book then lowers
 * the shown balance to 90. A second BallotActivity for that book shows the sender first with one
 * gift, and its rows from 04 down are placeholders. BillboardActivity on tab 0 lists the voted
 * book before the other seeded titles.
 */
package com.teltavik.bailing.activity

import android.content.Intent
import android.widget.TextView
import com.teltavik.bailing.R
import com.teltavik.bailing.Screens
import com.teltavik.bailing.TestServer
import com.teltavik.bailing.activity.ShelfTestSupport.context
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.widget.PopGifts
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Votes: a gift sent from PopGifts costs coins; the gift ranking of the book and the monthly ranking show it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class VotesTest {
    private val server get() = TestServer.server

    @Before
    fun setUp() = ShelfTestSupport.signIn()

    @Test
    fun aVoteLowersTheBalanceAndRanksTheBookAndTheSender() {
        // The server-side user behind the stored Authorization of the signed-in tourist.
        val user = server.accounts.byToken(PreUtils.getString("Authorization", ""))
        server.reading.credit(user.id, 100)
        val bookId = server.reading.books().first { it.name == "剑起青冥" }.id.toString()

        val host = Robolectric.buildActivity(BallotActivity::class.java, Intent().putExtra("bookId", bookId)).setup().get()
        // PopGifts shows itself over the ballot screen; its result callback is ignored, and the
        // popup is found through the latest popup window.
        PopGifts(host.window.decorView, host, bookId) { _, _, _ -> }
        val pop = shadowOf(host.application).latestPopupWindow.contentView
        val balance = pop.findViewById<TextView>(R.id.tv_balance)
        // Waits for the 100 balance and a loaded price before paying.
        TestServer.waitFor { balance.text.startsWith("100") && pop.findViewById<TextView>(R.id.tv_price).text.isNotEmpty() }
        pop.findViewById<TextView>(R.id.tv_pay).performClick()
        // One gift costs 10 here: the balance goes from 100 to 90.
        TestServer.waitFor { balance.text.startsWith("90") }

        // The sender stands first on the podium; ranks 4 to 10 are the screen's own placeholders
        val ballot = Robolectric.buildActivity(BallotActivity::class.java, Intent().putExtra("bookId", bookId)).setup().get()
        assertEquals(listOf<String>(), Screens.wordless(ballot.window.decorView))
        val first = ballot.findViewById<TextView>(R.id.tv_ball_one)
        // The podium's first place shows the gifts label followed by the count 1.
        TestServer.waitFor { first.text == context.getString(R.string.gifts) + "1" }
        val rows = Screens.visibleTexts(ballot.findViewById(R.id.rv_ballot))
        // Two-digit place numbers; the first two must be "04" and "05", and there must be as many
        // no-data rows as places.
        val places = rows.filter { it.matches(Regex("\\d\\d")) }
        assertEquals(listOf("04", "05"), places.take(2))
        assertEquals(places.size, rows.count { it == context.getString(R.string.ballot_no_data) })

        // The monthly ranking (tab 0) lists the voted book first
        val billboard = Robolectric.buildActivity(BillboardActivity::class.java, Intent().putExtra("mTab", 0)).setup().get()
        TestServer.waitFor { Screens.visibleTexts(billboard.findViewById(R.id.rv_find)).isNotEmpty() }
        // Only the seeded titles are considered, so the first one found must be the voted book.
        val titles = setOf("长安雪", "星港来信", "雾城旧案", "云上花开", "剑起青冥")
        assertEquals("剑起青冥", Screens.visibleTexts(billboard.findViewById(R.id.rv_find)).first { it in titles })
    }
}
