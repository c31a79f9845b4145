/*
 * Formats one byte as two lowercase hex digits, e.g. 10 gives 0a and -1 gives ff.
 */
package com.teltavik.bailing.activity

internal object FileMd5ByteFormatter : (Byte) -> CharSequence {
    override fun invoke(byte: Byte): CharSequence = "%02x".format(byte)
}
