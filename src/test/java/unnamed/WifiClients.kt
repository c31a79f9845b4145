package unnamed

import android.content.Context
import android.content.Intent
import com.elremex.wemedev.service.WifiTransferForegroundService
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.PrintWriter
import java.net.InetAddress
import java.net.Socket
import java.net.URLEncoder
import java.nio.channels.FileChannel
import java.nio.file.Path
import java.nio.file.StandardOpenOption
import org.robolectric.Robolectric
import org.robolectric.android.controller.ServiceController

/** A browser's and an FTP client's side of the Wi-Fi transfer servers, over loopback. */
object WifiClients {
    private val loopback: InetAddress = InetAddress.getLoopbackAddress()

    /**
     * The servers' ports are fixed, so test runs of other checkouts on this machine take turns. The
     * Wi-Fi state of an earlier test is dropped first, and the service that [block] started stops.
     */
    fun <T> exclusive(block: (start: (Intent) -> WifiTransferForegroundService) -> T): T =
        FileChannel.open(
            Path.of(System.getProperty("java.io.tmpdir"), "bailing-wifi-ports.lock"),
            StandardOpenOption.CREATE, StandardOpenOption.WRITE
        ).use { channel ->
            channel.lock().use {
                WifiShare.appContext = null
                WifiShare.logStore = null
                WifiShare.exporter = null
                WifiShare.port = 0
                WifiShare.running = false
                val services = mutableListOf<ServiceController<WifiTransferForegroundService>>()
                try {
                    block { intent ->
                        Robolectric.buildService(WifiTransferForegroundService::class.java, intent).create().startCommand(0, 1)
                            .also(services::add).get()
                    }
                } finally {
                    services.forEach { it.destroy() }
                }
            }
        }

    fun wifiBooks(context: Context) = File(context.getExternalFilesDir(null), "WiFiBooks")

    /** The upload page's request: PUT /upload?name=… with the file as the body. Returns the status code. */
    fun put(name: String, body: ByteArray, chunked: Boolean = false): Int = http(
        "PUT /upload?name=${URLEncoder.encode(name, "UTF-8")} HTTP/1.1\r\nHost: phone\r\n" +
            (if (chunked) "Transfer-Encoding: chunked\r\n\r\n" else "Content-Length: ${body.size}\r\n\r\n")
    ) { out ->
        if (chunked) {
            body.toList().chunked(1000).forEach { part ->
                out.write("${Integer.toHexString(part.size)}\r\n".toByteArray())
                out.write(part.toByteArray())
                out.write("\r\n".toByteArray())
            }
            out.write("0\r\n\r\n".toByteArray())
        } else {
            out.write(body)
        }
    }.first

    /** Sends [head] (and what [body] writes) and returns the status code and the whole reply. */
    fun http(head: String, body: (OutputStream) -> Unit = {}): Pair<Int, String> =
        Socket(loopback, 2122).use { socket ->
            val out = socket.getOutputStream()
            out.write(head.toByteArray())
            body(out)
            out.flush()
            val reply = socket.getInputStream().readBytes().toString(Charsets.UTF_8)
            reply.substringAfter(' ').take(3).toInt() to reply
        }

    /** An FTP control connection; passive data connections go to loopback at the port the server names. */
    class Ftp : AutoCloseable {
        private val socket = Socket(loopback, 2121)
        private val input = BufferedReader(InputStreamReader(socket.getInputStream(), Charsets.UTF_8))
        private val output = PrintWriter(socket.getOutputStream(), true)
        val greeting = reply()

        /** The last line of the reply, e.g. "230 Login successful.". */
        fun reply(): String {
            while (true) {
                val line = input.readLine() ?: error("connection closed")
                if (line.length >= 4 && line[3] == ' ' && line.take(3).all(Char::isDigit)) return line
            }
        }

        fun send(command: String): String {
            output.print("$command\r\n")
            output.flush()
            return reply()
        }

        fun login() {
            check(send("USER bailing").startsWith("331"))
            check(send("PASS 123456").startsWith("230"))
        }

        private fun passivePort(): Int {
            val numbers = send("PASV").substringAfter('(').substringBefore(')').split(',').map { it.trim().toInt() }
            return numbers[4] * 256 + numbers[5]
        }

        /** STOR: the replies to the command and after the data. */
        fun store(name: String, content: ByteArray): List<String> {
            val port = passivePort()
            val first = send("STOR $name")
            if (!first.startsWith("150")) return listOf(first)
            Socket(loopback, port).use { it.getOutputStream().write(content) }
            return listOf(first, reply())
        }

        fun list(): String {
            val port = passivePort()
            check(send("LIST").startsWith("150"))
            val listing = Socket(loopback, port).use { it.getInputStream().readBytes().toString(Charsets.UTF_8) }
            check(reply().startsWith("226"))
            return listing
        }

        override fun close() = socket.close()
    }
}
