/*
 * Validates email and phone strings by matching the whole string against a regex.
 */
package com.teltavik.bailing.util

import java.util.regex.Pattern
import kotlin.text.Regex

object RegexUtils {

    fun checkEmail(email: String?): Boolean {
        if (email == null || "" == email) {
            return false
        }
        val regex =
            "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"
        val p = Pattern.compile(regex)
        val m = p.matcher(email)
        return m.matches()
    }

    fun checkPhone(phoneNumber: String): Boolean {
        // After trimming, the text must be exactly 11 digits beginning with 1, so a 10-digit
        // string fails.
        val regex = "^1\\d{10}$".toRegex()
        return regex.matches(phoneNumber.trim())
    }
}
