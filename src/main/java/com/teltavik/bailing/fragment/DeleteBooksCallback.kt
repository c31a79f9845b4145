package com.teltavik.bailing.fragment

import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.widget.AppleStyleBottomSheet

internal class DeleteBooksCallback(
    private val bookcaseIds: List<String>,
    private val bookOptionsDialog: AppleStyleBottomSheet?,
    private val fragment: CollectFragment
) : FFNetWorkCallBack<String>() {
    override fun onSuccess(response: String) {
        println("DEBUG: CollectFragment - 批量删除图书成功，删除数量: ${bookcaseIds.size}")
        println("DEBUG: CollectFragment - 服务器响应: $response")
        // The dialog may be null. The sheet closes and the list is refreshed while the selection
        // still names the deleted books; edit mode ends after that.
        bookOptionsDialog?.dismiss()
        fragment.refreshFromBookDeletion()
        fragment.exitEditMode()
    }

    override fun onFail(response: String?): Boolean {
        println("DEBUG: CollectFragment - 批量删除失败: $response")
        // Nothing is dismissed on failure, so the sheet stays open and edit mode is kept.
        return false
    }
}
