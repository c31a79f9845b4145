package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.media.MediaCrypto
import android.media.MediaFormat
import android.os.RemoteException
import android.view.Surface
import android.widget.LinearLayout
import com.google.android.material.card.MaterialCardView
import com.teltavik.bailing.R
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

class FtpServer {
    // Selects the role of this instance; the other fields hold different values per role.
    @JvmField
    var mode: Int = 0
    @JvmField
    val rootDir: Any?
    @JvmField
    var hostIpProvider: Any? = null
    @JvmField
    var running: Any? = null
    @JvmField
    var executor: Any? = null
    @JvmField
    var transferSlots: Any? = null
    @JvmField
    var serverSocket: Any? = null

    constructor(i: Int) {
        mode = i
        when (i) {
            3 -> {
                rootDir = BrowserCallback(this, 0)
            }
            else -> {
                rootDir =
                    (intArrayOf(R.drawable.abc_textfield_search_default_mtrl_alpha, R.drawable.abc_textfield_default_mtrl_alpha, R.drawable.abc_ab_share_pack_mtrl_alpha))
                hostIpProvider =
                    (intArrayOf(R.drawable.abc_ic_commit_search_api_mtrl_alpha, R.drawable.abc_seekbar_tick_mark_material, R.drawable.abc_ic_menu_share_mtrl_alpha, R.drawable.abc_ic_menu_copy_mtrl_am_alpha, R.drawable.abc_ic_menu_cut_mtrl_alpha, R.drawable.abc_ic_menu_selectall_mtrl_alpha, R.drawable.abc_ic_menu_paste_mtrl_am_alpha))
                running =
                    (intArrayOf(R.drawable.abc_textfield_activated_mtrl_alpha, R.drawable.abc_textfield_search_activated_mtrl_alpha, R.drawable.abc_cab_background_top_mtrl_alpha, R.drawable.abc_text_cursor_material, R.drawable.abc_text_select_handle_left_mtrl, R.drawable.abc_text_select_handle_middle_mtrl, R.drawable.abc_text_select_handle_right_mtrl))
                executor =
                    (intArrayOf(R.drawable.abc_popup_background_mtrl_mult, R.drawable.abc_cab_background_internal_bg, R.drawable.abc_menu_hardkey_panel_mtrl_mult))
                transferSlots =
                    (intArrayOf(R.drawable.abc_tab_indicator_material, R.drawable.abc_textfield_search_material))
                serverSocket =
                    (intArrayOf(R.drawable.abc_btn_check_material, R.drawable.abc_btn_radio_material, R.drawable.abc_btn_check_material_anim, R.drawable.abc_btn_radio_material_anim))
            }
        }
    }

    constructor(context: Context, intent: Intent, pendingResult: BroadcastReceiver.PendingResult, i: Int) {
        mode = i
        when (i) {
            4 -> {
                rootDir = BrowserCallback(this, 1)
                running = context
                executor = intent
                transferSlots = pendingResult
            }
            else -> {
                // Same setup as the int constructor in mode 3
                mode = 3
                rootDir = BrowserCallback(this, 0)
                running = context
                executor = intent
                transferSlots = pendingResult
            }
        }
    }

    constructor(rootDir: File, hostIpProvider: HostIpProvider, listener: FtpListener) {
        mode = 6
        this.rootDir = rootDir
        this.hostIpProvider = hostIpProvider
        running = AtomicBoolean(false)
        executor = ThreadPoolExecutor(4, 24, 60L, TimeUnit.SECONDS, LinkedBlockingQueue(256))
        transferSlots = Semaphore(20, true)
    }

    constructor(codecInfo: CodecInfo, format: MediaFormat, options: Options, surface: Surface?, crypto: MediaCrypto?, repository: BookRepository) {
        mode = 5
        rootDir = codecInfo
        hostIpProvider = format
        running = options
        executor = surface
        transferSlots = crypto
        serverSocket = repository
    }

    constructor(period: PeriodHolder) {
        mode = 2
        rootDir = period
        val emptyIterator = ConnectionParams.EMPTY_ITERATOR
        hostIpProvider = ArrayFrozenList.EMPTY
        running = ArrayFrozenMap.EMPTY
    }

    constructor(layout: LinearLayout, card1: MaterialCardView, card2: MaterialCardView, card3: MaterialCardView, card4: MaterialCardView, card5: MaterialCardView, card6: MaterialCardView) {
        mode = 0
        rootDir = card1
        hostIpProvider = card2
        running = card3
        executor = card4
        transferSlots = card5
        serverSocket = card6
    }

    fun notifyPeriod(builder: MapBuilder<MediaPeriodId, Timeline>, periodId: MediaPeriodId?, timeline: Timeline) {
        if (periodId == null) {
            return
        }
        if (timeline.getIndexOfPeriod(periodId.periodUid) != -1) {
            builder.put(periodId, timeline)
            return
        }
        val cached = (running as FrozenMap<MediaPeriodId, Timeline>).get(periodId) as Timeline?
        if (cached != null) {
            builder.put(periodId, cached)
        }
    }

    fun updateSelectedPeriods(timeline: Timeline) {
        val builder = MapBuilder<MediaPeriodId, Timeline>(4)
        if ((hostIpProvider as ConnectionParams<MediaPeriodId>).isEmpty()) {
            notifyPeriod(builder, transferSlots as MediaPeriodId?, timeline)
            if (!java.util.Objects.equals(
                    serverSocket as MediaPeriodId?,
                    transferSlots as MediaPeriodId?
                )
            ) {
                notifyPeriod(builder, serverSocket as MediaPeriodId?, timeline)
            }
            if (!java.util.Objects.equals(
                    executor as MediaPeriodId?,
                    transferSlots as MediaPeriodId?
                ) && !java.util.Objects.equals(
                    executor as MediaPeriodId?,
                    serverSocket as MediaPeriodId?
                )
            ) {
                notifyPeriod(builder, executor as MediaPeriodId?, timeline)
            }
        } else {
            val list = hostIpProvider as ConnectionParams<MediaPeriodId>
            for (index in 0 until list.size) {
                val periodId = list.get(index) as MediaPeriodId
                notifyPeriod(builder, periodId, timeline)
            }
            if (!list.contains(executor as MediaPeriodId?)) {
                notifyPeriod(builder, executor as MediaPeriodId?, timeline)
            }
        }
        running = builder.build()
    }

    fun release() {
        when (mode) {
            3 -> {
                val client = serverSocket as BrowserClient
                val connection = client.connection
                val binder = connection.serviceBinder
                if (binder != null) {
                    val messenger = connection.callbacksMessenger
                    if (messenger != null) {
                        try {
                            binder.send(7, null, messenger)
                        } catch (unused: RemoteException) {
                        }
                    }
                }
                connection.browser.disconnect()
                (transferSlots as BroadcastReceiver.PendingResult).finish()
            }
            else -> {
                val connection2 = (serverSocket as BrowserClientBase).connection
                val binder2 = connection2.serviceBinder
                if (binder2 != null) {
                    val messenger2 = connection2.callbacksMessenger
                    if (messenger2 != null) {
                        try {
                            binder2.send(7, null, messenger2)
                        } catch (unused: RemoteException) {
                        }
                    }
                }
                connection2.browser.disconnect()
                (transferSlots as BroadcastReceiver.PendingResult).finish()
            }
        }
    }

    fun createTintList(context: Context, resId: Int): ColorStateList? {
        if (resId == R.drawable.abc_edit_text_material) {
            return FingerprintHelper.getColorStateList(context, R.color.abc_tint_edittext)
        } else if (resId == R.drawable.abc_switch_track_mtrl_alpha) {
            return FingerprintHelper.getColorStateList(context, R.color.abc_tint_switch_track)
        } else if (resId == R.drawable.abc_switch_thumb_material) {
            var states = arrayOfNulls<IntArray>(3)
            var colorStateList = ThemeAttrs.themeColorStateList(context, R.attr.colorSwitchThumbNormal)
            var colors: IntArray
            if (colorStateList != null && colorStateList.isStateful()) {
                colors = intArrayOf(
                    colorStateList.getColorForState(ThemeAttrs.DISABLED_STATE, 0),
                    ThemeAttrs.themeColor(context, R.attr.colorControlActivated),
                    colorStateList.getDefaultColor()
                )
                states[0] = ThemeAttrs.DISABLED_STATE
                states[1] = ThemeAttrs.CHECKED_STATE
                states[2] = ThemeAttrs.EMPTY_STATE
            } else {
                colors = intArrayOf(
                    ThemeAttrs.disabledThemeColor(context, R.attr.colorSwitchThumbNormal),
                    ThemeAttrs.themeColor(context, R.attr.colorControlActivated),
                    ThemeAttrs.themeColor(context, R.attr.colorSwitchThumbNormal)
                )
                states[0] = ThemeAttrs.DISABLED_STATE
                states[1] = ThemeAttrs.CHECKED_STATE
                states[2] = ThemeAttrs.EMPTY_STATE
            }
            return ColorStateList(states, colors)
        } else if (resId == R.drawable.abc_btn_default_mtrl_shape) {
            return createButtonTintList(
                context,
                ThemeAttrs.themeColor(context, R.attr.colorButtonNormal)
            )
        } else if (resId == R.drawable.abc_btn_borderless_material) {
            return createButtonTintList(context, 0)
        } else if (resId == R.drawable.abc_btn_colored_material) {
            return createButtonTintList(context, ThemeAttrs.themeColor(context, R.attr.colorAccent))
        } else if (resId == R.drawable.abc_spinner_mtrl_am_alpha || resId == R.drawable.abc_spinner_textfield_background_material) {
            return FingerprintHelper.getColorStateList(context, R.color.abc_tint_spinner)
        }
        if (contains2(hostIpProvider as kotlin.IntArray, resId)) {
            return ThemeAttrs.themeColorStateList(
                context,
                R.attr.colorControlNormal
            )
        } else if (contains2(transferSlots as kotlin.IntArray, resId)) {
            return FingerprintHelper.getColorStateList(context, R.color.abc_tint_default)
        } else if (contains2(serverSocket as kotlin.IntArray, resId)) {
            return FingerprintHelper.getColorStateList(context, R.color.abc_tint_btn_checkable)
        } else if (resId == R.drawable.abc_seekbar_thumb_material) {
            return FingerprintHelper.getColorStateList(context, R.color.abc_tint_seek_thumb)
        }
        return null
    }

    companion object {
        @JvmStatic
        fun contains2(ids: IntArray, id: Int): Boolean {
            val length = ids.size
            for (index in 0 until length) {
                if (ids[index] == id) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun createButtonTintList(context: Context, baseColor: Int): ColorStateList {
            val colors = IntArray(4)
            val highlight = ThemeAttrs.themeColor(context, R.attr.colorControlHighlight)
            colors[0] = ThemeAttrs.disabledThemeColor(context, R.attr.colorButtonNormal)
            val states = arrayOfNulls<IntArray>(4)
            states[0] = ThemeAttrs.DISABLED_STATE
            states[1] = ThemeAttrs.PRESSED_STATE
            val pressedColor = ColorBlend.compositeColors(highlight, baseColor)
            states[2] = ThemeAttrs.FOCUSED_STATE
            val focusedColor = ColorBlend.compositeColors(highlight, baseColor)
            states[3] = ThemeAttrs.EMPTY_STATE
            colors[1] = pressedColor
            colors[2] = focusedColor
            colors[3] = baseColor
            return ColorStateList(states, colors)
        }

        @JvmStatic
        fun findCurrentPeriod(
            player: PlayerState,
            queue: ConnectionParams<MediaPeriodId>,
            playingPeriod: MediaPeriodId?,
            period: PeriodHolder
        ): MediaPeriodId? {
            var periodUid: Any? = null
            val currentTimeline = player.getCurrentTimeline()
            val currentPeriodIndex = player.getCurrentPeriodIndex()
            if (!currentTimeline.isEmpty()) {
                periodUid = currentTimeline.getUidOfPeriod(currentPeriodIndex)
            }
            var adGroupIndex: Int
            if (!player.isPlayingAd() && !currentTimeline.isEmpty()) {
                adGroupIndex = currentTimeline.getPeriod(currentPeriodIndex, period)
                    .adGroupIndexAfter(BuildVersion.msToUs(player.getCurrentPosition()) - period.positionInWindowUs)
            } else {
                adGroupIndex = -1
            }
            var index = 0
            while (index < queue.size) {
                val periodId = queue.get(index) as MediaPeriodId
                if (matchesPeriod(periodId, periodUid, player.isPlayingAd(),
                        player.getCurrentAdGroupIndex(),
                        player.getCurrentAdIndexInAdGroup(), adGroupIndex)) {
                    return periodId
                }
                index++
            }
            if (queue.isEmpty() && playingPeriod != null
            ) {
                val fallback: MediaPeriodId = playingPeriod
                if (matchesPeriod(fallback, periodUid, player.isPlayingAd(),
                        player.getCurrentAdGroupIndex(),
                        player.getCurrentAdIndexInAdGroup(), adGroupIndex)) {
                    return fallback
                }
            }
            return null
        }

        @JvmStatic
        fun createRatingDrawable(loader: DrawableLoader, context: Context, dimenRes: Int): LayerDrawable {
            val dimensionPixelSize = context.getResources().getDimensionPixelSize(dimenRes)
            val drawable = loader.getDrawable(context, R.drawable.abc_star_black_48dp)
            val drawable2 = loader.getDrawable(context, R.drawable.abc_star_half_black_48dp)
            val starDrawable: BitmapDrawable
            val drawable3: BitmapDrawable
            if (drawable is BitmapDrawable && drawable.intrinsicWidth == dimensionPixelSize && drawable.intrinsicHeight == dimensionPixelSize) {
                starDrawable = drawable
                drawable3 = BitmapDrawable(starDrawable.bitmap)
            } else {
                val createBitmap = Bitmap.createBitmap(
                    dimensionPixelSize,
                    dimensionPixelSize,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(createBitmap)
                drawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize)
                drawable.draw(canvas)
                starDrawable = BitmapDrawable(createBitmap)
                drawable3 = BitmapDrawable(createBitmap)
            }
            drawable3.setTileModeX(Shader.TileMode.REPEAT)
            val bitmapDrawable: BitmapDrawable
            if (drawable2 is BitmapDrawable && drawable2.intrinsicWidth == dimensionPixelSize
                && drawable2.intrinsicHeight == dimensionPixelSize
            ) {
                bitmapDrawable = drawable2
            } else {
                val createBitmap2 =
                    Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888)
                val canvas2 = Canvas(createBitmap2)
                drawable2.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize)
                drawable2.draw(canvas2)
                bitmapDrawable = BitmapDrawable(createBitmap2)
            }
            val layerDrawable = LayerDrawable(arrayOf<Drawable>(starDrawable, bitmapDrawable, drawable3))
            layerDrawable.setId(0, android.R.id.background)
            layerDrawable.setId(1, android.R.id.secondaryProgress)
            layerDrawable.setId(2, android.R.id.progress)
            return layerDrawable
        }

        @JvmStatic
        fun matchesPeriod(
            periodId: MediaPeriodId,
            uid: Any?,
            playingAd: Boolean,
            adGroupIndex: Int,
            adIndexInAdGroup: Int,
            nextAdGroupIndex: Int
        ): Boolean {
            val equals = periodId.periodUid.equals(uid)
            if (equals) {
                return (playingAd && periodId.adGroupIndex == adGroupIndex && periodId.adIndexInAdGroup == adIndexInAdGroup) ||
                    (!playingAd && periodId.adGroupIndex == -1 && periodId.nextAdGroupIndex == nextAdGroupIndex)
            }
            return false
        }

        // Only EPUB and TXT uploads are accepted.
        @JvmStatic
        fun acceptsSequence(name: String): Boolean {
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
            val hostAddress = socket.localAddress?.hostAddress
            if (isIpv4Address(hostAddress)) {
                return hostAddress ?: "127.0.0.1"
            }
            return "127.0.0.1"
        }

        // Strips directory parts and ".." so uploads stay inside the root directory.
        @JvmStatic
        fun sanitizeFileName(name: String): String {
            return name.substringAfterLast('/').substringAfterLast('\\').replace("..", "").trim()
        }

        @JvmStatic
        fun applyTint(drawable: Drawable, color: Int) {
            val mode = TintFilters.DEFAULT_MODE
            drawable.mutate()
                .setColorFilter(TintFilters.colorFilter(color, mode))
        }
    }

    fun handleClient(socket: Socket) {
        var dataServerSocket: ServerSocket? = null
        try {
            val remoteAddress =
                socket.inetAddress?.hostAddress ?: "unknown"
            FtpListener.onClientConnected(remoteAddress)
            socket.soTimeout = 120000
            val bufferedReader = BufferedReader(
                InputStreamReader(
                    socket.getInputStream(),
                    StandardCharsets.UTF_8
                )
            )
            val printWriter = PrintWriter(socket.getOutputStream(), true)
            (this).sendReply(printWriter, 220, "iBylin FTP server ready")
            var isLoggedIn = false
            var hasUser = false
            while ((running as AtomicBoolean).get() && !socket.isClosed) {
                val readLine = bufferedReader.readLine() ?: break
                val split = readLine.split(" ").toTypedArray<String>()
                val upperCase = split[0].uppercase(Locale.US)
                val substringAfter = readLine.substringAfter(" ").trim()
                (this).logMessage("FTP < $readLine")
                when (upperCase) {
                    "CWD" -> (this).sendReply(printWriter, 250, "Directory changed.")
                    "MKD", "RMD", "DELE" -> (this).sendReply(printWriter, 550, "Operation not permitted.")
                    "PWD" -> (this).sendReply(
                        printWriter,
                        257,
                        "\"/\" is current directory."
                    )
                    "FEAT" -> {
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
                        accept.getOutputStream().bufferedWriter(StandardCharsets.UTF_8)
                            .use { outputStream ->
                                for (file in ((rootDir as File).listFiles() ?: arrayOf<File>())
                                    .sortedWith(ItemComparator(19))) {
                                    outputStream.write("${if (file.isDirectory) "drwxr-xr-x" else "-rw-r--r--"} 1 user group ${if (file.isDirectory) 0 else file.length()} Jan 1 00:00 ${file.name}\r\n")
                                }
                                outputStream.flush()
                            }
                        accept.close()
                        (this).sendReply(printWriter, 226, "Transfer complete.")
                    }
                    "NOOP", "OPTS" -> (this).sendReply(printWriter, 200, "OK")
                    "PASS" -> {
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
                            dataServerSocket?.close()
                        } catch (unused: Exception) {
                        }
                        val serverSocket2 = ServerSocket(0).apply {
                            soTimeout = 15000
                            reuseAddress = true
                        }
                        dataServerSocket = serverSocket2
                        val resolveHostAddress = resolveHostAddress(
                            socket,
                            (hostIpProvider as HostIpProvider).invoke() as String?
                        )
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
                        if (!acceptsSequence(sanitizeFileName)) {
                            (this).sendReply(
                                printWriter,
                                553,
                                "Only .epub/.txt files are allowed."
                            )
                            continue
                        }
                        val semaphore = transferSlots as Semaphore
                        if (!semaphore.tryAcquire()) {
                            (this).sendReply(
                                printWriter,
                                452,
                                "Server busy, retry later."
                            )
                            continue
                        }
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
                        val fileTransferId = "ftp-${UUID.randomUUID()}"
                        FtpListener.onUploadStarted(fileTransferId, sanitizeFileName)
                        try {
                            accept2.getInputStream()
                                .use { inputStream ->
                                    FileOutputStream(file2).use { stream ->
                                        val buf = ByteArray(8 * 1024)
                                        var total = 0L
                                        while (true) {
                                            val read = inputStream.read(buf)
                                            if (read <= 0) break
                                            stream.write(buf, 0, read)
                                            total += read.toLong()
                                            FtpListener.onUploadProgress(
                                                total,
                                                fileTransferId,
                                                sanitizeFileName
                                            )
                                        }
                                        stream.flush()
                                    }
                                }
                            (this).sendReply(printWriter, 226, "Transfer complete.")
                            FtpListener.onFileReceived(file2)
                            (this).logMessage("Uploaded: ${file2.absolutePath}")
                        } catch (t: Throwable) {
                            FtpListener.onUploadFinished(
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
                        FtpListener.onUploadFinished(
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
            FtpListener.onError(e)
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

    fun logMessage(message: String) {
        synchronized(WifiShare.lock) {
            WifiShare.appendLog(message)
            WifiShare.notifyListeners()
        }
    }

    fun sendReply(writer: PrintWriter, code: Int, message: String) {
        writer.print("$code $message\r\n")
        writer.flush()
        (this).logMessage("FTP > $code $message")
    }

    @Synchronized
    @Throws(java.io.IOException::class)
    fun start() {
        if ((running as AtomicBoolean).get()) {
            return
        }
        val dir = rootDir as File
        if (!dir.exists()) {
            dir.mkdirs()
        }
        serverSocket = ServerSocket(2121).apply {
            reuseAddress = true
            receiveBufferSize = 1024 * 1024
        }
        (running as AtomicBoolean).set(true)
        val port = (serverSocket as ServerSocket?)?.localPort ?: 2121
        FtpListener.onServerStarted(port)
        val port2 = (serverSocket as ServerSocket?)?.localPort ?: 2121
        (this).logMessage("FTP server started on port $port2")
        (executor as ThreadPoolExecutor).execute(TaskRunnable(this, 2))
    }

    @Synchronized
    fun stop() {
        if (!(running as AtomicBoolean).getAndSet(false)) {
            return
        }
        try {
            (serverSocket as ServerSocket?)?.close()
        } catch (unused: Exception) {
        } finally {
            serverSocket = null
        }
        synchronized(WifiShare.lock) {
            WifiShare.appendLog("FTP 已停止")
            WifiShare.notifyListeners()
        }
        (this).logMessage("FTP server stopped")
    }
}
