/*
 * Holds shared text helpers for the reader: blank checks, a URL shape check, timestamp formatting,
 * app-string lookup through the YtApplication instance, and compact count labels whose unit
 * depends on the language saved under CHANGE_LANGUAGE.
 */
package com.teltavik.bailing.readActivity.utils

import com.teltavik.bailing.config.YtApplication
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.util.MathUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmStatic

object StringUtils {
    fun String.isValidUrl(): Boolean {
        // Matches only http or https, dotted host labels ending in a 2 to 6 letter suffix, an
        // optional port of up to five digits and any path; a bare IP host fails because the last
        // label must be letters.
        val regex = Regex("^(https?)://([a-zA-Z0-9\\-]+\\.)+[a-zA-Z]{2,6}(:[0-9]{1,5})?(/.*)?$")
        return regex.matches(this)
    }

    @JvmStatic
    fun isEmpty(value: String?): Boolean {
        return if (value != null) {
            // Trims every char at or below ' ', so a value made only of spaces, tabs or line
            // breaks counts as empty.
            val v = value.trim { it <= ' ' }
            v.isEmpty()
        } else true
    }

    /** 按指定格式格式化毫秒时间戳 */
    @JvmStatic
    fun dateConvert(time: Long, pattern: String): String {
        val date = Date(time)
        // Builds a new formatter on each call, using the default locale and the default time zone.
        val format = SimpleDateFormat(pattern, Locale.getDefault())
        return format.format(date)
    }

    fun getString(id: Int): String {
        return YtApplication.instance.getString(id)
    }

    fun getString(id: Int,vararg formatArgs:Any?): String {
        return YtApplication.instance.getString(id,*formatArgs)
    }


    fun wordCount(count: Int?): String {
        // True when the saved language is English; the device language is used when nothing is
        // saved.
        val b: Boolean =
            PreUtils.getString(
                "CHANGE_LANGUAGE",
                Locale.getDefault().language
            ) ==
                    Locale.ENGLISH.language
        return if (count != null && b) {
            // English labels: above one million shows millions plus M, above one thousand shows
            // thousands plus K, so 2500 becomes doubleToString(2.5) plus K.
            if (count > 1000000) {
                return MathUtils.doubleToString(count / 1000.0 / 1000.0) + "M"
            }
            return if (count > 1000) {
                MathUtils.doubleToString(count / 1000.0) + "K"
            } else {
                count.toString()
            }
        } else if (count != null && count > 10000) {
            MathUtils.doubleToString(count / 10000.0) + "万"
        } else if (count != null) {
            count.toString()
        } else {
            ""
        }
    }

}
