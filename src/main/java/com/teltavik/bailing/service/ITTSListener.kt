/*
 * A callback that receives a speech status together with the book, chapter, current text and
 * offset.
 */
package com.teltavik.bailing.service

interface ITTSListener {
    fun statusChanged(
        status: Int, bookId: String?, bookName: String?, currentText: String?,
        chapterId: String?, offset: Int
    )
}
