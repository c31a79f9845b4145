/*
 * Computes the MD5 digest of the file at path by reading it in 8192-byte chunks. Returns it as a
 * lowercase hex string, or null if the file is missing or any exception occurs.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

/** 计算文件的MD5哈希值 */
class FileMd5Computer(private val path: String) : suspend (CoroutineScope) -> String? {
    override suspend fun invoke(scope: CoroutineScope): String? {
    return try {
        val file = File(path)

        if (!file.exists()) {
            return null
        }

        val md = MessageDigest.getInstance("MD5")

        FileInputStream(file).use { fis ->
            val buffer = ByteArray(8192)
            var bytesRead: Int

            // read returns -1 at end of stream, which ends the loop.
            while (fis.read(buffer).also { bytesRead = it } > 0) {
                md.update(buffer, 0, bytesRead)
            }
        }

        val digest = md.digest()

        // 转换为16进制字符串
        digest.joinToString("") { byte ->
            "%02x".format(byte)
        }
    } catch (e: Exception) {
        null
    }
    }
}
