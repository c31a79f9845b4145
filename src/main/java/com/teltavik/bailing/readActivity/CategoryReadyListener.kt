/*
 * Passes the loaded chapter list on to ReadActivity.categoryReady; a failed load does nothing.
 */
package com.teltavik.bailing.readActivity

import com.teltavik.bailing.readActivity.view.TxtChapter

class CategoryReadyListener(
    private val activity: ReadActivity
) : ReaderHelper.ICategory {
    
    override fun onReady(data: ArrayList<TxtChapter>) {
        activity.categoryReady(data)
    }
    
    override fun onFailed() {
    }
}
