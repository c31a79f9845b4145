/*
 * Describes one bookmark: its book, its chapter, that chapter's name, the saved text and its
 * position in the chapter.
 */
package com.teltavik.bailing.model

data class BookmarkBean(
    var bookmarkId: String? = null,
    var bookId: String = "",
    var chapterId: String = "",
    /**
     * 添加的书签时的章节名称
     */
    var chapterName: String? = null,
    /**
     * 本条书签中包含的文本段落
     */
    var content: String? = null,
    /**
     * 书签在章节中的位置
     */
    var location: Int = 0
)
