/*
 * Exercises the Wi-Fi transfer service's HTTP upload server and FTP server over real loopback
 * sockets, through the WifiClients helpers. Each test runs inside servers, which takes the
 * cross-process port lock of WifiClients.exclusive, starts one WifiTransferForegroundService under
 * Robolectric and destroys it once the body ends. Checks go three ways: reply codes, the files
 * left in the WiFiBooks folder of the app's external files directory, and the status that
 * WifiShare.buildStatus gives when read under WifiShare.lock.
 */
package unnamed

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.elremex.wemedev.service.WifiTransferForegroundService
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.WifiClients.Ftp

/** The rules of the Wi-Fi transfer servers, through real sockets on loopback. */
@RunWith(RobolectricTestRunner::class)
class WifiTransferServersTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val books: File get() = WifiClients.wifiBooks(app)

    /**
     * The service is started before block runs. Exclusive destroys it whether block returns or
     * throws, so each test gets one service of its own for as long as it holds the lock.
     */
    private fun <T> servers(block: () -> T): T = WifiClients.exclusive { start ->
        start(Intent(app, WifiTransferForegroundService::class.java))
        block()
    }

    @Test
    fun httpTakesOnlyEpubAndTxtAndKeepsThemInItsFolder() = servers {
        assertEquals(415, WifiClients.put("paper.pdf", "%PDF".toByteArray()))
        assertEquals(400, WifiClients.put("", "x".toByteArray()))
        // The name goes out URL-encoded as ..%2F..%2Foutside.TXT. The folder check below shows it
        // lands as outside.TXT inside books, and the upper-case extension is accepted.
        assertEquals(200, WifiClients.put("../../outside.TXT", "up".toByteArray()))
        // The 5000 bytes go as five 1000-byte chunks, each headed by the hex size 3e8, then the
        // closing 0 chunk. The file must still come out 5000 bytes long.
        assertEquals(200, WifiClients.put("long.txt", ByteArray(5000) { 'a'.code.toByte() }, chunked = true))
        // an upload with neither a length nor chunks is refused before the book of that name is touched
        assertEquals(411, WifiClients.http("PUT /upload?name=long.txt HTTP/1.1\r\nHost: phone\r\n\r\n").first)
        assertEquals(listOf("long.txt", "outside.TXT"), books.list()!!.sorted())
        assertEquals(5000L, File(books, "long.txt").length())

        val (pageCode, page) = WifiClients.http("GET / HTTP/1.1\r\nHost: phone\r\n\r\n")
        assertEquals(200, pageCode)
        assertTrue(page.contains("/upload?name="))
        // Sent without a Host header, the request still gets a status line: 404 for this path.
        assertEquals(404, WifiClients.http("GET /books HTTP/1.1\r\n\r\n").first)
        // The query values reach the status snapshot as bytesReceived 50, bytesExpected 200,
        // percent 25 and etaSeconds 9.
        assertEquals(204, WifiClients.http("POST /progress?uploaded=50&total=200&percent=25&eta=9 HTTP/1.1\r\n\r\n").first)
        val snapshot = synchronized(WifiShare.lock) { WifiShare.buildStatus() }
        assertEquals(listOf(50L, 200L, 25L, 9L), listOf(snapshot.bytesReceived, snapshot.bytesExpected, snapshot.percent.toLong(), snapshot.etaSeconds))
        // The two imports are outside.TXT and the chunked long.txt; the refused uploads are not
        // counted.
        assertEquals(2, snapshot.importedCount)
    }

    @Test
    fun ftpAnswersCommandsOutOfOrderAndRefusesOtherTypes() = servers {
        Ftp().use { ftp ->
            assertTrue(ftp.greeting.startsWith("220"))
            // Before a login, every command gets 530. So does PASS after an unknown user or with
            // the wrong password; only USER bailing gets 331.
            assertTrue(ftp.send("LIST").startsWith("530"))
            assertTrue(ftp.send("PASV").startsWith("530"))
            assertTrue(ftp.send("STOR a.txt").startsWith("530"))
            assertTrue(ftp.send("PASS 123456").startsWith("530"))
            assertTrue(ftp.send("USER guest").startsWith("530"))
            assertTrue(ftp.send("PASS 123456").startsWith("530"))
            assertTrue(ftp.send("USER bailing").startsWith("331"))
            assertTrue(ftp.send("PASS 654321").startsWith("530"))
            ftp.login()
            // Logged in but with no PASV yet, STOR gets 425. The store helper sends PASV first, so
            // its PDF is refused with 553, and it returns that single reply without opening the
            // data connection.
            assertTrue(ftp.send("STOR a.txt").startsWith("425"))
            assertTrue(ftp.store("paper.pdf", "%PDF".toByteArray()).single().startsWith("553"))
            assertTrue(ftp.send("RETR a.txt").startsWith("502"))
            assertTrue(ftp.send("DELE a.txt").startsWith("550"))
            assertTrue(ftp.send("QUIT").startsWith("221"))
        }
        // None of the refused commands left a file behind.
        assertEquals(0, books.list()!!.size)
    }

    /** The FTP server greets four clients that are connected at the same time. */
    @Test
    fun ftpGreetsFourClientsConnectedAtOnce() = servers {
        // Four threads make the four connections at once. Each Ftp reads its greeting in its
        // constructor, so any client left without a greeting shows up as null after the 5-second
        // get instead of blocking the test.
        val pool = Executors.newFixedThreadPool(4)
        val sessions = List(4) { pool.submit<Ftp> { Ftp() } }
        val greetings = sessions.map { runCatching { it.get(5, TimeUnit.SECONDS).greeting }.getOrNull() }
        // Only sessions that finished hold an Ftp to close, and a failed close is ignored.
        sessions.filter { it.isDone }.forEach { session -> runCatching { session.get().close() } }
        pool.shutdown()
        assertEquals(List(4) { true }, greetings.map { it?.startsWith("220") == true })
    }

    @Test
    fun concurrentUploadsAllLandWhole() = servers {
        // Twelve threads let all ten HTTP puts and both FTP stores run together. Each HTTP file is
        // 200000 copies of its own n, so a file mixed with another or cut short fails the byte
        // check below. The value last() gives is the FTP reply after the data, which must be 226.
        val pool = Executors.newFixedThreadPool(12)
        val http = (1..10).map { n -> pool.submit<Int> { WifiClients.put("h$n.txt", ByteArray(200_000) { n.toByte() }) } }
        val ftp = (1..2).map { n ->
            pool.submit<String> { Ftp().use { it.login(); it.store("f$n.epub", ByteArray(300_000) { (n + 20).toByte() }).last() } }
        }
        assertEquals(List(10) { 200 }, http.map { it.get(60, TimeUnit.SECONDS) })
        assertTrue(ftp.all { it.get(60, TimeUnit.SECONDS).startsWith("226") })
        pool.shutdown()
        for (n in 1..10) assertTrue(File(books, "h$n.txt").readBytes().let { it.size == 200_000 && it.all { b -> b == n.toByte() } })
        for (n in 1..2) assertEquals(300_000L, File(books, "f$n.epub").length())
        // The count of 12 is the ten HTTP and two FTP imports. No transfer is still counted active
        // once every reply has come back.
        val snapshot = synchronized(WifiShare.lock) { WifiShare.buildStatus() }
        assertEquals(12, snapshot.importedCount)
        assertEquals(0, snapshot.activeTransfers)
        assertFalse(Ftp().use { it.login(); it.list() }.isBlank())
    }
}
