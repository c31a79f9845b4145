package com.teltavik.bailing.utils

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * What the scan reads from an EPUB's package document (OPF); version is the EPUB version label.
 */
@Parcelize
@Keep
data class EpubFileMetadata(
    val title: String,
    val author: String? = null,
    val coverImagePath: String? = null,
    val description: String? = null,
    val version: String? = null
) : Parcelable
