package unnamed

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.graphics.Path
import android.media.MediaCodec
import android.media.MediaCrypto
import android.media.MediaFormat
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.os.Trace
import android.view.Surface
import java.io.File
import java.io.IOException
import java.io.InputStream

/**
 * One object serves several factory roles. kind picks the loader in createLoader, and the
 * schemaName constructor always uses 6.
 */
class CodecFactory(
    val kind: Int
) : ParserFactory, DecoderFactory, ExtractorsFactory, MediaSourceFactory, RendererFactory, ExtrasKey {

    constructor(
        context: Context?,
        kind: Int
    ) : this(kind)

    constructor(
        context: Context,
        schemaName: String?,
        callback: DatabaseCallback,
    ) : this(kind = 6)

    @Throws(IOException::class)
    override fun createAdapter(z: FtpServer): CodecSession {
        // Declared outside the try so a codec that was created but failed to configure or start
        // can still be released.
        var codec: MediaCodec? = null
        try {
            codec = createCodec(z)
            Trace.beginSection("configureCodec")
            val surface = z.surface as Surface?
            // 8 configures the codec for a detached surface (API 35 and up).
            val flags = if (surface == null && (z.codecInfo as CodecInfo).flagEnabled && BuildInfo.sdkInt >= 35) {
                8
            } else {
                0
            }
            codec.configure(
                z.format as MediaFormat?,
                surface,
                z.crypto as MediaCrypto?,
                flags,
            )
            Trace.endSection()
            Trace.beginSection("startCodec")
            codec.start()
            Trace.endSection()
            // From here the returned adapter owns the started codec.
            return CodecAdapter(
                codec = codec,
                repository = z.repository as BookRepository?,
            )
        } catch (e: IOException) {
            // codec is still null if createCodec threw, so there is nothing to release. Either way
            // the original exception is rethrown.
            codec?.release()
            throw e
        } catch (e: RuntimeException) {
            codec?.release()
            throw e
        }
    }

    /**
     * No format is supported, so createSubtitleDecoder below always throws.
     */
    override fun supportsFormat(format: MediaFormatInfo): Boolean {
        return false
    }

    override fun getContentLength(spec: DataSpec): Long = -1L

    override fun createSubtitleDecoder(format: MediaFormatInfo): SubtitleDecoder {
        throw IllegalStateException("This SubtitleParser.Factory doesn't support any formats.")
    }

    /**
     * -9223372036854775807 is Long.MIN_VALUE + 1.
     */
    override fun createParserState(): ParserState = TimestampSource(-9223372036854775807L)

    override fun getSupportType(format: MediaFormatInfo): Int = 1

    /**
     * The offset is ignored.
     */
    override fun setTimeOffset(offsetUs: Long) = Unit

    /**
     * Kinds 2, 3 and 4 resolve a Uri to an AssetFileDescriptor, a ParcelFileDescriptor or an
     * InputStream, with loader kind 0. Kind 15 resolves a SourceType with loader kind 1. Every
     * other kind, including 6, gets DefaultLoader.
     */
    override fun createLoader(pool: ChannelWorkerPool): LoaderFactory {
        return when (kind) {
            2 -> StreamLoader(
                source = pool.resolve(
                    Uri::class.java,
                    AssetFileDescriptor::class.java,
                ),
                kind = 0,
            )

            3 -> StreamLoader(
                source = pool.resolve(
                    Uri::class.java,
                    ParcelFileDescriptor::class.java,
                ),
                kind = 0,
            )

            4 -> StreamLoader(
                source = pool.resolve(
                    Uri::class.java,
                    InputStream::class.java,
                ),
                kind = 0,
            )

            15 -> StreamLoader(
                source = pool.resolve(
                    SourceType::class.java,
                    InputStream::class.java,
                ),
                kind = 1,
            )

            else -> DefaultLoader(
                source = pool.resolve(
                    SourceType::class.java,
                    InputStream::class.java,
                ),
            )
        }
    }

    fun acceptsSequence(sequence: CharSequence): Boolean = false

    companion object {
        var instance: CodecFactory? = null

        fun dispatch(vararg args: Any?) {
            for (logger in LogRegistry.loggers) {
                dispatch(*args)
            }
        }

        /**
         * Creates the codec by its exact name from codecInfo. If creation throws, no codec exists
         * yet.
         */
        @Throws(IOException::class)
        fun createCodec(z: FtpServer): MediaCodec {
            val codecName = (z.codecInfo as CodecInfo).name
            Trace.beginSection("createCodec:$codecName")
            val codec = MediaCodec.createByCodecName(codecName)
            Trace.endSection()
            return codec
        }

        fun dispatchInfo(vararg args: Any?) {
            for (logger in LogRegistry.loggers) {
                dispatchInfo(*args)
            }
        }

        fun dispatchClose() {
            for (logger in LogRegistry.loggers) {
                dispatchClose()
            }
        }

        fun dispatchWarn(vararg args: Any?) {
            for (logger in LogRegistry.loggers) {
                dispatchWarn(*args)
            }
        }

        fun dispatchError(vararg args: Any?) {
            for (logger in LogRegistry.loggers) {
                dispatchError(*args)
            }
        }

        /**
         * Builds a single straight segment. For example, (0, 0) to (10, 0) is a 10-unit horizontal
         * line.
         */
        fun createLinePath(x1: Float, y1: Float, x2: Float, y2: Float): Path {
            return Path().apply {
                moveTo(x1, y1)
                lineTo(x2, y2)
            }
        }

        fun dispatchTrace(vararg args: Any?) {
            for (logger in LogRegistry.loggers) {
                dispatchTrace(*args)
            }
        }

        /**
         * All WifiShare changes below are made under WifiShare.lock and end with notifyListeners,
         * so listeners never see a half-applied update.
         */
        fun logFtpClientConnected(clientIp: String) {
            synchronized(WifiShare.lock) {
                WifiShare.appendLog("FTP 客户端连接：$clientIp")
                WifiShare.notifyListeners()
            }
        }

        fun logHttpClientConnected(clientIp: String) {
            synchronized(WifiShare.lock) {
                WifiShare.appendLog("HTTP 客户端连接：$clientIp")
                WifiShare.notifyListeners()
            }
        }

        fun logFtpClientDisconnected(error: Exception) {
            synchronized(WifiShare.lock) {
                // A null message leaves only the base text. "Broken pipe" gives "...unexpectedly:
                // Broken pipe".
                WifiShare.appendLog("FTP client disconnected unexpectedly${error.message?.let { ": $it" }.orEmpty()}")
                WifiShare.notifyListeners()
            }
        }

        fun logHttpClientDisconnected(error: Exception) {
            synchronized(WifiShare.lock) {
                WifiShare.appendLog("HTTP client disconnected unexpectedly${error.message?.let { ": $it" }.orEmpty()}")
                WifiShare.notifyListeners()
            }
        }

        fun logFileReceived(file: File) {
            synchronized(WifiShare.lock) {
                WifiShare.port = WifiShare.port + 1
                WifiShare.appendLog("接收文件：${file.name}")
                WifiShare.notifyListeners()
            }
        }

        fun logFileSaved(file: File) {
            synchronized(WifiShare.lock) {
                WifiShare.port = WifiShare.port + 1
                WifiShare.appendLog("接收文件：${file.name}")
                WifiShare.notifyListeners()
            }
        }

        fun logFtpStarted(port: Int) {
            synchronized(WifiShare.lock) {
                // running is set before the listeners are notified, so they see the started state.
                WifiShare.running = true
                WifiShare.appendLog("FTP 已启动（端口 $port）")
                WifiShare.notifyListeners()
            }
        }

        fun logHttpStarted(port: Int) {
            synchronized(WifiShare.lock) {
                WifiShare.running = true
                WifiShare.appendLog("HTTP 已启动（端口 $port）")
                WifiShare.notifyListeners()
            }
        }

        fun endTransfer(transferId: String, fileName: String, success: Boolean) {
            synchronized(WifiShare.lock) {
                // Clamped at 0, so an end without a matching start cannot push the count negative.
                // For example, 3 becomes 2 and 0 stays 0.
                WifiShare.connectionCount.getAndUpdate { current -> (current - 1).coerceAtLeast(0) }
                WifiShare.removeTransfer(transferId)
                WifiShare.appendLog(if (success) "传输完成：$fileName" else "传输失败：$fileName")
                WifiShare.notifyListeners()
            }
        }

        fun endTransferRecord(transferId: String, fileName: String, success: Boolean) {
            synchronized(WifiShare.lock) {
                WifiShare.connectionCount.getAndUpdate { current -> (current - 1).coerceAtLeast(0) }
                WifiShare.removeTransfer(transferId)
                WifiShare.appendLog(if (success) "传输完成：$fileName" else "传输失败：$fileName")
                WifiShare.notifyListeners()
            }
        }

        fun logTransferBytes(bytes: Long, transferId: String, fileName: String) {
            synchronized(WifiShare.lock) {
                // Updates that carry only a byte count pass -1 as the total.
                WifiShare.updateTransfer(transferId, fileName, bytes, -1L)
                val now = SystemClock.elapsedRealtime()
                // The transfer state is recorded on every call, but listeners are notified only
                // when at least 80 ms have passed since lastStatusTime. For example, with a last
                // status at 1000, a call at 1050 stays silent and a call at 1080 notifies.
                // lastStatusTime is not changed here.
                if (now - WifiShare.lastStatusTime >= 80L) {
                    WifiShare.notifyListeners()
                }
            }
        }

        fun logTransferProgress(transferId: String, fileName: String, transferred: Long, total: Long) {
            synchronized(WifiShare.lock) {
                WifiShare.updateTransfer(transferId, fileName, transferred, total)
                val now = SystemClock.elapsedRealtime()
                if (now - WifiShare.lastStatusTime >= 80L) {
                    WifiShare.notifyListeners()
                }
            }
        }

        fun logTransferStart(transferId: String, fileName: String) {
            synchronized(WifiShare.lock) {
                // Paired with the clamped decrement in endTransfer.
                WifiShare.connectionCount.incrementAndGet()
                WifiShare.addTransfer(-1L, transferId, fileName)
                WifiShare.appendLog("开始接收：$fileName")
                WifiShare.notifyListeners()
            }
        }
    }
}
