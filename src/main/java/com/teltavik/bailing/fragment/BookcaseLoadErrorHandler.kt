/*
 * Failure callback for a bookcase page load. It logs the error and, one second later on the main
 * thread, requests the same group and page again.
 */
package com.teltavik.bailing.fragment

import android.os.Handler
import android.os.Looper
import com.teltavik.bailing.model.BookCaseResponse

internal class BookcaseLoadErrorHandler(private val groupId: String?, private val collectFragment: CollectFragment, private val page: Int) : Function1<BookCaseResponse?, Unit> {
    override fun invoke(it: BookCaseResponse?) {
                println("DEBUG: CollectFragment updateUserBookcaseWithOrder - 图书数据加载失败，分组ID: $groupId, 错误: ${it?.message ?: "未知错误"}")
                // 添加延迟重试机制
                Handler(Looper.getMainLooper()).postDelayed({
                    // A retry happens only if this group is still the selected tab, so a failure
                    // on a tab the user has left does not trigger a reload.
                    if (groupId == collectFragment.selectTab) {
                        collectFragment.updateUserBookcaseWithOrder(groupId, page)
                    }
                }, 1000) // 1秒后重试
    }
}
