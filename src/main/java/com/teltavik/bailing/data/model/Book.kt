package com.teltavik.bailing.data.model

/**
 * A book of the local library as the search and the category editor show it; filePath is the file
 * on the device and category the user's category for it.
 */
data class Book(
    val id: String,
    val title: String,
    val author: String? = null,
    val category: String? = null,
    val coverUrl: String? = null,
    val coverImagePath: String? = null,
    val filePath: String,
    val description: String? = null,
    val fileSize: Long = 0L,
    val lastModified: Long = 0L,
    val sourceFormat: String = "EPUB"
)
