/*
 * Chapter-load listener that reopens the chapter in the page loader only when built with
 * reopenChapter true; failures do nothing.
 */
package com.teltavik.bailing.readActivity

class ChapterStatusListener(
    private val reopenChapter: Boolean,
    private val activity: ReadActivity
) : ReaderHelper.IChapter {
    
    override fun onReady(chapterId: String) {
        if (reopenChapter) {
            activity.mPageLoader!!.openChapter()
        }
    }
    
    override fun onFailed() {
    }
}
