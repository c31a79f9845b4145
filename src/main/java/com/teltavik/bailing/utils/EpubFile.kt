/*
 * Parcelable record of an EPUB file's name, path, byte size and modification time, with display
 * formatting for date and size.
 */
package com.teltavik.bailing.utils

import android.os.Parcelable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.parcelize.Parcelize
import androidx.annotation.Keep

@Parcelize
@Keep
data class EpubFile(
    val name: String,
    val path: String,
    val size: Long,
    val lastModified: Long,
    val metadata: EpubFileMetadata? = null
) : Parcelable {

    fun getFormattedDate(): String {
        val date = Date(lastModified)
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        return format.format(date)
    }

    fun getFormattedSize(): String {
        // Picks the largest unit the size reaches; 1536 bytes gives "1.5 KB" and 1,572,864 gives
        // "1.5 MB".
        return when {
            size < 1024 -> "$size B"
            size < 1024 * 1024 -> String.format("%.1f", size / 1024.0) + " KB"
            size < 1024 * 1024 * 1024 -> String.format("%.1f", size / (1024.0 * 1024)) + " MB"
            else -> String.format("%.1f", size / (1024.0 * 1024 * 1024)) + " GB"
        }
    }
}
