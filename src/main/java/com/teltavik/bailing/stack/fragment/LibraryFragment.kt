/*
 * Builds the library screen: a toolbar with one tab, an auto-scrolling line of book group titles,
 * a radio group of tag categories tied to a list of their sub-tags, and a button that reopens the
 * last deep-search mode. onViewCreated sets up the toolbar and click handlers. It then starts two
 * Bizz requests, whose callbacks fill the lists and hand them to StackDemoUtils with rgTitle and
 * rvStack. The header background follows a "Background" event and, on each resume, the user
 * profile's background, both mapped through BgConstant. onResume and onPause start and stop the
 * scrolling title line.
 */
package com.teltavik.bailing.stack.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.tabs.TabLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.R
import com.teltavik.bailing.config.BaseFragment
import com.teltavik.bailing.databinding.FragmentStackNewBinding
import com.teltavik.bailing.framework.utils.FFLogUtil
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.my.activity.BookListActivity
import com.teltavik.bailing.my.data.BgConstant
import com.teltavik.bailing.search.activity.FindActivity
import com.teltavik.bailing.stack.activity.DeepSearchActivity
import com.teltavik.bailing.stack.activity.TabStackActivity
import com.teltavik.bailing.stack.data.Children
import com.teltavik.bailing.stack.tools.StackDemoUtils

class LibraryFragment : BaseFragment() {
    /**
     * Set in onCreateView, so it must not be read before that or from code that runs without a
     * view.
     */
    private lateinit var binding: FragmentStackNewBinding

    private val leftList = mutableListOf<String>()
    private val rightList = mutableListOf<Children>()
    /**
     * For each entry in rightList, holds its one-based position (rightList.size right after it was
     * added). Both lists are cleared and refilled together so they stay the same length.
     */
    private val indexList = mutableListOf<Int>()

    companion object {
        //深度搜索进入方式记录
        const val DEEP_ENTRY_NAME = "DEEP_ENTRY_NAME"
    }

    enum class EntryMode {
        DEEP_BOOK_LIST, //经典书群
        DEEP_SELF_SEARCH //自由检索
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentStackNewBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Order matters: the toolbar buttons are set up before their listeners, and both requests
     * start only after the binding exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        initListener()
        getTagMapping()
        getListBookGroup()
        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed. An
        // index past the end of BACKGROUND_RID falls back to white, the same rule as
        // updateHeaderBg.
        LiveEventBus.get("Background", Int::class.java).observe(viewLifecycleOwner) {
            if (it < BgConstant.BACKGROUND_RID.size) {
                binding.includeMainToolbar.llBgVip.setBackgroundResource(BgConstant.BACKGROUND_RID[it])
            } else {
                binding.includeMainToolbar.llBgVip.setBackgroundResource(R.color.white)
            }
        }

    }

    fun setMonthState() {

    }

    /**
     * Any id at or beyond BACKGROUND_RID.size shows a plain white header. Negative ids are not
     * checked.
     */
    private fun updateHeaderBg(curBgId: Int) {
        if (curBgId < BgConstant.BACKGROUND_RID.size) {
            binding.includeMainToolbar.llBgVip.setBackgroundResource(BgConstant.BACKGROUND_RID[curBgId])
        } else {
            binding.includeMainToolbar.llBgVip.setBackgroundResource(R.color.white)
        }
    }

    override fun onResume() {
        super.onResume()
        // 判断是否为暂停状态
        if (binding.tvDimensionIntro.isPause) {
            // 调用恢复自动滚动方法
            binding.tvDimensionIntro.startAutoScroll()
        }
        val userProfile = LifeCache.getUserProfile()
        // With no profile the header keeps its current background. A null background passes 100,
        // which takes the white branch only when BACKGROUND_RID has 100 or fewer entries.
        userProfile?.let {
            if (it.data.background == null) {
                updateHeaderBg(100)
            } else {
                // Looks up the profile's background in BACKGROUND and uses that index in
                // BACKGROUND_RID. If nothing matches, the header is unchanged. If several entries
                // match, the last one wins.
                for (k in BgConstant.BACKGROUND.indices) {
                    if (it.data.background == BgConstant.BACKGROUND[k]) {
                        updateHeaderBg((k))
                    }
                }

            }
        }

    }


    private fun getTagMapping() {
        val parmas = JSONObject()
        parmas["isAll"] = false
        parmas["isJson"] = false
        Bizz.tagMapping(parmas) {
            // One label per top-level child, with null labels turned into empty strings, so the
            // radio group has one button per category.
            val list = it.data?.children?.map { res -> res.label.orEmpty() }
            leftList.clear()
            // If data or its children is null, list is null here and leftList is left empty.
            leftList.addAll(list.orEmpty())

            StackDemoUtils.initRadioGroup(leftList, binding.rgTitle)
            // The listener gets the same rightList object that is cleared and refilled just below,
            // so at click time it sees the refilled contents.
            binding.rgTitle.setOnCheckedChangeListener(
                StackDemoUtils.createScrollToPositionCheckedChangeListener(
                    rightList,
                    binding.rvStack
                ) { _ -> }
            )

            rightList.clear()
            indexList.clear()
            // Example: three children give rightList = [a, b, c] and indexList = [1, 2, 3]. Null
            // data or null children leave both lists empty.
            it.data.let { res ->
                res?.children?.forEach loop@{
                    rightList.add(it)
                    indexList.add(rightList.size)
                }
            }

            StackDemoUtils.initRecyclerview(
                binding.rvStack, rightList, binding.rgTitle,
                indexList
            ) {
                // Item clicks are only logged here, using the runtime class name as the tag.
                FFLogUtil.i(this::class.java.name, it.toString())
            }

        }
    }

    private fun flowLayout(
        recyclerView: RecyclerView,
        children: List<Children>,
        radioGroup: RadioGroup,
        indexList: MutableList<Int>,
        isMultipleSelect: Boolean = false,
        tab: Int = 0, callback: (Children) -> Unit
    ) {
        val adapter = FlowAdapter(requireContext(), children) { childData ->
            callback(childData)
        }
        recyclerView.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    /**
     * Shows one row per top-level entry: its label as the title, plus a wrap-around set of tag
     * views, one for each of its children.
     */
    class FlowAdapter(
        private val myContext: Context,
        private val datas: List<Children>,
        val listener: (Children) -> Unit
    ) : RecyclerView.Adapter<FlowAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_cell, parent, false)
            return ViewHolder(itemView)
        }

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            val tvTitle = viewHolder.itemView.findViewById<TextView>(R.id.tv_title)
            val flexboxLayout = viewHolder.itemView.findViewById<FlexboxLayout>(R.id.flexbox_layout)
            val model = datas[position]
            // A null children list shows only the title, with no tags.
            val list = model.children ?: emptyList()
            // Recycled holders still have the tag views of their previous item, so they are
            // cleared first. Without this, tags from different items would pile up.
            flexboxLayout.removeAllViews()
            for (j in list.indices) {
                val child = list[j]
                val rowView =
                    View.inflate(myContext, R.layout.item_tag_cell, null)
                val tvTag = rowView.findViewById<TextView>(R.id.tv_tag)
                tvTag.text = child.label
                // Each tag passes its own child to the listener, not the row's parent entry.
                tvTag.setOnClickListener {
                    listener(child)
                }
                flexboxLayout.addView(rowView)
            }
            tvTitle.text = model.label
        }

        override fun getItemCount(): Int {
            return datas.size
        }


    }

    private fun getListBookGroup() {
        val params = JSONObject()
        // Asks for the first 10 book groups. Their titles become the scrolling text list.
        params["offset"] = 0
        params["limit"] = 10
        Bizz.getListBookGroup(
            params,
            600, {
                val list = it.data?.map { res -> res.title }
                binding.tvDimensionIntro.setTextList(list as ArrayList<String>?)
                // Text size, the time each line stays (2000 ms) and the animation length (300 ms)
                // are set before startAutoScroll, so scrolling uses these values from the start.
                binding.tvDimensionIntro.setText(14f, 5, R.color.text_hui)
                binding.tvDimensionIntro.setTextStillTime(2000)
                binding.tvDimensionIntro.setAnimTime(300)
                //设置自动播放
                binding.tvDimensionIntro.startAutoScroll()
            }, {

            }
        )

    }

    private fun initListener() {
        binding.includeMainToolbar.btnFind.setOnClickListener {
            find()
        }

        binding.includeMainToolbar.btnMenu.setOnClickListener {

        }

        binding.flGoToSee.setOnClickListener {
            goToSee()
        }
    }

    override fun onPause() {
        super.onPause()
        // Scrolling is stopped only when it is running. onResume restarts it only when it is
        // paused, so the two calls stay paired across pause and resume.
        if (binding.tvDimensionIntro.isScroll) {
            //停止自动滚动
            binding.tvDimensionIntro.stopAutoScroll()
        }
    }

    private fun find() {
        startActivity(
            Intent(activity, FindActivity::class.java)
        )
    }

    private fun goToSee() {
        // The stored value is compared with the enum constant names. A missing value (null) or any
        // unknown string opens DeepSearchActivity.
        val entryName = PreUtils.getString(DEEP_ENTRY_NAME, null)
        //经典书群再次进入
        if (entryName == EntryMode.DEEP_BOOK_LIST.name) {
            val intent = Intent(activity, BookListActivity::class.java)
            // Tells BookListActivity the screen was opened from the deep-search entry.
            intent.putExtra("BOOK_LIST_ENTRY", "BOOK_LIST_ENTRY_DEEP")
            startActivity(intent)
        } else if (entryName == EntryMode.DEEP_SELF_SEARCH.name) {
            // 自由检索再次进入
            val intent = Intent(context, TabStackActivity::class.java)
            intent.putExtra("IS_SHOW_TAGS", true)
            intent.putExtra("TAB_STACK_TITLE", context?.getString(R.string.self_search_book_1))
            context?.startActivity(intent)
        } else {
            //其它默认进入
            startActivity(Intent(activity, DeepSearchActivity::class.java))
        }
    }

    private fun initToolbar() {
        // Both buttons are hidden, so the click handlers set in initListener cannot fire until
        // something makes them visible again.
        binding.includeMainToolbar.btnFind.visibility = View.GONE
        binding.includeMainToolbar.btnMenu.visibility = View.GONE

        binding.includeMainToolbar.btnFind.setImageResource(R.mipmap.ic_search)
        binding.includeMainToolbar.btnMenu.setImageResource(R.mipmap.my_setting)

        setTab(binding.includeMainToolbar.tabSuggestLayout, getString(R.string.library));
    }

    /**
     * Adds a tab to whatever tabs the layout already holds. Calling it again for the same layout
     * adds a second tab.
     */
    private fun setTab(tabLayout: TabLayout, title: String) {
        tabLayout.addTab(
            tabLayout.newTab()
                .setText(title)
        )
    }
}
