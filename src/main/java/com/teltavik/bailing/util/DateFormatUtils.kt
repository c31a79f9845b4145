/*
 * Formats a timestamp with one pattern. A String must parse by that same pattern or a
 * ParseException is thrown, a Long is epoch millis, a Date is used as is, and anything else (null
 * too) means now.
 */
package com.teltavik.bailing.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

object DateFormatUtils {
    @Throws(ParseException::class)
    fun getFormatTime(format: String, timestamp: Any?): String {
        val simpleDateFormat = SimpleDateFormat(format)
        val date = when (timestamp) {
            is String -> simpleDateFormat.parse(timestamp)
            is Long -> Date(timestamp)
            is Date -> timestamp
            else -> Date()
        }
        return simpleDateFormat.format(date)
    }
}
