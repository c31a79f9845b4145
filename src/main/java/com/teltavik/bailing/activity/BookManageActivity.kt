/*
 * Shows the books of one bookshelf group in a three-column grid and lets the user tick books by
 * position, delete them on the server, and then mirror that deletion locally. The book list comes
 * from CollectFragment.userBookcaseCache for the group if present, otherwise from
 * Bizz.listUserBookcase. mChoices holds positions into mList and is shared by the adapter's tap
 * handler, select-all, delete and target-book locating. Scroll state is exchanged with the
 * bookshelf through CollectFragment.groupScrollPositions keyed by groupId. It is read when the
 * screen opens, and written on pause and after a target book is located.
 */
package com.teltavik.bailing.activity

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.R
import com.teltavik.bailing.adapter.ManageViewHolder
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.databinding.ActivityBookmanageBinding
import com.teltavik.bailing.fragment.CollectFragment
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.framework.imageloader.FFImageLoader
import com.teltavik.bailing.framework.refresh.XRefreshViewFooter
import com.teltavik.bailing.framework.refresh.recyclerview.BaseRecyclerAdapter
import com.teltavik.bailing.framework.widget.MyDialog
import com.teltavik.bailing.model.BookCaseDataBean
import com.teltavik.bailing.model.BookCaseResponse
import com.teltavik.bailing.model.UpdataGroupRequest

class BookManageActivity : BaseActivity() {

    /**
     * Rows shown by the adapter. mChoices stores indexes into this list, so any reload or removal
     * here changes what those indexes point to.
     */
    var mList: MutableList<BookCaseDataBean> = ArrayList()
    /**
     * Selected positions in mList, not ids. The adapter's toggle keeps each position at most once,
     * and select-all fills it with every index.
     */
    var mChoices: ArrayList<Int> = ArrayList()
    
    // 记录从书架页面传递过来的groupId
    private lateinit var groupId: String

    // 记录之前的滚动位置，用于恢复
    private var savedScrollPosition: Int = 0
    /**
     * Pixel offset of the first visible item's top, paired with savedScrollPosition as read from
     * groupScrollPositions.
     */
    private var savedScrollOffset: Int = 0

    // 记录目标图书ID，用于自动定位
    private var targetBookId: String? = null

    /**
     * Kept in the companion so the last refresh time carries over to the next instance of this
     * screen and is handed to restoreLastRefreshTime.
     */
    companion object {
        var lastRefreshTime: Long = 0
    }

    /**
     * Inflated on first access. getContentViewView returns its root, and every later mBinding use
     * shares this same instance.
     */
    private val mBinding: ActivityBookmanageBinding by lazy {
        ActivityBookmanageBinding.inflate(layoutInflater, null, false)
    }

    override fun getContentViewView(): View {
        return mBinding.root
    }

    override fun getContentViewId(): Int {
        return 0
    }

    override fun findView() {
    }

    override fun setListener() {
        mBinding.llMove.setOnClickListener {
            // Move only checks that something is selected and then shows a message. No request is
            // sent from here.
            if (mChoices.isEmpty()) {
                showToast(getString(R.string.bookshelf_choice_first))
                return@setOnClickListener
            }
            showToast("分组功能已移除")
        }

        mBinding.tvDelete.setOnClickListener {
            if (mChoices.size == 0) {
                showToast(getString(R.string.bookshelf_choice_and_delete))
                return@setOnClickListener
            }

            // Deletion is gated by a confirmation dialog. Only onOkClick calls deleteBooks, and
            // cancelling leaves the selection untouched.
            MyDialog(this@BookManageActivity,
                getString(R.string.bookshelf_confirm_delete),
                getString(R.string.confirm),
                getString(android.R.string.cancel),
                object : MyDialog.DialogClickListener {
                override fun onOkClick(dialog: Dialog) {
                    deleteBooks()
                }

                override fun onNoClick(dialog: Dialog) {
                }
            }).show()
        }

        // 设置下拉刷新监听器
        mBinding.refreshView.setXRefreshViewListener(object : com.teltavik.bailing.framework.refresh.XRefreshView.SimpleXRefreshListener() {
            // Both pull directions reload the whole group list from the server through
            // getListUserBookcase.
            override fun onRefresh(isPullDown: Boolean) {
                // 刷新数据逻辑
                getListUserBookcase()
            }
        })
    }

    // 移动选中的图书到指定分组
    private fun moveBooks(targetGroupId: String) {
        mChoices.sortDescending() // 从大到小排序，避免删除时数组越界
        val selectedBooks = mChoices.map { mList[it].bookcaseId!! }

        val updataGroupRequest = UpdataGroupRequest()
        updataGroupRequest.bookcaseGroupId = targetGroupId
        updataGroupRequest.bookcaseIds = selectedBooks
        var back: FFNetWorkCallBack<String?>? = object : FFNetWorkCallBack<String?>() {
            override fun onSuccess(t: String?) {
                if (t!!.contains("200")) {
                    updateBooks(targetGroupId)
                    finish()
                }
            }

            override fun onFail(errString: String?): Boolean {
                return false
            }
        }
        var jsonObject = JSON.toJSON(updataGroupRequest) as JSONObject
        post<String?>(
            Url.updateBookcase,
            null,
            String::class.java,
            back,
            jsonObject
        )
    }

    // 删除选中的图书
    fun deleteBooks() {
        // 构建删除请求参数，使用bookcaseId而不是bookId
        val selectedBookcaseIds = mChoices.map { mList[it].bookcaseId!! }

        // The request body is {"bookcaseIds": [...]}, in the current order of mChoices. For
        // example, choices [4, 1] send the bookcaseId of mList[4] and then that of mList[1].
        val data = JSONObject().apply {
            put("bookcaseIds", selectedBookcaseIds)
        }

        // Success is judged by the raw response text containing "200", not by a parsed status
        // field. Only then are the local rows removed and the screen closed.
        post(Url.removeBookcase, "", String::class.java, object : FFNetWorkCallBack<String>() {
            override fun onSuccess(response: String) {
                if (response.contains("200")) {
                    // 从当前列表中移除选中的图书（删除）
                    updateBooks()
                    // 不需要再调用getListUserBookcase()，因为updateBooks()已经更新了UI
                    finish()
                }
            }

            override fun onFail(response: String?): Boolean {
                return false
            }
        }, data)
    }

    private var adapter: BookManageAdapter? = null

    /**
     * With no targetGroupId, the deletion path is taken: only the current group's count drops, and
     * MainActivity receives the "book_deleted" marker.
     */
    private fun updateBooks( targetGroupId:String?= null) {
        // Removing the highest index first keeps lower indexes valid. For choices [1, 4], sorting
        // gives [4, 1]. Removing in ascending order would shift the old item 4 to index 3 after
        // index 1 is removed.
        mChoices.sortDescending() // 从大到小排序，避免删除时数组越界
        
        // 更新目标分组和当前分组的计数
        if (mChoices.size > 0) {
            // The target group gains and the current group loses the number of selected books. For
            // a delete no target id is passed, so only the current group changes.
            LifeCache.bookGroup?.data?.forEach { group ->
                // 如果是目标分组，增加计数
                if (group.bookcaseGroupId == targetGroupId) {
                    // Example: three books selected and a target group count of 5 gives 8.
                    group.bookCount = group.bookCount + mChoices.size
                }
                // 如果是当前分组，减少计数
                if (group.bookcaseGroupId == groupId) {
                    // Example: three books selected and a current group count of 10 gives 7.
                    group.bookCount = group.bookCount - mChoices.size
                }
            }
        }
        
        // The same index is removed from the cached list for groupId, which assumes it has the
        // same order as mList. The bounds check skips indexes past the cache's end.
        mChoices.forEach { index ->
            // 从mList中删除对应的数据
            mList.removeAt(index)
            // 从userBookcaseCache中删除对应的数据
            CollectFragment.userBookcaseCache[groupId]?.let { bookshelfList ->
                if (index < bookshelfList.size) {
                    bookshelfList.removeAt(index)
                }
            }
        }
        // A full rebind is needed because removals shift every later position.
        adapter?.notifyDataSetChanged()
        
        // The selection is kept while a target book is still pending, so the locate step below
        // adds to it rather than starting from an empty set.
        if (targetBookId == null) {
            mChoices.clear()
        }
        // 如果还有targetBookId，继续处理定位逻辑
        if (targetBookId != null) {
            locateAndSelectTargetBook()
        }

        // 通知主页面刷新书架
        if (targetGroupId != null) {
            // The bookshelf is told which group changed, using either the target group id or the
            // "book_deleted" marker.
            MainActivity.refresh(0,targetGroupId)
        }else{
            MainActivity.refresh(0,"book_deleted")
        }
    }

    /**
     * 定位并选中目标图书
     */
    private fun locateAndSelectTargetBook() {
        // Matches the first row whose bookId equals targetBookId. targetBookId is then cleared, so
        // later calls from updateBooks or getListUserBookcase skip locating.
        if (targetBookId != null && mList.isNotEmpty()) {
            // 在mList加载完成后定位目标图书
            val targetIndex = mList.indexOfFirst { bookCase ->
                bookCase.bookId == targetBookId
            }
            // A missing book leaves the selection unchanged and only logs the id.
            if (targetIndex != -1) {
                // 添加目标图书到选中列表
                mChoices.add(targetIndex)
                // 滚动到目标图书位置（使用RecyclerView的滚动方法）
                mBinding.rvBookManage.post {
                    mBinding.rvBookManage.smoothScrollToPosition(targetIndex)
                    // 延迟保存滚动位置到书架
                    mBinding.rvBookManage.postDelayed({
                        saveScrollPositionToBookshelf()
                    }, 500)
                }
                // 刷新目标项的选中状态
                adapter?.notifyItemChanged(targetIndex)
                println("DEBUG: BookManageActivity - 已定位并勾选目标图书，位置: $targetIndex, 图书ID: $targetBookId")
            } else {
                println("DEBUG: BookManageActivity - 未找到目标图书，图书ID: $targetBookId")
            }
            // 清除目标图书ID，避免重复定位
            targetBookId = null
        }
    }

    /**
     * 同步书架滚动位置（从书架传递过来的）
     */
    private fun syncBookshelfScrollPosition() {
        // 各分组的滚动位置保存在CollectFragment的伴生对象中
        val collectFragment = CollectFragment
        
        val groupScrollPositions = collectFragment.groupScrollPositions
        
        val groupPosition = groupScrollPositions[groupId]
        if (groupPosition != null) {
            savedScrollPosition = groupPosition.first
            savedScrollOffset = groupPosition.second
            println("DEBUG: BookManageActivity - 同步书架滚动位置: $savedScrollPosition, 偏移量: $savedScrollOffset")
        } else {
            // 如果书架没有保存的滚动位置，使用默认值（显示第一个元素）
            savedScrollPosition = 0
            savedScrollOffset = 0
            println("DEBUG: BookManageActivity - 书架无保存的滚动位置，使用默认位置")
        }
    }

    /**
     * 保存当前滚动位置到书架（仅内存）
     */
    private fun saveScrollPositionToBookshelf() {
        // If the layout manager is not a GridLayoutManager, nothing is saved.
        val layoutManager = mBinding.rvBookManage.layoutManager as? GridLayoutManager
        if (layoutManager != null) {
            // RecyclerView reports NO_POSITION (-1) when no item is visible. findViewByPosition
            // then yields null, so the pair stored is (-1, 0).
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            val firstVisibleItemView = layoutManager.findViewByPosition(firstVisibleItemPosition)
            // The top of the view relative to the list, which is negative when the row is partly
            // scrolled off. For example, -40 means 40 px are hidden above.
            val offset = firstVisibleItemView?.top ?: 0
            
            // 各分组的滚动位置保存在CollectFragment的伴生对象中
            val collectFragment = CollectFragment
            val groupScrollPositions = collectFragment.groupScrollPositions
            
            // Overwrites any earlier entry for this group, so the bookshelf sees the latest
            // position.
            groupScrollPositions[groupId] = Pair(firstVisibleItemPosition, offset)
            println("DEBUG: BookManageActivity - 保存滚动位置到书架: $firstVisibleItemPosition, 偏移量: $offset")
        }
    }

    /**
     * 恢复之前保存的滚动位置
     */
    private fun restoreBookshelfScrollPosition() {
        // An empty list or a negative saved position skips the restore. This covers the (-1, 0)
        // pair that saveScrollPositionToBookshelf can store.
        if (savedScrollPosition >= 0 && mList.isNotEmpty()) {
            // Run after the current layout pass so the newly added rows exist when scrolling.
            mBinding.rvBookManage.post {
                // 滚动到保存的位置
                mBinding.rvBookManage.scrollToPosition(savedScrollPosition)
                // 设置偏移量
                val layoutManager = mBinding.rvBookManage.layoutManager as? GridLayoutManager
                if (layoutManager != null) {
                    // Places the saved item's top at the saved offset. For example, (6, -40) puts
                    // item 6's row 40 px above the list's top edge.
                    layoutManager.scrollToPositionWithOffset(savedScrollPosition, savedScrollOffset)
                }
            }
            println("DEBUG: BookManageActivity - 恢复书架滚动位置: $savedScrollPosition, 偏移量: $savedScrollOffset")
        }
    }

    /**
     * groupId is read from the "book_tab" extra, falling back to an empty string. This happens
     * before the scroll sync, the cache lookup and any request, all of which key on it.
     */
    override fun afterCreate() {
        setTitle(getString(R.string.bookshelf_manager))
        // mChoices is cleared on every tap. When the button was not selected it is refilled with
        // indexes 0 until mList.size, so alternate taps select all rows and then none.
        mBinding.tvAll.setOnClickListener { view ->
            mChoices.clear()
            if (!view.isSelected) {
                mChoices.addAll(mList.indices)
                (view as TextView).text = getString(R.string.unselect_all)
            }else{
                (view as TextView).text = getString(R.string.select_all)
            }
            view.isSelected = !view.isSelected
            adapter?.notifyDataSetChanged()
        }
        // 获取从书架页面传递过来的groupId
        groupId = intent.getStringExtra("book_tab") ?: ""
        
        // 获取从书架页面传递过来的目标图书ID
        targetBookId = intent.getStringExtra("target_book_id")
        
        // 同步书架的滚动位置
        syncBookshelfScrollPosition()

        // 配置GridLayoutManager，确保与书架显示一致
        // 禁止内部滚动，确保不产生额外滚动
        mBinding.rvBookManage.isNestedScrollingEnabled = false
        mBinding.rvBookManage.isFocusable = false
        // The span count of 3 must match the 3 given to GridSpacingItemDecoration, or the spacing
        // will not line up with the columns.
        val layoutManager = GridLayoutManager(this , 3)
        mBinding.rvBookManage.layoutManager = layoutManager
        
        // 添加与书架一致的ItemDecoration
        mBinding.rvBookManage.addItemDecoration(com.teltavik.bailing.widget.GridSpacingItemDecoration(3, 32))
        
        // 取消item变化动画
        val itemAnimator = mBinding.rvBookManage.itemAnimator
        // A zero change duration makes notifyItemChanged redraw a tick immediately, without a
        // fade. The !! assumes a default animator is installed.
        itemAnimator!!.changeDuration = 0
        
        adapter = BookManageAdapter(this)
        mBinding.rvBookManage.adapter = adapter

        mBinding.refreshView.setPinnedTime(1000)
        mBinding.refreshView.setMoveForHorizontal(true)
        mBinding.refreshView.setPullRefreshEnable(true)
        mBinding.refreshView.setPullLoadEnable(true)
        mBinding.refreshView.setAutoLoadMore(true)
        // The footer view shown while loading more is supplied through the adapter.
        adapter?.customLoadMoreView = XRefreshViewFooter(this)
        mBinding.refreshView.enableReleaseToLoadMore(true)
        mBinding.refreshView.enableRecyclerViewPullUp(true)
        mBinding.refreshView.enablePullUpWhenLoadCompleted(true)
        //恢复上次刷新时间
        mBinding.refreshView.restoreLastRefreshTime(lastRefreshTime)

        // 检查共享缓存中是否有当前分组的书籍数据
        if (CollectFragment.userBookcaseCache.containsKey(groupId)) {
            // 从共享缓存中加载数据
            val bookshelfList = CollectFragment.userBookcaseCache[groupId]
            // The cached rows are copied into mList, so mList and the cache remain separate lists
            // that updateBooks trims one by one.
            mList.addAll(bookshelfList!!)
            adapter?.notifyDataSetChanged()

            // 如果有targetBookId，执行定位逻辑
            if (targetBookId != null) {
                // Cached data is already present, so the target can be located immediately, before
                // any network call.
                locateAndSelectTargetBook()
            } else {
                // 没有targetBookId，恢复滚动位置
                restoreBookshelfScrollPosition()
            }
        } else {
            // 共享缓存中没有数据，重新请求
            getListUserBookcase()
        }
    }

    /**
     * Marks loading as not complete so the footer can load again, then fetches the group's books.
     * Both the success and failure callbacks stop the refresh animation.
     */
    fun getListUserBookcase() {
        // 重置加载完成状态
        mBinding.refreshView.setLoadComplete(false)
        Bizz.listUserBookcase(groupId,0,null, { res: BookCaseResponse ->
            lastRefreshTime = mBinding.refreshView.lastRefreshTime
            mBinding.refreshView.setLoadComplete(true)
            if (res.code == 200) {
                // 只有在没有targetBookId时才清空choices
                if (targetBookId == null) {
                    // The selection survives a reload only while a target book is pending.
                    // Otherwise old positions would point at new rows.
                    mChoices.clear()
                }
                mList.clear()
                res.data?.let { mList.addAll(it) }
                if (res.data != null) {
                    // A response with fewer than 20 rows marks loading as complete.
                    if (res.data!!.size < 20) {
                        mBinding.refreshView.setLoadComplete(true)
                    }
                } else {
                    mBinding.refreshView.setLoadComplete(true)
                }
                mBinding.refreshView.stopRefresh()
                mBinding.refreshView.setLoadComplete(true)
                // 更新图书数据
                updateBooks()
                
                // 如果有targetBookId，执行定位逻辑；否则恢复滚动位置
                if (targetBookId != null) {
                    // 再次尝试定位
                    locateAndSelectTargetBook()
                } else {
                    // 恢复之前保存的滚动位置
                    restoreBookshelfScrollPosition()
                }
            } else {
                mBinding.refreshView.stopRefresh()
            }
        }) { _: BookCaseResponse -> mBinding.refreshView.stopRefresh() }
    }

    /**
     * Saving here lets the bookshelf restore the same scroll position when this screen is left or
     * covered.
     */
    override fun onPause() {
        super.onPause()
        // 当Activity暂停时，保存当前滚动位置到书架
        saveScrollPositionToBookshelf()
        println("DEBUG: BookManageActivity - onPause，保存滚动位置到书架")
    }

    /**
     * An inner class, so it reads and changes the activity's mList and mChoices directly instead
     * of holding its own copy.
     */
    inner class BookManageAdapter(private val context: Context) : BaseRecyclerAdapter<ManageViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int, isItem: Boolean): ManageViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.manage_book_item, parent, false)
            return ManageViewHolder(view)
        }

        override fun getViewHolder(view: View): ManageViewHolder {
            return ManageViewHolder(view)
        }

        override fun onBindViewHolder(holder: ManageViewHolder, position: Int, isItem: Boolean) {
            holder.txtManageBook?.text = mList[position].book?.name
            // 加载封面图片
            FFImageLoader.loadImage(context, holder.imgManageBook, mList[position].book?.coverImgUrl, mList[position].bookId, true)
            // 管理页面不显示更新状态
            holder.ivUpdateStatus?.visibility = View.GONE
            holder.tvProgress?.visibility = View.GONE
            // The tick mark appears only for positions present in mChoices.
            if (mChoices.contains(position)) {
                holder.imgXuan?.visibility = View.VISIBLE
            } else {
                holder.imgXuan?.visibility = View.GONE
            }
            // The listener captures the position it was bound with. mChoices.remove(position)
            // removes that value, not the element at that index. notifyItemChanged then rebinds
            // only this row.
            holder.flItem?.setOnClickListener {
                if (mChoices.contains(position)) {
                    mChoices.remove(position)
                } else {
                    mChoices.add(position)
                }
                notifyItemChanged(position)
            }
        }

        override fun getAdapterItemCount(): Int {
            return mList.size
        }

        /**
         * Each position gets its own view type number.
         */
        override fun getAdapterItemViewType(position: Int): Int {
            return position
        }
    }
}
