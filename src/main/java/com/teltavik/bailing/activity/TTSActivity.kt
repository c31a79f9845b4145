package com.teltavik.bailing.activity

import android.net.Uri

// 扩展函数：验证URL
private fun String.isValidUrl(): Boolean {
    // Any exception from Uri.parse is reported as false rather than thrown.
    return try {
        Uri.parse(this)
        true
    } catch (e: Exception) {
        false
    }
}
