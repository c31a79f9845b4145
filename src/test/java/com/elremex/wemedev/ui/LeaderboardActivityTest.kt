/*
 * Runs the leaderboard against the test server. The first test creates another reader through the
 * API client, with a visible two-book library. It then reaches the board from the library menu,
 * which registers this device and saves its id and token in the user_profile preferences. Next it
 * renames the user, opens the other reader's shared library, and taps a book to launch a web
 * search. The second test saves an account the server does not know and checks that the board
 * registers a fresh one. Most waits poll with TestServer.waitFor, because the server calls finish
 * off the main thread.
 */
package com.elremex.wemedev.ui

import android.Manifest
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.teltavik.bailing.R
import com.teltavik.bailing.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import unnamed.BookLibraryMenuDialogFragment
import unnamed.ElremexApiClient
import unnamed.LibraryBookPayload

@RunWith(RobolectricTestRunner::class)
class LeaderboardActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Re-read on every access, so each assertion sees the current saved values.
     */
    private val prefs get() = app.getSharedPreferences("user_profile", Context.MODE_PRIVATE)

    @Before
    fun serverAndStorage() {
        TestServer.point(app)
        // the device id lives in public Documents: all-files access
        ShadowEnvironment.addExternalDir("storage")
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The rows as entries, cast from the adapter's current list.
     */
    private fun rows(board: LeaderboardActivity) = board.adapter.currentList.map { it as unnamed.LeaderboardEntry2 }

    /** Another reader, on another device, who shares a library of two books. */
    private fun otherReader(name: String): Int {
        // The other reader is set up directly through the API client, without any activity
        // involved.
        val api = ElremexApiClient(app)
        val user = api.createUser(name, "device-of-$name")
        api.updateProfile(user.userId, null, name, true, "我的藏书", true)
        api.uploadLibrary(user.userId, 2, user.userToken, listOf(
            LibraryBookPayload("1", "三体", "刘慈欣", "epub", 10, 1), LibraryBookPayload("2", "活着", "余华", "txt", 20, 2)), true)
        // Returns the new reader's server id.
        return user.userId
    }

    /** B15: from the library menu, the leaderboard registers this device, lists the readers, opens a shared library and searches a title on the web. */
    @Test
    fun leaderboardRegistersTheDeviceAndOpensASharedLibrary() {
        otherReader("老王")
        val library = Robolectric.buildActivity(BookLibraryActivity::class.java).setup().get()
        // The safe call covers the case where no first-run dialog was shown.
        ShadowDialog.getLatestDialog()?.dismiss()
        library.btnLibraryMenu.performClick()
        idle()
        (library.supportFragmentManager.findFragmentByTag("BookLibraryMenuDialog") as BookLibraryMenuDialogFragment)
            .requireView().findViewById<View>(R.id.leaderboard_button).performClick()
        idle()
        // the first time only the auto-join notice shows; its button opens the board
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val open = shadowOf(library).nextStartedActivity
        assertEquals(LeaderboardActivity::class.java.name, open.component!!.className)

        val board = Robolectric.buildActivity(LeaderboardActivity::class.java, open).setup().get()
        // The board must finish loading and include the other reader.
        TestServer.waitFor { !board.isLoading && rows(board).any { it.name == "老王" } }
        // 0 is the default, so a positive id shows that registration saved an account.
        val myId = prefs.getInt("remote_user_id", 0)
        assertTrue(myId > 0)
        assertEquals(myId, board.myUserId)

        // a new nickname reaches the server
        board.findViewById<View>(R.id.ll_profile_header).performClick()
        val nicknameDialog = ShadowDialog.getLatestDialog() as AlertDialog
        nicknameDialog.findViewById<EditText>(android.R.id.edit)!!.setText("小书虫")
        nicknameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The header changes at once. The server update follows later, hence the wait below.
        assertEquals("小书虫", board.tvProfileNickname.text.toString())
        TestServer.waitFor { ElremexApiClient(app).fetchProfile(myId).nickname == "小书虫" }

        val list = board.findViewById<RecyclerView>(R.id.rv_leaderboard)
        // Measuring and laying out at 1080×1920 creates the row views.
        // findViewHolderForAdapterPosition returns null for a position that has no laid-out
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(rows(board).indexOfFirst { it.name == "老王" })!!.itemView
        // The other reader's row shows their library as open.
        assertEquals(app.getString(R.string.library_visible_open), row.findViewById<TextView>(R.id.tv_library_visible).text)
        row.performClick()
        idle()
        val shared = shadowOf(board).nextStartedActivity
        assertEquals(SharedBookListActivity::class.java.name, shared.component!!.className)

        val books = Robolectric.buildActivity(SharedBookListActivity::class.java, shared).setup().get()
        // Both uploaded books arrive from the server.
        TestServer.waitFor { books.booksAdapter.itemCount == 2 }
        val bookList = books.findViewById<RecyclerView>(R.id.rv_shared_books)
        bookList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        bookList.layout(0, 0, 1080, 1920)
        // the header is row 0
        val first = bookList.findViewHolderForAdapterPosition(1)!!.itemView
        // Titles are shown with their rank prefix.
        assertEquals("1. 三体", first.findViewById<TextView>(R.id.tv_shared_book_title).text.toString())
        first.performClick()
        val search = shadowOf(books).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, search.action)
        // The search URI ends with the URL-encoded title.
        assertTrue(search.dataString!!.endsWith(android.net.Uri.encode("三体")))
        // The title is also copied to the clipboard.
        assertEquals("三体", (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
    }

    /** A server that no longer knows the saved account ("user not found"): the board registers again and goes on. */
    @Test
    fun leaderboardRegistersAgainWhenTheServerForgotTheUser() {
        // commit() writes synchronously, so the stale account is saved before the board starts.
        prefs.edit().putInt("remote_user_id", 987654).putString("remote_user_token", "forgotten").commit()
        val board = Robolectric.buildActivity(LeaderboardActivity::class.java).setup().get()
        // Waits until loading is done, entries have loaded and the board's user id has changed
        // from the stale one.
        TestServer.waitFor { !board.isLoading && board.loadedCount > 0 && board.myUserId != 987654 }
        val newId = prefs.getInt("remote_user_id", 0)
        assertNotEquals(987654, newId)
        assertEquals(newId, board.myUserId)
        // The new account carries the default nickname.
        assertEquals(app.getString(R.string.leaderboard_default_nickname), ElremexApiClient(app).fetchProfile(newId).nickname)
    }
}
