/*
 * Bundles several codec, digest, event and session interfaces in one class, with kind choosing the
 * behaviour of createDigest and handleEvent. Codec count and info come straight from the platform
 * MediaCodecList, while most other overrides do nothing or return fixed values. The companion
 * keeps a shared instance slot and validateAll, which checks every controller before combining
 * their futures.
 */
package unnamed

import android.media.MediaCodecInfo
import android.media.MediaCodecList
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.t
import java.io.Serializable
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class CodecHelper(@JvmField val kind: Int) : MediaCodecListSource, DigestKeyUpdater, InstanceFactory,
    EventCallback, ParserStateListener, Releasable, SessionFactory {

    /**
     * Ignores both arguments and always yields kind 4, so createDigest builds a SHA-256 holder.
     */
    constructor(host: Host?, fragment: t?) :
    this(4) {

    }

    override fun getCodecCount(): Int {
        return MediaCodecList.getCodecCount()
    }

    override fun getCodecInfo(index: Int): MediaCodecInfo {
        return MediaCodecList.getCodecInfoAt(index)
    }

    fun getInstance(context: AppCompatActivity): DatabaseFactory {
        // The second null check inside the lock stops two threads from each building a
        // DatabaseFactory; the application context is passed rather than the activity.
        return DatabaseFactory.instance ?: synchronized(DatabaseFactory::class.java) {
            DatabaseFactory.instance ?: DatabaseFactory(
                context.applicationContext,
                1
            ).also { DatabaseFactory.instance = it }
        }
    }

    companion object {
        @JvmField
        var instance: CodecHelper? = null

        @JvmStatic
        fun validateAll(controllers: ControllerState): ResultFuture {
            // The first controller with a null uri returns an already-failed future, so allOf runs
            // only when every uri is set.
            val iterator = controllers.listIterator(0)
            while (iterator.hasNext()) {
                if ((iterator.next() as ControllerInfo).uri == null) {
                    val exc = UnsupportedOperationException()
                    val future = CompletableResultImpl()
                    future.completeExceptionally(exc)
                    return future
                }
            }
            return FutureUtils.allOf(controllers)
        }
    }

    override fun updateDigest(data: ByteArray?, name: Any?, digest: MessageDigest?) {}

    override fun release() {}

    override fun isSecureDecoder(name: String?, caps: MediaCodecInfo.CodecCapabilities?): Boolean {
        return false
    }

    override fun createSession(width: Int, height: Int): Session {
        return DefaultSession()
    }

    override fun handleEvent(type: Int, error: Serializable?) {
        // Kind 18 ignores all events; for other kinds only types 6, 7 and 8 get past these checks.
        if (kind == 18) return
        if (type != 6 && type != 7) {
            if (type != 8) return
        }
        // Events 6, 7 and 8 carry a Throwable
        val throwable = error as Throwable?
    }

    private fun onEvent(type: Int, error: Serializable?) {}

    override fun setListener(l: ParserState?) {}

    override fun createDigest(): Any {
        return if (kind == 6) {
            DefaultHolder()
        } else {
            try {
                DigestHolder(MessageDigest.getInstance("SHA-256"))
            } catch (e: NoSuchAlgorithmException) {
                throw RuntimeException(e)
            }
        }
    }

    override fun usesSoftwareDecoder(): Boolean {
        return false
    }

    override fun supportsSecureAvc(
        codecPrefix: String?,
        mimeType: String?,
        mediaProfile: MediaCodecInfo.CodecCapabilities?
    ): Boolean {
        // True only for the exact pair secure-playback and video/avc; null arguments give false.
        return "secure-playback" == codecPrefix && "video/avc" == mimeType
    }
}
