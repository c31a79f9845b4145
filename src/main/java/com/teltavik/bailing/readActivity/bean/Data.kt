/*
 * Reading settings for one book: auto-subscribe and image display flags.
 */
package com.teltavik.bailing.readActivity.bean

data class Data(
    val autoSub: Boolean,
    val bookId: String,
    val showBookImg: Boolean,
    val showChapterImg: Boolean
)
