/*
 * Handles a jump to a chapter from the chapter list: it flags a user switch, closes the open
 * chapter when asked, moves the page loader and, if text-to-speech is already reading this book,
 * restarts speech at the new chapter. The flag is cleared one second later on the activity's
 * handler.
 */
package com.teltavik.bailing.readActivity

import com.teltavik.bailing.framework.base.FFApplication

/**
 * 章节跳转监听器
 */
internal class ChapterSkipListener(private val activity: ReadActivity) : (Int, Int) -> Unit {
    override fun invoke(position: Int, isUserChapter: Int) {
        // 标记用户正在切换章节
        activity.isUserSwitchingChapter = true
        
        // Only positive values close the chapter: 1 does, while 0 and -1 leave it open.
        if (isUserChapter != 0 && isUserChapter >= 0) {
            activity.mPageLoader!!.isChapterOpen = false
        }
        
        activity.mPageLoader!!.skipToChapter(position)
        
        // 如果TTS服务正在运行，立即同步到新章节
        val ttsService = FFApplication.textToSpeechService
        // Speech is only redirected when the running service belongs to this same book.
        if (ttsService != null && 
            ttsService.bookId == activity.mBookId && 
            ttsService.running && 
            activity.mChapterList?.get(position) != null) {
            val currentChapter = activity.mChapterList!![position]
            // The final 0 starts speech at the beginning of the chosen chapter.
            ttsService.readBookFromCurrentPage(
                activity.mBookId!!,
                activity.mCollBook!!.name,
                activity.mCollBook!!.coverImgUrl,
                currentChapter.chapterId, 
                0
            )
        }
        
        // 延迟重置标志，确保章节切换完成
        activity.mHandler.postDelayed({
            activity.isUserSwitchingChapter = false
        }, 1000)
    }
}
