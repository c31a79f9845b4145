/*
 * Runs a small FTP server that lets a logged-in client list one flat root directory and upload
 * .epub or .txt files into it. start creates the root directory, binds the control listener on
 * port 2121, sets the running flag and submits a task to the executor. handleClient runs one
 * control session as a command loop, and the steps must come in order: USER before PASS, and PASV
 * to open a data listener before LIST or STOR can use it. The running flag is shared by start,
 * stop and every session loop, and the semaphore caps concurrent STOR transfers at 20. All
 * commands and replies are logged through logMessage.
 */
package unnamed

import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.PrintWriter
import java.net.ServerSocket
import java.net.Socket
import java.nio.charset.StandardCharsets
import java.util.Locale
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.Semaphore
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Most state fields are declared Any? and are cast back to their concrete type where they are
 * used, so the types set in the constructor and in start are what keep those casts working.
 */
class FtpServer {
    // Always 6: the FTP server role.
    @JvmField
    var mode: Int = 0
    /**
     * The single flat directory that LIST reads and STOR writes into; start creates it if it is
     * missing.
     */
    @JvmField
    val rootDir: Any?
    @JvmField
    var hostIpProvider: Any? = null
    /**
     * An AtomicBoolean that start sets and stop clears; each session loop checks it before reading
     * its next command.
     */
    @JvmField
    var running: Any? = null
    /**
     * A ThreadPoolExecutor that runs the task submitted by start.
     */
    @JvmField
    var executor: Any? = null
    /**
     * A Semaphore holding the permits for concurrent STOR transfers; each upload takes one and
     * gives it back on every exit path.
     */
    @JvmField
    var transferSlots: Any? = null
    /**
     * The control listener, which is null before start and again after stop.
     */
    @JvmField
    var serverSocket: Any? = null
    /**
     * Receives connection, upload, progress and error events from the session loop.
     */
    val ftpListener: FtpListener

    constructor(rootDir: File, hostIpProvider: HostIpProvider, listener: FtpListener) {
        mode = 6
        this.rootDir = rootDir
        this.hostIpProvider = hostIpProvider
        running = AtomicBoolean(false)
        // The core and maximum sizes are both 24, so the 60-second keep-alive never shrinks the
        // pool. Once all 24 threads are busy and 256 tasks are queued, execute rejects any further
        // task.
        executor = ThreadPoolExecutor(24, 24, 60L, TimeUnit.SECONDS, LinkedBlockingQueue(256))
        // STOR uses tryAcquire, which never waits, so a 21st concurrent upload is refused with a
        // 452 reply instead of being queued.
        transferSlots = Semaphore(20, true)
        ftpListener = listener
    }

    companion object {
        // Only EPUB and TXT uploads are accepted.
        @JvmStatic
        fun acceptsSequence(name: String): Boolean {
            // Locale.US keeps lowercasing independent of the device locale. For example,
            // "Book.EPUB" becomes "book.epub" and is accepted, while "a.pdf" is rejected.
            val lowerCase = name.lowercase(Locale.US)
            return lowerCase.endsWith(".epub") || lowerCase.endsWith(".txt")
        }

        @JvmStatic
        fun isIpv4Address(address: String?): Boolean {
            if (address == null || address.isBlank()) {
                return false
            }
            val parts = address.split(".")
            if (parts.size != 4) {
                return false
            }
            for (part in parts) {
                // An empty or non-numeric part, such as in "1..2.3", makes toIntOrNull return
                // null, so the method returns false.
                val value = part.toIntOrNull() ?: return false
                if (value < 0 || value >= 256) {
                    return false
                }
            }
            return true
        }

        // Prefers the provided address, then the socket's local address, then loopback.
        @JvmStatic
        fun resolveHostAddress(socket: Socket, preferred: String?): String {
            if (preferred != null && isIpv4Address(preferred)) {
                return preferred
            }
            // If the socket is bound to an IPv6 address, this string fails the IPv4 check, and the
            // method falls back to loopback. The result is therefore always a valid dotted IPv4
            // string.
            val hostAddress = socket.localAddress?.hostAddress
            if (isIpv4Address(hostAddress)) {
                return hostAddress ?: "127.0.0.1"
            }
            return "127.0.0.1"
        }

        // Strips directory parts and ".." so uploads stay inside the root directory.
        @JvmStatic
        fun sanitizeFileName(name: String): String {
            // For example, "dir/sub\..\book.epub" becomes "book.epub" after both cuts, and
            // "..a.txt" becomes "a.txt". A name such as "...." becomes empty, which STOR answers
            // with 501.
            return name.substringAfterLast('/').substringAfterLast('\\').replace("..", "").trim()
        }
    }

    /**
     * Handles one control connection until QUIT, end of stream, running turning false or an
     * exception. The finally block closes the session's data listener and the control socket.
     */
    fun handleClient(socket: Socket) {
        var dataServerSocket: ServerSocket? = null
        try {
            val remoteAddress =
                socket.inetAddress?.hostAddress ?: "unknown"
            ftpListener.onClientConnected(remoteAddress)
            // This is a two-minute read timeout. If the client stays silent that long, readLine
            // throws, the catch below reports the error through onError, and the session ends.
            socket.soTimeout = 120000
            val bufferedReader = BufferedReader(
                InputStreamReader(
                    socket.getInputStream(),
                    StandardCharsets.UTF_8
                )
            )
            // Autoflush only acts on println, printf and format. sendReply and FEAT use print, so
            // they flush explicitly.
            val printWriter = PrintWriter(socket.getOutputStream(), true)
            (this).sendReply(printWriter, 220, "iBylin FTP server ready")
            // Login state is kept per connection. hasUser is set by USER, and PASS can only
            // succeed when it is true.
            var isLoggedIn = false
            var hasUser = false
            while ((running as AtomicBoolean).get() && !socket.isClosed) {
                // A null line means the client closed the connection.
                val readLine = bufferedReader.readLine() ?: break
                // The command is the first space-separated token. The argument is everything after
                // the first space, trimmed, so "STOR my book.epub" gives "my book.epub". A line
                // with no space leaves substringAfter equal to the whole line.
                val split = readLine.split(" ").toTypedArray<String>()
                val upperCase = split[0].uppercase(Locale.US)
                val substringAfter = readLine.substringAfter(" ").trim()
                (this).logMessage("FTP < $readLine")
                // CWD changes no state, and PWD always reports "/", so every session works in the
                // same root.
                when (upperCase) {
                    "CWD" -> (this).sendReply(printWriter, 250, "Directory changed.")
                    "MKD", "RMD", "DELE" -> (this).sendReply(printWriter, 550, "Operation not permitted.")
                    "PWD" -> (this).sendReply(
                        printWriter,
                        257,
                        "\"/\" is current directory."
                    )
                    "FEAT" -> {
                        // FEAT is a multi-line reply: it opens with "211-", lists one feature per
                        // line and ends with "211 End".
                        printWriter.print("211-Features\r\n")
                        printWriter.print(" PASV\r\n")
                        printWriter.print(" UTF8\r\n")
                        printWriter.print("211 End\r\n")
                        printWriter.flush()
                    }
                    "LIST" -> {
                        if (!isLoggedIn) {
                            (this).sendReply(
                                printWriter,
                                530,
                                "Please login with USER and PASS."
                            )
                            continue
                        }
                        if (dataServerSocket == null) {
                            (this).sendReply(printWriter, 425, "Use PASV first.")
                            continue
                        }
                        (this).sendReply(
                            printWriter,
                            150,
                            "Opening data connection for LIST."
                        )
                        // accept waits at most 15 seconds because PASV set that timeout. A timeout
                        // or any other failure becomes null and is answered with 425.
                        val accept =
                            try {
                                dataServerSocket.accept()
                            } catch (unused: Exception) {
                                null
                            }
                        if (accept == null) {
                            (this).sendReply(printWriter, 425, "Data connection failed.")
                            continue
                        }
                        // Each line imitates a Unix ls -l entry with a fixed owner and date, and
                        // directories report a size of 0. The data listener stays open afterwards,
                        // so a later LIST or STOR can reuse it without another PASV.
                        accept.getOutputStream().bufferedWriter(StandardCharsets.UTF_8)
                            .use { outputStream ->
                                for (file in ((rootDir as File).listFiles() ?: arrayOf<File>())
                                    .sortedWith(SortComparator(19))) {
                                    outputStream.write("${if (file.isDirectory) "drwxr-xr-x" else "-rw-r--r--"} 1 user group ${if (file.isDirectory) 0 else file.length()} Jan 1 00:00 ${file.name}\r\n")
                                }
                                outputStream.flush()
                            }
                        accept.close()
                        (this).sendReply(printWriter, 226, "Transfer complete.")
                    }
                    "NOOP", "OPTS" -> (this).sendReply(printWriter, 200, "OK")
                    "PASS" -> {
                        // A failed PASS also clears isLoggedIn, even if an earlier PASS had
                        // succeeded.
                        isLoggedIn = hasUser && substringAfter == "123456"
                        (this).sendReply(
                            printWriter,
                            if (isLoggedIn) 230 else 530,
                            if (isLoggedIn) "Login successful." else "Authentication failed."
                        )
                    }
                    "PASV" -> {
                        if (!isLoggedIn) {
                            (this).sendReply(
                                printWriter,
                                530,
                                "Please login with USER and PASS."
                            )
                            continue
                        }
                        try {
                            // Any earlier data listener is closed first, so a session holds at
                            // most one at a time.
                            dataServerSocket?.close()
                        } catch (unused: Exception) {
                        }
                        // Port 0 asks the system for any free port. The 15-second timeout limits
                        // how long LIST and STOR wait for the client to connect.
                        val serverSocket2 = ServerSocket(0).apply {
                            soTimeout = 15000
                            reuseAddress = true
                        }
                        dataServerSocket = serverSocket2
                        // The provider is asked for the address on every PASV, and its result is
                        // used only if it is valid IPv4.
                        val resolveHostAddress = resolveHostAddress(
                            socket,
                            (hostIpProvider as HostIpProvider).invoke() as String?
                        )
                        // For example, port 50000 is announced as 195,80, because 195 × 256 + 80 =
                        // 50000.
                        val localPort = serverSocket2.localPort
                        val split2 =
                            resolveHostAddress.split(".").toTypedArray<String>()
                        if (split2.size == 4) {
                            // The port is sent as its high and low byte.
                            (this).sendReply(
                                printWriter,
                                227,
                                "Entering Passive Mode (${split2[0]},${split2[1]},${split2[2]},${split2[3]},${localPort / 256},${localPort % 256})"
                            )
                        } else {
                            (this).sendReply(
                                printWriter,
                                425,
                                "Cannot enter passive mode."
                            )
                        }
                    }
                    "QUIT" -> {
                        (this).sendReply(printWriter, 221, "Goodbye.")
                        // Leaving the loop lets the finally block close both sockets.
                        break
                    }
                    "STOR" -> {
                        if (!isLoggedIn) {
                            (this).sendReply(
                                printWriter,
                                530,
                                "Please login with USER and PASS."
                            )
                            continue
                        }
                        if (dataServerSocket == null) {
                            (this).sendReply(printWriter, 425, "Use PASV first.")
                            continue
                        }
                        val sanitizeFileName =
                            sanitizeFileName(substringAfter)
                        if (sanitizeFileName.isBlank()) {
                            (this).sendReply(printWriter, 501, "Invalid file name.")
                            continue
                        }
                        // The extension is checked on the sanitized name, so a directory prefix in
                        // the argument cannot affect the check.
                        if (!acceptsSequence(sanitizeFileName)) {
                            (this).sendReply(
                                printWriter,
                                553,
                                "Only .epub/.txt files are allowed."
                            )
                            continue
                        }
                        // From here on, every path must release the permit: a failed accept, a
                        // failed transfer and a successful transfer each do so.
                        val semaphore = transferSlots as Semaphore
                        if (!semaphore.tryAcquire()) {
                            (this).sendReply(
                                printWriter,
                                452,
                                "Server busy, retry later."
                            )
                            continue
                        }
                        // FileOutputStream truncates an existing file with the same name, so an
                        // upload replaces it.
                        val file2 = File(rootDir as File, sanitizeFileName)
                        (this).sendReply(
                            printWriter,
                            150,
                            "Opening data connection for STOR."
                        )
                        val accept2 =
                            try {
                                dataServerSocket.accept()
                            } catch (unused: Exception) {
                                null
                            }
                        if (accept2 == null) {
                            semaphore.release()
                            (this).sendReply(printWriter, 425, "Data connection failed.")
                            continue
                        }
                        // A random id links the started, progress and finished events of this one
                        // upload.
                        val fileTransferId = "ftp-${UUID.randomUUID()}"
                        ftpListener.onUploadStarted(fileTransferId, sanitizeFileName)
                        try {
                            accept2.getInputStream()
                                .use { inputStream ->
                                    FileOutputStream(file2).use { stream ->
                                        val buf = ByteArray(8 * 1024)
                                        var total = 0L
                                        while (true) {
                                            val read = inputStream.read(buf)
                                            // read returns -1 at end of stream, and 0 is also
                                            // treated as the end here.
                                            if (read <= 0) break
                                            stream.write(buf, 0, read)
                                            total += read.toLong()
                                            // The total reported is cumulative. For example, a
                                            // 20,000-byte upload read in full 8 KiB chunks reports
                                            // 8192, 16384 and then 20000.
                                            ftpListener.onUploadProgress(
                                                total,
                                                fileTransferId,
                                                sanitizeFileName
                                            )
                                        }
                                        stream.flush()
                                    }
                                }
                            (this).sendReply(printWriter, 226, "Transfer complete.")
                            // onFileReceived is called only after the 226 reply, and only when the
                            // copy finished without an exception.
                            ftpListener.onFileReceived(file2)
                            (this).logMessage("Uploaded: ${file2.absolutePath}")
                        } catch (t: Throwable) {
                            // On the failure path, the upload is reported as unsuccessful, the
                            // permit is released, the data connection is closed, and the error is
                            // rethrown so the outer catch ends the session.
                            ftpListener.onUploadFinished(
                                fileTransferId,
                                sanitizeFileName,
                                false
                            )
                            semaphore.release()
                            try {
                                accept2.close()
                            } catch (unused: Exception) {
                            }
                            throw t
                        }
                        // On the success path, the upload is reported as finished and the permit
                        // and data connection are released.
                        ftpListener.onUploadFinished(
                            fileTransferId,
                            sanitizeFileName,
                            true
                        )
                        semaphore.release()
                        try {
                            accept2.close()
                        } catch (unused: Exception) {
                        }
                    }
                    "SYST" -> (this).sendReply(printWriter, 215, "UNIX Type: L8")
                    "TYPE" -> (this).sendReply(printWriter, 200, "Type set")
                    "USER" -> {
                        // Each USER command resets hasUser, so a wrong name entered after a right
                        // one blocks the next PASS.
                        hasUser = substringAfter == "bailing"
                        (this).sendReply(
                            printWriter,
                            if (hasUser) 331 else 530,
                            if (hasUser) "User name okay, need password." else "Invalid user."
                        )
                    }
                    else -> (this).sendReply(
                        printWriter,
                        502,
                        "Command not implemented."
                    )
                }
            }
        } catch (e: Exception) {
            // An exception from any command ends the whole session, and the listener is told
            // through onError.
            ftpListener.onError(e)
        } finally {
            try {
                dataServerSocket?.close()
            } catch (unused: Exception) {
            }
            try {
                socket.close()
            } catch (unused: Exception) {
            }
        }
    }

    /**
     * Holding WifiShare.lock makes each log append and its listener notification one step relative
     * to other holders of that lock.
     */
    fun logMessage(message: String) {
        synchronized(WifiShare.lock) {
            WifiShare.appendLog(message)
            WifiShare.notifyListeners()
        }
    }

    /**
     * Every single-line reply has the form "code message\r\n", for example "226 Transfer
     * complete.\r\n".
     */
    fun sendReply(writer: PrintWriter, code: Int, message: String) {
        writer.print("$code $message\r\n")
        writer.flush()
        (this).logMessage("FTP > $code $message")
    }

    /**
     * start and stop are both synchronized on this instance, so their check-then-set steps cannot
     * interleave.
     */
    @Synchronized
    @Throws(java.io.IOException::class)
    fun start() {
        // Calling start again while the server is running does nothing.
        if ((running as AtomicBoolean).get()) {
            return
        }
        val dir = rootDir as File
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // If binding port 2121 fails, the IOException leaves start before running is set, so a
        // later start can try again.
        serverSocket = ServerSocket(2121).apply {
            reuseAddress = true
            // A receive buffer set on the listener applies to the sockets it accepts.
            receiveBufferSize = 1024 * 1024
        }
        (running as AtomicBoolean).set(true)
        // onServerStarted gets the bound port, falling back to 2121 if serverSocket is null at
        // this point.
        val port = (serverSocket as ServerSocket?)?.localPort ?: 2121
        ftpListener.onServerStarted(port)
        val port2 = (serverSocket as ServerSocket?)?.localPort ?: 2121
        (this).logMessage("FTP server started on port $port2")
        (executor as ThreadPoolExecutor).execute(TaskRunnable(this, 2))
    }

    @Synchronized
    fun stop() {
        // getAndSet means only the first stop after a start does any work.
        if (!(running as AtomicBoolean).getAndSet(false)) {
            return
        }
        // Closing the listener makes any accept blocked on it throw. Sessions already running stop
        // once their current readLine returns and they see running is false.
        try {
            (serverSocket as ServerSocket?)?.close()
        } catch (unused: Exception) {
        } finally {
            serverSocket = null
        }
        // Appends a fixed log line directly under the lock, and logMessage below then appends a
        // second, English one.
        synchronized(WifiShare.lock) {
            WifiShare.appendLog("FTP 已停止")
            WifiShare.notifyListeners()
        }
        (this).logMessage("FTP server stopped")
    }
}
