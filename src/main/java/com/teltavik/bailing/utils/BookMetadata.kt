/*
 * Parcelable book details where only the title is required and every other field defaults to null.
 */
package com.teltavik.bailing.utils

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import androidx.annotation.Keep

@Parcelize @Keep data class BookMetadata(
    val title: String,
    val author: String? = null,
    val coverImagePath: String? = null,
    val description: String? = null,
    val version: String? = null
) : Parcelable
