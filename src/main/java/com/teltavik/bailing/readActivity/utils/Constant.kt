/*
 * Holds reader-wide constants: an alpha helper for colors, date and time format patterns, key
 * strings, and cache folder paths under the app cache directory.
 */
package com.teltavik.bailing.readActivity.utils

import java.io.File

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

object Constant {
    @JvmStatic
    fun setColorAlpha(color: Int, per: Float): Int {
        // per scales 0..1 onto the top alpha byte and keeps the RGB bits. For example, per 0.5
        // gives 127, so 0xFF112233 becomes 0x7F112233.
        val alpha = (per * 255).toInt()
        return color and 0x00FFFFFF or (alpha shl 24)
    }

    //透明度
    const val dimAmount: Float = 0.0f

    const val FORMAT_TIME: String = "HH:mm"
    const val FORMAT_FILE_DATE: String = "yyyy-MM-dd"
    const val FORMAT_BOOK_DATE: String = "yyyy-MM-dd'T'HH:mm:ss"

    /**
     * This path is built once, when Constant is first loaded, from the application's cache
     * directory. It ends with a separator so that file names can be appended directly.
     */
    @JvmField
    var BOOK_CACHE_PATH: String =
        FileUtils.getCachePath() + File.separator + "book_cache" + File.separator

    @JvmField
    var AUTDIO_CACHE: String = FileUtils.getCachePath() + File.separator + "audios" + File.separator

    const val AUTO_CACHE: String = "AUTO_CACHE"
    const val PageMode: String = "PageMode"
    const val WIFI_CACHE: String = "WIFI_CACHE"

    const val LEFT_NEXT: String = "LEFT_NEXT"
    const val RECENT_READ_UPDATE: String = "RECENT_READ_UPDATE"
}
