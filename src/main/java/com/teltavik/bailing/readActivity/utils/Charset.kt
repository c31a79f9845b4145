package com.teltavik.bailing.readActivity.utils

/**
 * Text encodings that FileUtils.getCharset tells apart.
 */
enum class Charset(val charsetName: String) {
    UTF8("UTF-8"),
    GBK("GBK")
}
