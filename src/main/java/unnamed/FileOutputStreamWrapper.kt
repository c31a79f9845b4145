/*
 * Forwards writes and flushes to a FileOutputStream but ignores close, so code that closes this
 * stream, such as a use block, leaves the file stream open for further writes.
 */
package unnamed

import java.io.FileOutputStream
import java.io.OutputStream

class FileOutputStreamWrapper(
    @JvmField val stream: FileOutputStream,
) : OutputStream() {
    // Leaves the wrapped stream open; its owner closes it.
    override fun close() {
    }

    override fun flush() {
        stream.flush()
    }

    override fun write(b: Int) {
        stream.write(b)
    }

    override fun write(b: ByteArray) {
        stream.write(b)
    }

    override fun write(bytes: ByteArray, off: Int, len: Int) {
        stream.write(bytes, off, len)
    }
}
