/*
 * Shows a paged list of books fetched from a URL passed in the launching Intent, optionally
 * filtered by a row of selectable tags. afterCreate() reads the Intent extras, builds the tag row
 * and the list, then loads the first batch through afterCreate(offset, quan). That request method
 * posts the offset, a fixed limit of 10, the selected tag ids and fields chosen by the key extra.
 * Load-more and tag clicks both re-enter the same request method; offset 0 replaces the adapter's
 * data and any other offset appends to it. The page counter and tagIds list are shared between the
 * listeners and the request, and the last refresh time lives in the companion object so later
 * instances pick it up.
 */
package com.teltavik.bailing.activity

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.teltavik.bailing.R
import com.teltavik.bailing.adapter.BookInfoCommonAdapter
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.databinding.BooktagItemBinding
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.framework.refresh.XRefreshView
import com.teltavik.bailing.framework.refresh.XRefreshViewFooter
import com.teltavik.bailing.google.analytics.MobclickAgent
import com.teltavik.bailing.model.UserRecomBook
import com.teltavik.bailing.readActivity.utils.StringUtils
import com.teltavik.bailing.suggest.data.Book
import com.teltavik.bailing.suggest.data.ShowTag
import com.teltavik.bailing.util.JSONUtils
import com.teltavik.bailing.widget.TagViewGroup

class MoreBookActivity : BaseActivity() {
    private var refreshView: XRefreshView? = null
    private var rvMoreBook: RecyclerView? = null
    private var adapter: BookInfoCommonAdapter<Book>? = null
    private var url: String? = null
    private var key: String? = null
    private var value: String? = null
    private var channels: String? = null
    private var showName: String? = null
    private var channelName: String? = null
    /**
     * Counts load-more batches since the last reset. The request offset is page * 10, so after two
     * load-mores the offset is 20. Refresh and tag clicks reset it to 0.
     */
    private var page = 0
    private var tagViewGroup: TagViewGroup? = null
    /**
     * Starts empty. A tag click clears it and adds only that tag's key, so it holds at most one
     * id.
     */
    private val tagIds: MutableList<String> = ArrayList()
    /**
     * Read from the Intent. It decides both whether the tag row is visible and whether tagIds goes
     * into the request.
     */
    private var isShowTags = false
    private var tvNullData: TextView? = null
    override fun getContentViewId(): Int {
        return R.layout.activity_morebook
    }

    override fun findView() {
        refreshView = findViewById(R.id.morebook_view)
        rvMoreBook = findViewById(R.id.rv_morebook)
        tagViewGroup = findViewById(R.id.tagViewGroup)
        tvNullData = findViewById(R.id.tvNullData)
    }

    override fun setListener() {
        refreshView!!.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                page = 0
                // Restarts from offset 0, which the request method treats as a replacement of the
                // list rather than an append.
                afterCreate(page, null)
            }

            override fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)
                // The counter is advanced before the call, so the first load-more requests offset
                // 10 and the second offset 20, matching the limit of 10 per batch.
                page = page + 1
                afterCreate(page * 10, null)
            }
        })
    }

    override fun afterCreate() {
        // MORE_Name serves both as the screen title and as showName, which the derivative key
        // sends with the request.
        setTitle(intent.getStringExtra("MORE_Name"))
        url = intent.getStringExtra("MORE_Url")
        key = intent.getStringExtra("MORE_Key")
        value = intent.getStringExtra("MORE_Value")
        channels = intent.getStringExtra("MORE_Channels")
        showName = intent.getStringExtra("MORE_Name")
        channelName = intent.getStringExtra("MORE_ChannelName")
        isShowTags = intent.getBooleanExtra(MORE_TAG_VIEW_GROUP, false)
        val multiTagsMap = intent.getStringExtra(MORE_MULTI_TAGS_MAP)
        val multiTagsList = intent.getStringExtra(MORE_MULTI_TAGS_LIST)
        // An absent or empty list extra yields an empty list, so setTabList is skipped below.
        val showTags = if (multiTagsList!=null&&multiTagsList.isNotEmpty()) JSONUtils.fromJsonList(multiTagsList, ShowTag::class.java) else emptyList()

        if (isShowTags) {
            tagViewGroup!!.visibility = View.VISIBLE
            if (!showTags.isNullOrEmpty()) {
                setTabList(tagViewGroup!!, showTags)
            }

            // This runs after setTabList, and setTabMap starts with removeAllViews. When both
            // extras are present, the grouped map tags therefore replace the flat list tags.
            if (!TextUtils.isEmpty(multiTagsMap)){
                // Each map value is later cast to a list of JSON objects carrying key and label,
                // so the extra must have that shape.
                val multiTags = JSONObject.parseObject(multiTagsMap, Map::class.java) as Map<*, *>

                setTabMap(tagViewGroup!!, multiTags)
            }
        } else {
            tagViewGroup!!.visibility = View.GONE
        }

        rvMoreBook!!.setNestedScrollingEnabled(false)
        rvMoreBook!!.setFocusable(false)
        rvMoreBook!!.setHasFixedSize(false)
        rvMoreBook!!.setLayoutManager(LinearLayoutManager(this))
        rvMoreBook!!.itemAnimator?.changeDuration = 0
        adapter = BookInfoCommonAdapter<Book>()
        adapter!!.isShowInfo = true
        rvMoreBook!!.setAdapter(adapter)
        refreshView!!.setPinnedTime(1000)
        refreshView!!.setMoveForHorizontal(true)
        // Pull-down refresh is off. The first batch comes from the direct call at the end of this
        // method and from tag clicks.
        refreshView!!.setPullRefreshEnable(false)
        refreshView!!.setPullLoadEnable(true)
        refreshView!!.setAutoLoadMore(true)
        adapter!!.setCustomLoadMoreView(XRefreshViewFooter(this))
        refreshView!!.enableReleaseToLoadMore(true)
        refreshView!!.enableRecyclerViewPullUp(true)
        refreshView!!.enablePullUpWhenLoadCompleted(true)
        // Restores the time saved in the companion by an earlier successful response, possibly
        // from another instance.
        refreshView!!.restoreLastRefreshTime(lastRefreshTime)
        // The adapter and refresh view must be set up before this call, because the response
        // callback uses both with !!.
        afterCreate(0, null)
    }

    override fun onResume() {
        super.onResume()
        // Logs an analytics event only when the Intent value is exactly "1".
        if (!StringUtils.isEmpty(value) && value == "1") {
            MobclickAgent.onEvent(this, "fenlei1_more_gudaiyanqing")
        }
    }

    override fun onBackPressed(v: View) {
        super.onBackPressed(v)
        if (!StringUtils.isEmpty(value) && value == "1") {
            MobclickAgent.onEvent(this, "fenlei1_more_gudaiyanqing_back_click")
        }
    }

    /**
     * Here page is the row offset, not the field of the same name; callers pass 0 or page * 10.
     * quan goes straight to post. The initial load and the refresh listener pass null, while tag
     * clicks pass the loading string resource.
     */
    fun afterCreate(page: Int, quan: String?) {
        val params = JSONObject()
        params["offset"] = page
        params["limit"] = 10

        // Before any tag is clicked, an empty list is sent.
        if (isShowTags){
            params["tagIds"] = tagIds
        }
        // The key extra decides the extra fields. book sends value as bookId and tab sends it as
        // tab. derivative sends tab plus channelName and showName. no, and any other key, add
        // nothing.
        when (key) {
            "book" -> {
                params["bookId"] = value
            }
            "tab" -> {
                params["tab"] = value
            }
            "derivative" -> {
                params["tab"] = value
                params["channelName"] = channelName
                params["showName"] = showName
            }
            "no" -> {}
        }

        post(url, quan, UserRecomBook::class.java, object : FFNetWorkCallBack<UserRecomBook>() {
            override fun onSuccess(result: UserRecomBook) {
                // Saved in the companion so a new instance restores it in afterCreate().
                lastRefreshTime = refreshView!!.lastRefreshTime
                // Only a 200 code updates the list here.
                if (result.getCode() != null && result.getCode() == 200) {
                    tvNullData?.visibility = View.GONE
                    val books = result.getData()
                    // Inside the callback, page is the offset parameter, so this branch covers
                    // only an empty first batch. It shows the empty-data text and clears the list.
                    // An empty later batch falls through and is marked complete below.
                    if ((books == null || books.isEmpty()) && page == 0) {
                        tvNullData?.visibility = View.VISIBLE
                        adapter!!.setData(emptyList())
                        refreshView!!.stopLoadMore()
                        refreshView!!.stopRefresh()
                        refreshView!!.setLoadComplete(true)
                        return
                    }
                    // Fewer rows than the limit of 10 ends load-more. For example, 7 books at
                    // offset 20 sets load complete and are then appended.
                    if (books == null || books.size < 10) {
                        refreshView!!.setLoadComplete(true)
                    }
                    if (page == 0) {
                        refreshView!!.stopRefresh()
                        refreshView!!.setLoadComplete(books == null || books.size < 10)
                        adapter!!.setData(result.getData())
                    } else {
                        refreshView!!.stopLoadMore()
                        // Later batches are appended. A tag click resets to offset 0, so its
                        // results replace the list instead.
                        adapter!!.addData(result.getData())
                    }
                }
            }

            override fun onFail(result: UserRecomBook?): Boolean {
                // Stops both indicators and marks loading complete, whatever the offset was.
                refreshView!!.stopLoadMore()
                refreshView!!.stopRefresh()
                refreshView!!.setLoadComplete(true)
                return false
            }
        }, params)
    }

    /**
     * Builds one tag button per entry across all groups, in map iteration order. radioListView
     * spans every group, so a click deselects tags in all groups and only one tag is selected
     * across the whole row.
     */
    private fun setTabMap(tabRadioGroup: TagViewGroup, multiTags: Map<*,*>) {
        val radioListView: MutableList<RadioButton> = java.util.ArrayList()
        tabRadioGroup.removeAllViews()
        var groupNumber=0
        multiTags.forEach {
            // Incremented before the inner loop, so the first group is number 1 and gets no
            // divider.
            groupNumber++
            val multiList=it.value as List<*>
            for (i in multiList.indices) {
                // A missing key or label field becomes the text "null" through toString() rather
                // than failing.
                val key = (multiList[i] as JSONObject)["key"].toString()
                val label = (multiList[i] as JSONObject)["label"].toString()
                // 使用布局填充器加载布局文件
                val binding = BooktagItemBinding.inflate(LayoutInflater.from(this), null, false)

                // 每组标签（第一组除外）前显示分隔竖线
                if (i==0&&groupNumber!=1){
                   binding.ivVerticalLine.visibility= View.VISIBLE
               }

                // 获取布局中的TextView，并填充数据
                binding.tvTag.text = label

                // 将布局添加到TagViewGroup中
                tabRadioGroup.addView(binding.root)
                radioListView.add(binding.tvTag)

                // Deselects every tag in the row, selects this one, replaces tagIds with its key
                // and reloads from offset 0.
                binding.tvTag.setOnClickListener {
                    for (radioButton in radioListView) {
                        radioButton.isSelected = false
                    }
                    binding.tvTag.isSelected = true
                    tagIds.clear()
                    tagIds.add(key)
                    page = 0
                    afterCreate(0, getString(R.string.loading))
                }
            }
        }
    }

    /**
     * Gives a flat list of tags the same single-selection behavior as setTabMap, with each tag's
     * id taken from ShowTag.key converted to text.
     */
    private fun setTabList(tabRadioGroup: TagViewGroup, showTags: List<ShowTag>) {
        val radioListView: MutableList<RadioButton> = java.util.ArrayList()
        tabRadioGroup.removeAllViews()

        for (i in showTags.indices) {
            // 使用布局填充器加载布局文件
            val binding = BooktagItemBinding.inflate(LayoutInflater.from(this), null, false)

            // 获取布局中的TextView，并填充数据
            binding.tvTag.text = showTags[i].name

            // 将布局添加到TagViewGroup中
            tabRadioGroup.addView(binding.root)
            radioListView.add(binding.tvTag)

            binding.tvTag.setOnClickListener {
                for (radioButton in radioListView) {
                    radioButton.isSelected = false
                }
                binding.tvTag.isSelected = true
                tagIds.clear()
                tagIds.add(showTags[i].key.toString())
                page = 0
                afterCreate(0, getString(R.string.loading))
            }
        }
    }

    companion object {
        const val MORE_TAG_VIEW_GROUP = "TAG_VIEW_GROUP"
        const val MORE_MULTI_TAGS_MAP = "MORE_MULTI_TAGS_MAP"
        const val MORE_MULTI_TAGS_LIST = "MORE_MULTI_TAGS_LIST"
        /**
         * Shared by all instances of this screen. Each successful response writes it, and
         * afterCreate() restores it into the refresh view.
         */
        var lastRefreshTime: Long = 0
    }
}
