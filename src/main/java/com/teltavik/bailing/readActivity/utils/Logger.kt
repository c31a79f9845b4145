package com.teltavik.bailing.readActivity.utils

import android.util.Log

/**
 * The reader's log helper.
 */
object Logger {
    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
