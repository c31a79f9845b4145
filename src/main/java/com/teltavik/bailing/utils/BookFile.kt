package com.teltavik.bailing.utils

import unnamed.BookType

/**
 * One book file found by a scan, EPUB or TXT.
 */
data class BookFile(
    val name: String,
    val path: String,
    val size: Long,
    val lastModified: Long,
    val type: BookType,
    val metadata: BookMetadata? = null
) {
    val format: BookType get() = type

    /** The metadata title when it has one, else the file name without its extension. */
    val displayName: String get() = metadata?.title?.takeIf { it.isNotBlank() } ?: name.substringBeforeLast(".")

    val authorInfo: String get() = metadata?.author?.takeIf { it.isNotBlank() } ?: "未知作者"
}
