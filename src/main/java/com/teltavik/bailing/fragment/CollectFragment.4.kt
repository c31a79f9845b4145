package com.teltavik.bailing.fragment

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.config.BaseFragment
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.databinding.FragmentCollectBinding
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.framework.utils.FFUtils
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.framework.widget.MyDialog
import com.teltavik.bailing.google.analytics.MobclickAgent
import com.teltavik.bailing.model.BookCaseDataBean
import com.teltavik.bailing.model.ScreenResponse
import com.teltavik.bailing.util.ToastUtils
import com.teltavik.bailing.widget.AppleStyleBottomSheet
import com.teltavik.bailing.widget.GridSpacingItemDecoration
import java.util.concurrent.ConcurrentHashMap

class CollectFragment : BaseFragment() {
    private lateinit var binding: FragmentCollectBinding
    private var selectTab = ""
    private var pausedTab = ""
    
    // 保存的滚动位置
    private var savedScrollPosition = 0
    private var savedScrollOffset = 0
    
    private var bottomSheetDialog: AppleStyleBottomSheet? = null
    private var currentActiveDialog: AppleStyleBottomSheet? = null

    companion object {
        /**
         * Shared by every instance of this fragment and kept after it is destroyed. Keyed by group
         * id and filled for any group whose load finishes, not only the one on screen.
         */
        val userBookcaseCache = ConcurrentHashMap<String, List<BookCaseDataBean>>() // 缓存用户书籍数据（按分组ID分组）
        /**
         * Also shared across instances. onPause clears all entries when more than 1000 ms have
         * passed since lastResumeTime.
         */
        private var groupScrollPositions = mutableMapOf<String, Pair<Int, Int>>() // 每个分组的滚动位置缓存，key=groupId, value=(position, offset)
    }

    private var screenResponse = ScreenResponse()

    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: CollectAdapter
    
    // 长按菜单相关
    private val selectedBookcaseIds = mutableSetOf<String>()
    private var scrollStopRunnable: Runnable? = null // 滚动停止检测任务
    
    
    
    /**
     * 隐藏底部菜单
     */
    private fun hideBottomMenu() {
        bottomSheetDialog?.dismiss()
        // Both references are cleared so later code does not act on a dismissed sheet.
        bottomSheetDialog = null
        currentActiveDialog = null
    }
    
    
    /**
     * 显示长按书籍的选项菜单
     */
    private fun showBookOptionsMenu(bookData: BookCaseDataBean) {
        // 在显示新弹窗前，清理RecyclerView动画和状态
        recyclerView.itemAnimator?.endAnimations()
        recyclerView.clearAnimation()
        
        // 使用 AppleStyleBottomSheet，回调中引用的实例在创建后赋值
        var bottomSheet: AppleStyleBottomSheet? = null
        // The variable is declared first so the callbacks can refer to the sheet. They only run
        // after the sheet is shown, by which time it is assigned.
        bottomSheet = AppleStyleBottomSheet(
            requireContext(),
            onClearAll = {
                clearAllBooks(bottomSheet)
                bottomSheet?.dismiss()
            },
            onDeleteSelected = {
                // 执行删除操作
                deleteSelectedBooks(bottomSheet)
            },
            onCancel = {
                // 取消操作：退出编辑模式
                println("DEBUG: CollectFragment - onCancel 被调用，退出编辑模式")
                exitEditMode()
            }
        )
        
        // 设置当前活跃的对话框
        currentActiveDialog = bottomSheet
        
        // 延迟显示
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            // The sheet is shown 50 ms after RecyclerView animations are ended. The delete count
            // is filled in 100 ms after that.
            bottomSheet?.show(recyclerView)
            
            // 显示后更新删除按钮状态
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                bottomSheet?.updateDeleteSelectedText(selectedBookcaseIds.size)
            }, 100)
        }, 50)
    }
    
    /**
     * 清空所有书籍
     */
    private fun clearAllBooks(bottomSheet: AppleStyleBottomSheet? = null) {
        MyDialog(
            requireActivity(),
            "确定要清空整个书架吗？\n\n⚠️ 此操作不可撤销！",
            "确定清空",
            "取消",
            object : MyDialog.DialogClickListener {
                override fun onOkClick(dialog: android.app.Dialog) {
                    // Ids come from the cached list of the current tab, and books without a
                    // bookcaseId are skipped. If none remain, no request is sent and the dialog
                    // just closes.
                    val currentBooks = userBookcaseCache[getSelectTab()]?.mapNotNull { it.bookcaseId } ?: emptyList()
                    if (currentBooks.isNotEmpty()) {
                        performDeleteBooks(currentBooks, bottomSheet)
                    }
                    dialog.dismiss()
                }
                
                override fun onNoClick(dialog: android.app.Dialog) {
                    dialog.dismiss()
                }
            }
        ).show()
    }
    
    /**
     * 删除选中的书籍
     */
    private fun deleteSelectedBooks(bottomSheet: AppleStyleBottomSheet? = null) {
        println("DEBUG: CollectFragment - deleteSelectedBooks 被调用")
        println("DEBUG: CollectFragment - selectedBookcaseIds 大小: ${selectedBookcaseIds.size}")
        println("DEBUG: CollectFragment - selectedBookcaseIds 内容: $selectedBookcaseIds")
        
        if (selectedBookcaseIds.isEmpty()) {
            ToastUtils.showToastCenter(requireContext(), "请先选择要删除的图书")
            return
        }
        
        MyDialog(
            requireActivity(),
            "要删除选中的 ${selectedBookcaseIds.size} 本图书吗？",
            "确定",
            "取消",
            object : MyDialog.DialogClickListener {
                override fun onOkClick(dialog: android.app.Dialog) {
                    println("DEBUG: CollectFragment - 用户确认删除")
                    println("DEBUG: CollectFragment - 确认删除时 selectedBookcaseIds 大小: ${selectedBookcaseIds.size}")
                    println("DEBUG: CollectFragment - 确认删除时 selectedBookcaseIds 内容: ${selectedBookcaseIds.toString()}")
                    // toList passes a copy, so later changes to the selection do not alter this
                    // request.
                    performDeleteBooks(selectedBookcaseIds.toList(), bottomSheet)
                    dialog.dismiss()
                }
                
                override fun onNoClick(dialog: android.app.Dialog) {
                    dialog.dismiss()
                }
            }
        ).show()
    }
    
    /**
     * 执行删除书籍操作
     */
    private fun performDeleteBooks(bookcaseIds: List<String>, bottomSheet: AppleStyleBottomSheet? = null) {
        println("DEBUG: CollectFragment - 开始批量删除，图书ID列表: $bookcaseIds")
        println("DEBUG: CollectFragment - 图书ID数量: ${bookcaseIds.size}")
        
        // 转换为List<String>
        val bookcaseIdList = ArrayList<String>()
        // The ids are copied into an ArrayList that becomes the "bookcaseIds" field of the JSON
        // body.
        bookcaseIds.forEach { bookcaseIdList.add(it) }
        
        // 构建请求参数
        val params = com.alibaba.fastjson.JSONObject()
        params["bookcaseIds"] = bookcaseIdList
        
        println("DEBUG: CollectFragment - 请求参数: ${params.toJSONString()}")
        
        // 调用删除API
        val activity = requireActivity() as com.teltavik.bailing.framework.base.FFBaseActivity
        activity.post(
            Url.removeBookcase,
            null,
            String::class.java,
            object : FFNetWorkCallBack<String> {
                override fun onSuccess(response: String?) {
                    println("DEBUG: CollectFragment - 删除成功，数量: ${bookcaseIds.size}")
                    bottomSheet?.dismiss()
                    exitEditMode()
                    // After a delete, the current tab is reloaded from page 0 so the list matches
                    // the server.
                    updateUserBookcaseWithOrder(selectTab, 0)
                }

                override fun onFail(response: String?): Boolean {
                    return false
                }
            },
            params
        )
    }
    
    
    /**
     * 更新指定分组的用户书籍信息（带指定页码）
     */
    private fun updateUserBookcaseWithOrder(bookcaseGroupId: String, page: Int) {
        println("DEBUG: CollectFragment updateUserBookcaseWithOrder - 开始加载图书数据并添加排序标号，分组ID: $bookcaseGroupId, 页码: $page, 排序类型: ${screenResponse.sortType}")
        
        // 确保 screenResponse 和当前 tab 一致
        // 如果切换了 tab，重置 screenResponse
        if(selectTab == screenResponse.bookcaseGroupId){
            screenResponse.limit = 3000
            // The page size is fixed at 3000, so page 2 gives offset 6000.
            screenResponse.offset = page * 3000
            screenResponse.isChildMode = PreUtils.getBoolean("QING_switch", false)
            screenResponse.bookcaseGroupId = bookcaseGroupId
        } else {
            // 保存当前的排序类型，如果没有则使用默认值
            val savedSortType = screenResponse.sortType ?: "4"
            
            // 先重置
            screenResponse = ScreenResponse()
            
            // 恢复排序类型
            screenResponse.sortType = savedSortType
            
            println("DEBUG: CollectFragment updateUserBookcaseWithOrder - 恢复排序类型: $savedSortType")
        }
        
        // With no network this retries every 300 ms until the network returns. The retry stops
        // once another group is selected.
        if (!FFUtils.checkNet()){// 没网
            println("DEBUG: CollectFragment updateUserBookcaseWithOrder - 网络不可用，延迟重试")
            // 在主线程延迟后重试
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                // 检查当前选中的tab是否还是这个分组（防止切换后重试）
                if (bookcaseGroupId == selectTab) {
                    updateUserBookcaseWithOrder(bookcaseGroupId, page)
                }
            }, 300)
            return
        }
        
        // 直接加载数据
        Bizz.listUserBookcase(bookcaseGroupId, page, screenResponse, { response ->
            println("DEBUG: CollectFragment updateUserBookcaseWithOrder - 成功获取返回数据，分组ID: $bookcaseGroupId")
            response?.let { resp ->
                println("DEBUG: CollectFragment updateUserBookcaseWithOrder - 响应数据: status=${resp.status}, msg=${resp.msg}")
                val dataSize = if (resp.data != null) resp.data!!.size else 0
                println("DEBUG: CollectFragment updateUserBookcaseWithOrder - 原始数据数量: $dataSize")
                
                val listUserBooks = resp.data ?: mutableListOf()
                
                // 收集未阅读的固定书籍（添加 "new" 标记）
                val newBooks = mutableListOf<BookCaseDataBean>()
                listUserBooks.forEach { book ->
                    if (book.isAdd?.toInt() != 1 && book.isNew == 1) {
                        newBooks.add(book)
                    }
                }
                
                // 处理标题
                for (i in listUserBooks.indices) {
                    val book = listUserBooks[i]
                    var originalTitle = book.title ?: ""
                    
                    // 去除《》书名号
                    originalTitle = originalTitle.replace("《", "").replace("》", "").replace("＜", "").replace("＞", "")
                    
                    // 添加未阅读标签（title后面空格并显示 "new"）
                    if (book.isAdd?.toInt() != 1 && book.isNew == 1) {
                        // The " new" suffix goes into the bean's title, so cached titles carry it
                        // too.
                        originalTitle = "$originalTitle new"
                    }
                    
                    book.title = originalTitle
                }
                
                // 将处理后的列表存入缓存（按分组ID存储）
                userBookcaseCache[bookcaseGroupId] = listUserBooks

                // 保存未阅读的固定本列表
                releaseNewListCache(bookcaseGroupId, newBooks)

                println("DEBUG: CollectFragment updateUserBookcaseWithOrder - 已处理并添加排序标号，数量: ${listUserBooks.size}")
                
                // 更新当前显示的列表
                if (bookcaseGroupId == selectTab) {
                    // 更新 ScreenResponse，将实际加载的排序状态反馈回去
                    val serverSortType = resp.sortType
                    if (!serverSortType.isNullOrEmpty()) {
                        screenResponse.sortType = serverSortType
                        println("DEBUG: CollectFragment updateUserBookcaseWithOrder - 更新 screenResponse 的排序类型为: $serverSortType")
                    } else {
                        // 服务器没返回排序类型时使用默认值
                        if (screenResponse.sortType.isNullOrEmpty()) {
                            screenResponse.sortType = "4"
                        }
                    }
                    
                    if (listUserBooks.isNotEmpty()) {
                        // Adapter changes are posted to the main looper rather than run in the
                        // callback.
                        Handler(Looper.getMainLooper()).postDelayed({
                            applyBooksToAdapter(listUserBooks, this)
                        }, 1)
                    } else {
                        Handler(Looper.getMainLooper()).postDelayed({
                            adapter.clear()
                            println("DEBUG: CollectFragment updateUserBookcaseWithOrder - 已清空列表")
                        }, 1)
                    }
                }
            } ?: run {
                println("DEBUG: CollectFragment updateUserBookcaseWithOrder - 响应数据为null")
                
                // 响应数据为null，也需要检查当前选中的标签页
                if (bookcaseGroupId == selectTab) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        adapter.clear()
                    }, 1)
                }
            }
        }, { error ->
            println("DEBUG: CollectFragment updateUserBookcaseWithOrder - 加载数据失败，分组ID: $bookcaseGroupId, 页码: $page, 错误: $error")
        })
    }
    
    /**
     * 切换到指定分组
     */
    private fun switchGroup(groupId: String) {
        // 保存当前分组的滚动位置
        saveCurrentScrollPosition()
        
        // 根据groupId找到对应的TAB索引
        var targetIndex = 0
        LifeCache.getBookGroup()?.let { groupData ->
            groupData.data?.forEachIndexed { index, dataBean ->
                if (dataBean.bookcaseGroupId == groupId) {
                    // The last matching group wins. If nothing matches, the index stays 0 and
                    // selectTab is left unchanged.
                    targetIndex = index
                    selectTab = groupId
                }
            }
            // 切换到对应的TAB
            binding.tlTitles.check(targetIndex)
        }
    }
    
    fun setViewType(viewType: Int){
        if(viewType == 1){
            recyclerView.layoutManager =  GridLayoutManager(activity, 3)
            recyclerView.addItemDecoration(GridSpacingItemDecoration(3, 18))
            recyclerView.itemAnimator = SmoothItemAnimator()
            // 切换到书架封面模式统计
            context?.let { MobclickAgent.onEvent(it, "bookshelf_cover_mode") }
        } else {
            recyclerView.layoutManager = LinearLayoutManager(activity)
            recyclerView.itemAnimator = SmoothItemAnimator()
            // 切换到书架列表模式统计
            context?.let { MobclickAgent.onEvent(it, "bookshelf_list_mode") }
        }
        // The layout manager is swapped before the adapter's type changes. Type 1 means a 3-column
        // grid with 18 spacing, and any other value means a list.
        adapter.setType(viewType)
    }
    
    private var lastResumeTime = 0L  // 记录上次onResume的时间

    override fun onPause() {
        super.onPause()
        
        // 记录离开时的tab
        pausedTab = selectTab
        
        // 计算暂停时间
        val pauseDuration = System.currentTimeMillis() - this.lastResumeTime
        
        // 如果暂停时间超过1秒，认为是真正退出应用，清除所有滚动位置
        if (pauseDuration > 1000) {  // 1000毫秒 = 1秒
            // 清除所有分组的滚动位置
            groupScrollPositions.clear()
            println("DEBUG: CollectFragment onPause - 应用退出（间隔${pauseDuration}ms），清除所有滚动位置数据")
        } else {
            // 快速切换tab，仅保存当前位置
            saveCurrentScrollPosition()
            println("DEBUG: CollectFragment - 快速切换（间隔${pauseDuration}ms），保存滚动位置: $savedScrollPosition, 偏移量: $savedScrollOffset")
        }
    }
    
    /**
     * 保存当前分组的滚动位置
     */
    private fun saveCurrentScrollPosition() {
        val layoutManager = recyclerView.layoutManager
        when (layoutManager) {
            is LinearLayoutManager -> {
                // This is -1 when no item is visible. In that case nothing is stored in the map
                // below.
                savedScrollPosition = layoutManager.findFirstVisibleItemPosition()
                val firstVisibleView = layoutManager.findViewByPosition(savedScrollPosition)
                firstVisibleView?.let {
                    // If the first view is not laid out, savedScrollOffset keeps its previous
                    // value.
                    savedScrollOffset = it.top
                }
            }
            is GridLayoutManager -> {
                savedScrollPosition = layoutManager.findFirstVisibleItemPosition()
                val firstVisibleView = layoutManager.findViewByPosition(savedScrollPosition)
                firstVisibleView?.let {
                    savedScrollOffset = it.top
                }
            }
        }
        
        // 保存到Map中
        if (savedScrollPosition >= 0) {
            // Saved under selectTab. Call this before selectTab changes, or the position lands
            // under the new group.
            groupScrollPositions[selectTab] = Pair(savedScrollPosition, savedScrollOffset)
            println("DEBUG: CollectFragment - 保存分组 $selectTab 的滚动位置: $savedScrollPosition, 偏移量: $savedScrollOffset")
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // 移除滚动停止检测任务
        scrollStopRunnable?.let { recyclerView.removeCallbacks(it) }
        scrollStopRunnable = null
    }
}
