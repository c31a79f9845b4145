package com.teltavik.bailing.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.teltavik.bailing.framework.utils.PreUtils
import java.util.UUID

/**
 * Identifies this device to the backend. Apps may not read the IMEI, so every id here is the
 * Android id, or a random one kept in the preferences when that is missing.
 */
class PhoneInfoUtils(private val context: Context) {

    val uniqueID: String
        @SuppressLint("HardwareIds")
        get() {
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            if (!androidId.isNullOrEmpty()) return androidId
            var id = PreUtils.getString("UNIQUE_ID", null)
            if (id.isNullOrEmpty()) {
                id = UUID.randomUUID().toString()
                PreUtils.setString("UNIQUE_ID", id)
            }
            return id
        }

    val imei: String get() = uniqueID

    val IMEI: String get() = uniqueID

    companion object {
        /** Counts the app's starts. */
        fun launchesFirst() {
            PreUtils.setInt("LANUCH_TIMES", PreUtils.getInt("LANUCH_TIMES", 0) + 1)
        }
    }
}
