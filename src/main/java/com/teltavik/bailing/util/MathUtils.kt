/*
 * Formats a double to one decimal digit, e.g. 2.345 gives "2.3".
 */
package com.teltavik.bailing.util

import java.text.DecimalFormat

object MathUtils {

    fun doubleToString(num: Double): String {
        val format = DecimalFormat("0.0")
        return format.format(num)
    }
}
