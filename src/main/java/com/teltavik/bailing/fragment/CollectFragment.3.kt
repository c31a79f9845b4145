package com.teltavik.bailing.fragment

import android.app.Dialog
import androidx.recyclerview.widget.RecyclerView
import com.teltavik.bailing.R
import com.teltavik.bailing.config.BaseFragment
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.framework.base.FFBaseActivity
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.framework.refresh.XRefreshView
import com.teltavik.bailing.framework.widget.MyDialog
import com.teltavik.bailing.model.BookCaseDataBean
import com.teltavik.bailing.model.ScreenResponse
import com.teltavik.bailing.widget.AppleStyleBottomSheet

class CollectFragment : BaseFragment() {

    lateinit var recyclerView: RecyclerView
    lateinit var refreshView: XRefreshView

    lateinit var adapter: CollectAdapter

    private var page = 0
    private var isEditMode = false
    private var bottomSheetDialog: AppleStyleBottomSheet? = null
    private var currentActiveDialog: AppleStyleBottomSheet? = null  // 跟踪当前活动的底部菜单
    private var editingBookId: String? = null

    private var isManualSortMode = false  // 标记是否是手动排序模式
    var isReturningFromBackground = false  // 标记是否从后台重新查看应用

    private var screenResponse = ScreenResponse()

    //上传功能代码开始
    private var lastUploadTime = 0L  // 记录最后一次上传的时间
    private var lastReadTime = 0L  // 记录最后一次阅读的时间
    private var lastUserAction: String? = null  // 记录最后的用户操作类型
    private var lastActionTime = 0L  // 记录最后的操作时间
    private val USER_ACTION_TIMEOUT = 30000L  // 操作超时时间（30秒）
    internal var isJustUploadedBook = false  // 标记是否刚上传了书籍
    internal var isJustDeletedBook = false  // 标记是否刚删除了书籍
    //上传功能代码结束

    //多选功能代码开始
    private var isMultiSelectMode = false  // 标记是否是多选模式
    private var selectedBookcaseIds = mutableSetOf<String>()  // 选中的书籍ID集合
    //多选功能代码结束

    private var selectTab="";
    private val openedBooks = mutableSetOf<String>() // 记录真正被打开过的书籍ID
    
    // 缓存相关变量
    private companion object {
        // 缓存用户书架数据
        private val userBookcaseCache = mutableMapOf<String, MutableList<BookCaseDataBean>>()
    }
    


    fun refreshBooks(groupId: String) {
        // Paging restarts at 0 for the new group before the group is switched and the sort type is
        // set.
        page = 0

        // 刷新前先切换分组
        switchGroup(groupId)
        
        // 本地控制排序：手动排序且非智能排序时由 setSmartSortType 跳过
        setSmartSortType()
        
        // 智能排序模式下，确保下拉刷新功能被启用
        if (screenResponse.sortType == "4") {
            refreshView.setPullRefreshEnable(true)
            println("DEBUG: CollectFragment - refreshBooks：智能排序模式，确保下拉刷新功能启用")
        }
        
        // 直接更新数据
        updateUserBookcase(groupId, page)
    }

    private fun setSmartSortType() {
        // Manual sort with a non-smart type leaves the user's sortType untouched; every other case
        // overwrites it with "4".
        if (isManualSortMode && screenResponse.sortType != "4") {
            println("DEBUG: CollectFragment - 手动排序模式且非智能排序，跳过智能排序")
            return
        }

        // 获取排序状态
        val currentTime = System.currentTimeMillis()
        // Example: an upload recorded at 1000 ms and checked at 21000 ms gives 20000, inside the
        // 30000 ms window.
        val timeSinceUpload = currentTime - lastUploadTime
        val timeSinceRead = currentTime - lastReadTime
        
        // 发参数4给后端，让后端智能处理排序
        screenResponse.sortType = "4"

        
        // 日志记录排序状态（用于调试）
        when {
            // A read wins over an upload. A zero lastReadTime means no read is recorded.
            // recordUserAction zeroes the other timestamp, so at most one of the two is non-zero.
            lastReadTime > 0 && timeSinceRead < USER_ACTION_TIMEOUT -> {
                // 最近阅读了书籍，使用智能排序让后端处理
                println("DEBUG: CollectFragment - 智能排序：最近阅读了书籍（${timeSinceRead}ms前），使用智能排序让后端处理")
            }
            // There is no zero guard here: with lastUploadTime at 0 the difference is the whole
            // epoch time, far above 30000, so control falls to the default branch.
            timeSinceUpload < USER_ACTION_TIMEOUT -> {
                // 最近上传了新书，使用智能排序让后端处理
                println("DEBUG: CollectFragment - 智能排序：最近上传了新书（${timeSinceUpload}ms前），使用智能排序让后端处理")
            }
            else -> {
                // 默认使用智能排序，让后端智能判断
                println("DEBUG: CollectFragment - 智能排序：默认使用智能排序（参数4），让后端智能判断")
            }
        }
    }
    
    // 记录用户操作
    fun recordUserAction(actionType: String) {
        val currentTime = System.currentTimeMillis()
        
        // Any other action type only updates lastUserAction and lastActionTime.
        if (actionType == "upload") {
            lastUploadTime = currentTime
            // 上传时清除阅读时间，避免冲突
            lastReadTime = 0L
            println("DEBUG: CollectFragment - 记录上传操作，时间: $currentTime，清除阅读时间")
        } else if (actionType == "read") {
            lastReadTime = currentTime
            // 阅读时清除上传时间，避免冲突
            lastUploadTime = 0L
            println("DEBUG: CollectFragment - 记录阅读操作，时间: $currentTime，清除上传时间")
        }
        
        lastUserAction = actionType
        lastActionTime = currentTime
        
        // 在非手动排序模式下，如果检测到阅读操作，输出日志
        if (!isManualSortMode && actionType == "read") {
            println("DEBUG: CollectFragment - 非手动排序模式下检测到阅读操作，触发智能排序")
        }
    }

    fun recordBookOpened(bookId: String) {
        openedBooks.add(bookId)
        println("DEBUG: CollectFragment - 记录书籍被打开过，bookId: $bookId")
    }

    fun refreshFromFilePicker(param: String?) {
        if (param == "book_uploaded") {
            println("DEBUG: CollectFragment - 检测到图书上传，平滑刷新书架")
            // 平滑刷新书架，智能排序让后端处理
            recordUserAction("upload")
            // 设置标记，表示刚上传了书籍
            isJustUploadedBook = true
            println("DEBUG: CollectFragment - 设置 isJustUploadedBook 为 true")
            // selectTab is passed as the group id to reload.
            smoothRefreshAfterUpload(selectTab)
        } else {
            if(isReturningFromBackground){
                // 强制回到顶部，防止任何滚动位置恢复
                // 确保RecyclerView回到最顶部，不恢复之前的滚动位置
                recyclerView.scrollToPosition(0)
                println("DEBUG: CollectFragment refreshFromFilePicker - 应用重启，直接显示第一行")
            }else{
                println("DEBUG: CollectFragment - 没有上传图书，只恢复滚动位置")
                // 仅刷新：恢复之前保存的滚动位置
                restoreScrollPosition()
            }
        }
    }

    fun smoothRefreshAfterUpload(groupId: String) {
        page = 0
        
        // 记录当前排序类型
        val currentSortType = screenResponse.sortType
        println("DEBUG: CollectFragment - smoothRefreshAfterUpload：保存当前排序类型: $currentSortType")
        
        // 非手动排序模式下，使用智能排序让后端处理
        if (!isManualSortMode) {
            setSmartSortType()
            println("DEBUG: CollectFragment - smoothRefreshAfterUpload：非手动排序模式，设置智能排序策略")
        } else {
            // 手动排序模式下，保持用户设置的排序类型
            println("DEBUG: CollectFragment - smoothRefreshAfterUpload：手动排序模式，保持当前排序类型: $currentSortType")
        }
        
        // 临时禁用下拉刷新功能，避免自动触发
        refreshView.setPullRefreshEnable(false)
        
        // 禁用下拉时的自动回弹效果
        refreshView.setMoveHeadWhenDisablePullRefresh(false)
        println("DEBUG: CollectFragment - smoothRefreshAfterUpload：临时禁用下拉刷新和下拉效果，避免自动触发")
        
        // 直接更新数据
        updateUserBookcaseWithOrder(groupId, page)
        
        // 延迟重新启用下拉刷新功能和下拉效果
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            if (screenResponse.sortType == "4") {
                // 智能排序模式，重新启用下拉刷新功能
                refreshView.setPullRefreshEnable(true)
                refreshView.setPullLoadEnable(true)  // 确保加载更多功能也启用
                // 重新启用下拉时的回弹效果
                refreshView.setMoveHeadWhenDisablePullRefresh(true)
                println("DEBUG: CollectFragment - smoothRefreshAfterUpload：延迟重新启用下拉刷新功能和下拉效果")
            }
        }, 1000) // 延迟1秒

        println("DEBUG: CollectFragment - 平滑刷新完成，新书应该显示在第一行第一个位置")
    }

    fun refreshFromBookDeletion() {
        println("DEBUG: CollectFragment - 检测到图书删除，分步执行：先消失后排序")
        // 设置标记，表示刚删除了书籍
        isJustDeletedBook = true
        println("DEBUG: CollectFragment - 设置 isJustDeletedBook 为 true")
        // 第一步：立即从当前视图中移除已删除的书籍
        removeDeletedBooksFromCache()

        // 第二步：延迟重新排序
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            updateUserBookcaseWithOrder(selectTab, 0)
        }, 500) // 延迟500ms，让图书先消失
    }

    private fun removeDeletedBooksFromCache() {
        // 从缓存中移除已删除的书籍
        val cachedData = userBookcaseCache[selectTab] ?: mutableListOf()
        // The matches are collected into a separate list first, so removeAll does not change the
        // list it is filtering.
        val itemsToRemove = cachedData.filter { it.bookcaseId in selectedBookcaseIds }
        cachedData.removeAll(itemsToRemove)
        userBookcaseCache[selectTab] = cachedData
        
        // 立即从RecyclerView中移除，让书籍先消失
        adapter.setData(cachedData)
        adapter.notifyDataSetChanged()
        
        println("DEBUG: CollectFragment - 已从缓存中移除 ${itemsToRemove.size} 本图书，图书先消失")
    }

    private fun enterEditMode(bookcaseId: String) {
        println("DEBUG: CollectFragment - enterEditMode 被调用，图书ID: $bookcaseId")
        isEditMode = true
        editingBookId = bookcaseId
        
        // 如果之前是多选模式，切换到单选模式
        isMultiSelectMode = false
        selectedBookcaseIds.clear()
        
        // 只选中该书籍，不显示底部菜单
        selectedBookcaseIds.add(bookcaseId)
        
        println("DEBUG: CollectFragment - 进入编辑模式，图书ID: $bookcaseId")
        println("DEBUG: CollectFragment - selectedBookcaseIds 大小: ${selectedBookcaseIds.size}")
        println("DEBUG: CollectFragment - selectedBookcaseIds 内容: $selectedBookcaseIds")
        adapter.notifyDataSetChanged()
    }

    private fun enterMultiSelectMode() {
        // The current selection is kept, e.g. the single book chosen by enterEditMode.
        isMultiSelectMode = true
        // 多选模式下不清空已选择的书籍
        println("DEBUG: CollectFragment - 进入多选模式")
        adapter.notifyDataSetChanged()
    }

    private fun enterMultiSelectModeWithMenu() {
        enterMultiSelectMode()
        showBottomMenu()
    }

    /**
     * This resets both edit and multi-select state and empties the selection before hiding the
     * menu and redrawing.
     */
    internal fun exitEditMode() {
        isEditMode = false
        editingBookId = null
        isMultiSelectMode = false
        selectedBookcaseIds.clear()
        
        println("DEBUG: CollectFragment - 退出编辑模式")
        
        // 隐藏底部菜单
        hideBottomMenu()
        
        adapter.notifyDataSetChanged()
    }

    private fun deleteBook(bookcaseId: String) {
        println("DEBUG: CollectFragment - 删除图书，图书ID: $bookcaseId")
        
        // 显示确认对话框
        val dialog = MyDialog(
            requireActivity(),
            getString(R.string.bookshelf_confirm_delete),
            getString(R.string.confirm),
            getString(android.R.string.cancel),
            object : MyDialog.DialogClickListener {
                // The dialog is dismissed right after the request is sent, without waiting for the
                // server's result.
                override fun onOkClick(dialog: Dialog) {
                    performDeleteBook(bookcaseId)
                    dialog.dismiss()
                }
                
                override fun onNoClick(dialog: Dialog) {
                    dialog.dismiss()
                }
            }
        )
        dialog.show()
    }

    private fun performDeleteBook(bookcaseId: String) {
        println("DEBUG: CollectFragment - 开始单选删除，图书ID: $bookcaseId")
        
        val bookcaseIds = java.util.ArrayList<String>()
        bookcaseIds.add(bookcaseId)
        
        // The id is sent as a list under "bookcaseIds", even when only one book is deleted.
        val request = com.alibaba.fastjson.JSONObject()
        request.put("bookcaseIds", bookcaseIds)
        
        println("DEBUG: CollectFragment - 单选删除请求参数: ${request.toJSONString()}")
        
        (requireActivity() as FFBaseActivity).post(
            Url.removeBookcase,
            null,
            String::class.java,
            object : FFNetWorkCallBack<String>() {
                override fun onSuccess(response: String) {
                    println("DEBUG: CollectFragment - 图书删除成功")
                    println("DEBUG: CollectFragment - 单选删除服务器响应: $response")
                    
                    // 退出编辑模式
                    exitEditMode()
                    
                    // 退出编辑模式后，自动触发刷新功能
                    refreshFromBookDeletion()
                }
                
                override fun onFail(message: String?): Boolean {
                    println("DEBUG: CollectFragment - 单选删除失败: $message")
                    return false
                }
            },
            request
        )
    }

    //多选功能代码开始
    private fun showBottomMenu() {
        // 使用苹果风格底部菜单
        bottomSheetDialog = AppleStyleBottomSheet(
            requireContext(),
            onClearAll = {
                clearAllBooks()
            },
            onDeleteSelected = {
                deleteSelectedBooks()  // 统一使用多选删除逻辑
            },
            onCancel = {
                exitEditMode()
            }
        )
        
        // 设置当前活动的底部菜单
        currentActiveDialog = bottomSheetDialog
        
        // The menu is shown anchored to recyclerView.
        bottomSheetDialog?.show(recyclerView)
        
        // 延迟更新删除按钮文字，确保菜单已经显示
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            bottomSheetDialog?.updateDeleteSelectedText(selectedBookcaseIds.size)
        }, 100)
    }
    //多选功能代码结束
}
