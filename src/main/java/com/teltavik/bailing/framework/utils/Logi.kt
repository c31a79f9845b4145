package com.teltavik.bailing.framework.utils

/**
 * Logs which screens and fragments are made, under one tag.
 */
object Logi {
    fun logInfo(msg: String) {
        FFLogUtil.i("Logi", msg)
    }
}
