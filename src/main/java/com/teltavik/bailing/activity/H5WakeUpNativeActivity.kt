/*
 * Routes an incoming deep link. A link with the expected prefix plus both bookId and chapterId
 * records reading history and opens ReadActivity, one with only bookId opens BookDetailsActivity,
 * and anything else falls back to Welcome. Each branch forwards the received intent and finishes.
 */
package com.teltavik.bailing.activity

import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.readActivity.HistoryHelper
import com.teltavik.bailing.readActivity.ReadActivity
import com.teltavik.bailing.suggest.data.Book

class H5WakeUpNativeActivity: BaseActivity() {
    override fun getContentViewId()= 0
    override fun findView() {}
    override fun setListener() {}
    override fun afterCreate() {
        wakeUpApp()
    }

    private fun wakeUpApp(){
        val uri = intent.data
        i("uri --------------  >>>$uri")
        // A missing uri becomes the text "null", which fails the prefix check and reaches Welcome.
        if (uri.toString().startsWith("bailing://app.example")){
            val bookId = uri?.getQueryParameter("bookId")
            val chapterId = uri?.getQueryParameter("chapterId")
            i("bookId  ----->>> $bookId;  chapterId  ----->>> $chapterId")
            if (bookId!=null && bookId.isNotEmpty() && chapterId!=null && chapterId.isNotEmpty()){
                // For ?bookId=12&chapterId=3 this saves history for book 12, chapter 3 at position
                // 0; a non-numeric id throws NumberFormatException.
                HistoryHelper.setHistory(bookId.toLong(),chapterId.toInt(),0,System.currentTimeMillis())
                // The received intent is reused, so its data URI travels on to the next screen.
                intent.setClass(this, ReadActivity::class.java)
                val book = Book()
                book.bookId = bookId
                intent.putExtra("extra_coll_book", book)
                startActivity(intent)
                finish()
                return
            }else if (bookId!=null && bookId.isNotEmpty()){
                intent.setClass(this, BookDetailsActivity::class.java)
                intent.putExtra("bookId",bookId)
                startActivity(intent)
                finish()
                return
            }
        }
        intent.setClass(this, Welcome::class.java)
        startActivity(intent)
        finish()
    }

}
