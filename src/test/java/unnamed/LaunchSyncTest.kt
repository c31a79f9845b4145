/*
 * Checks that starting MainActivity registers the device and reports the size of its library to
 * the test server. The test places two EPUB files in Downloads with all-files access granted,
 * starts the activity, waits until the stored remote user id is set and the server's leaderboard
 * lists that user, and then expects a count of three.
 */
package unnamed

import android.Manifest
import android.app.Application
import android.content.Context
import android.os.Environment
import androidx.test.core.app.ApplicationProvider
import com.elremex.wemedev.MainActivity
import com.elremex.wemedev.ui.writeEpub
import com.teltavik.bailing.TestServer
import com.teltavik.bailing.config.Url
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class LaunchSyncTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** The count that the server's leaderboard holds for a user, or null when it lists none. */
    private fun countOnServer(userId: Int): Long? {
        // Asks the server directly with OkHttp for up to 1000 leaderboard rows and picks the row
        // carrying the user's id.
        val body = OkHttpClient().newCall(Request.Builder().url("${Url.root}/app/api/imports/leaderboard?limit=1000").build()).execute().body!!.string()
        val rows = JSONObject(body).getJSONArray("data")
        return (0 until rows.length()).map { rows.getJSONObject(it) }.firstOrNull { it.getInt("userId") == userId }?.getLong("count")
    }

    /** B17: starting program B's home registers the device and sends the number of books in the library. */
    @Test
    fun homeSendsTheLibraryCountAtStart() {
        TestServer.point(app)
        // Gives the environment an external storage root and all-files access, so the Downloads
        // folder can be written and scanned.
        ShadowEnvironment.addExternalDir("storage")
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        writeEpub(File(downloads, "one.epub"), "One", "A")
        writeEpub(File(downloads, "two.epub"), "Two", "B")

        Robolectric.buildActivity(MainActivity::class.java).setup()
        val prefs = app.getSharedPreferences("user_profile", Context.MODE_PRIVATE)
        // Both have to hold: registration stored an id under "user_profile", and the server holds
        // a row for that id.
        TestServer.waitFor { prefs.getInt("remote_user_id", 0) > 0 && countOnServer(prefs.getInt("remote_user_id", 0)) != null }
        // Three is the two files written here plus one more; the scan in LibraryRulesTest likewise
        // lists default_book.epub beside the files it finds.
        assertEquals(3L, countOnServer(prefs.getInt("remote_user_id", 0)))
    }
}
