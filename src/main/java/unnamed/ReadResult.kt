/*
 * Pairs a raw byte array with a crc32 value held as a Long.
 */
package unnamed

data class ReadResult(
    val raw: ByteArray,
    val crc32: Long
)
