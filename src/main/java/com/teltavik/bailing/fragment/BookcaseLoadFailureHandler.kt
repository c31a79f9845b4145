/*
 * Logs a failed bookcase load for one group, using a default text when the response or its message
 * is null. Only if that group is still the fragment's selected tab does it stop the refresh, mark
 * loading complete and swap the loading view for the main content. A null groupId never passes
 * that check, and a late failure for another tab leaves the current view alone.
 */
package com.teltavik.bailing.fragment

import android.view.View
import com.teltavik.bailing.model.BookCaseResponse

internal class BookcaseLoadFailureHandler(
    private val groupId: String?,
    private val fragment: CollectFragment,
    private val page: Int
) : (BookCaseResponse?) -> Unit {
    override fun invoke(response: BookCaseResponse?) {
        println("DEBUG: CollectFragment updateUserBookcase - 图书数据加载失败，分组ID: $groupId, 错误: ${response?.message ?: "未知错误"}")

        // 检查当前tab是否还是请求时的tab（防止竞态条件）
        if (groupId != null && groupId == fragment.selectTab) {
            // 停止刷新并显示主内容
            fragment.refreshView.stopRefresh()
            fragment.refreshView.setLoadComplete(true)

            fragment.loadingContainer.visibility = View.GONE
            fragment.mainContent.visibility = View.VISIBLE
        }
    }

    // 若该分组仍是当前选中的tab，则重新加载该页
    private fun reloadIfTabSelected(groupId: String?, fragment: CollectFragment, page: Int) {
        if (groupId == fragment.selectTab) {
            fragment.updateUserBookcase(groupId, page)
        }
    }
}
