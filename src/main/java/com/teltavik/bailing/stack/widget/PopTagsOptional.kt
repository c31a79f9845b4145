/*
 * Shows a full-screen popup where the user picks tags to include in or exclude from a stack filter
 * request, editing that request's inKeyList and ninKeyList directly. optionalPopWindow stores the
 * activity, request and callback, inflates the binding, asks Bizz.tagMapping for the tag tree,
 * shows the popup and wires the tabs and buttons. The tag-mapping callback fills leftList,
 * rightList and indexList and builds two panels, include and exclude, each with a radio group of
 * titles and a recycler view. Both panels work on the same group objects. Confirm hands the same
 * request object back through onValueClick, and reset clears both key lists and every selection
 * flag.
 */
package com.teltavik.bailing.stack.widget

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.get
import com.alibaba.fastjson.JSONObject
import com.google.android.material.tabs.TabLayout
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.R
import com.teltavik.bailing.databinding.PopTagsOptionalBinding
import com.teltavik.bailing.model.AllStackRequest
import com.teltavik.bailing.stack.data.Children
import com.teltavik.bailing.stack.tools.StackDemoUtils

class PopTagsOptional {
    /**
     * Labels of the top-level tag groups, used as the radio-group titles on both panels.
     */
    private val leftList = mutableListOf<String>()
    /**
     * Top-level groups whose children carry the selection flags; both recycler views are given
     * this same list.
     */
    private val rightList = mutableListOf<Children>()
    /**
     * Holds, for each group, the size of rightList just after that group was added, so three
     * groups give 1, 2, 3.
     */
    private val indexList = mutableListOf<Int>()


    var context: Activity? = null
    var mValue: AllStackRequest? = null
    lateinit var mBinding: PopTagsOptionalBinding

    /**
     * Called with mValue on confirm; assigned in optionalPopWindow before any listener can fire.
     */
    private lateinit var onValueClick: (immutableResult: AllStackRequest?) -> Unit
    private lateinit var popWindow: PopupWindow

    /**
     * Must be called first, because it assigns the lateinit binding, callback and popup that every
     * other method uses.
     */
    fun optionalPopWindow(
        context: Activity,
        value: AllStackRequest,
        onValueClick: (immutableResult: AllStackRequest?) -> Unit
    ): View {
        this.context = context
        mValue = value
        this.onValueClick = onValueClick
        // The binding is created before getTagMapping, initPopWindow and initWidget because all
        // three reach into its views.
        mBinding = PopTagsOptionalBinding.inflate(LayoutInflater.from(context), null, false)
        getTagMapping()
        initPopWindow()
        initWidget()
        return mBinding.root
    }

    private fun initPopWindow() {
        // The popup fills the screen, and passing true makes it focusable, so it takes key and
        // touch input away from the activity.
        popWindow = PopupWindow(mBinding.root, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true)
        popWindow.isClippingEnabled = false
        popWindow.isTouchable = true
        popWindow.setOnDismissListener { popWindow.dismiss() }
        // Half-transparent black backdrop behind the popup content.
        popWindow.setBackgroundDrawable(ColorDrawable(0x7F000000))
        // Relies on context having been set in optionalPopWindow.
        popWindow.showAtLocation(context!!.window.decorView, Gravity.BOTTOM, 0, 0)
    }

    private fun initWidget() {
        mBinding.ffActionbar.actionBarTitle.text = context?.getString(R.string.search_filter_tags)

        initTabLayout()
        initListener()
    }

    /**
     * Rebuilds both tabs from the current key counts. It runs at setup and after reset, and
     * requires both key lists to be non-null. For example, three include keys give the include
     * label followed by (3), and an empty list gives the bare label.
     */
    private fun initTabLayout() {
        mBinding.tabTags.removeAllTabs()
        val include =
            if (mValue?.inKeyList?.size!! > 0) "${context?.getString(R.string.include)}(${mValue?.inKeyList?.size})" else context?.getString(
                R.string.include
            )
        val unInclude =
            if (mValue?.ninKeyList?.size!! > 0) "${context?.getString(R.string.un_include)}(${mValue?.ninKeyList?.size})" else context?.getString(
                R.string.un_include
            )

        listOf(include, unInclude).forEach {
            val tab = mBinding.tabTags.newTab()
            // Later code reads the title as child 0 of a ConstraintLayout root, so this layout has
            // to keep that shape.
            val tabView = View.inflate(context, R.layout.tab_language, null)
            tab.customView = tabView
            tabView.findViewById<TextView>(R.id.txt_tab).text = it
            mBinding.tabTags.addTab(tab)
        }
    }

    private fun initListener() {
        mBinding.ffActionbar.actionBarBackLl.setOnClickListener { popWindow.dismiss() }
        mBinding.ivEmpty.setOnClickListener { popWindow.dismiss() }
        // Reset: empties both key lists, rebuilds the tab titles, clears the flags on every group
        // and child, and redraws both lists.
        mBinding.tvQuxiao.setOnClickListener {
            mValue?.inKeyList?.clear()
            mValue?.ninKeyList?.clear()
            initTabLayout()
            rightList.forEach { item ->
                item.apply {
                    isSelect = false
                    isIncludeSelect = false
                    isUnIncludeSelect = false
                }
                item?.children?.forEach { child ->
                    child?.apply {
                        isSelect = false
                        isIncludeSelect = false
                        isUnIncludeSelect = false
                    }
                }
            }
            mBinding.rvStackInclude.adapter?.notifyDataSetChanged()
            mBinding.rvStackUnInclude.adapter?.notifyDataSetChanged()
        }
        // Hands back the request object that was passed in, with its key lists already edited.
        mBinding.tvOk.setOnClickListener {
            onValueClick(mValue)
            popWindow.dismiss()
        }

        mBinding.tabTags.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tab 0 shows only the include panel, and any other position shows only the
                // exclude panel.
                when (tab.position) {
                    0 -> {
                        mBinding.clInclude.visibility = View.VISIBLE
                        mBinding.clUnInclude.visibility = View.GONE
                        mBinding.rvStackInclude.adapter?.notifyDataSetChanged()
                    }

                    else -> {
                        mBinding.clInclude.visibility = View.GONE
                        mBinding.clUnInclude.visibility = View.VISIBLE
                        mBinding.rvStackUnInclude.adapter?.notifyDataSetChanged()
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

        })
    }

    /**
     * Requests the tag tree with both flags false. Everything after that is built inside the
     * callback.
     */
    private fun getTagMapping() {
        val ids = JSONObject()
        ids["isAll"] = false
        ids["isJson"] = false
        Bizz.tagMapping(ids) {
            leftList.clear()
            // Assumes data and its children are present, since the mapped result is cast to a
            // non-null list.
            leftList.addAll(it.data?.children?.map { item ->
                item.label
            } as List<String>)
            StackDemoUtils.initRadioGroup(leftList, mBinding.rgTitleInclude)
            mBinding.rgTitleInclude.setOnCheckedChangeListener(
                StackDemoUtils.createScrollToPositionCheckedChangeListener(
                    rightList,
                    mBinding.rvStackInclude
                ) {
                }
            )
            rightList.clear()
            indexList.clear()
            it.data?.apply {
                children?.forEach { item ->
                    rightList.add(item)
                    indexList.add(rightList.size)
                }
            }
            // Clears the child flags first, so the restore step below starts from a clean state.
            rightList.forEach { item ->
                item?.children?.forEach { child ->
                    child?.apply {
                        isSelect = false
                        isIncludeSelect = false
                        isUnIncludeSelect = false
                    }
                }
            }

            // Restore the selection state from the current request
            rightList.forEach { item ->
                item?.children?.forEach { child ->
                    child?.apply {
                        // A key that appears in both lists gets both flags; either list being null
                        // throws here.
                        isIncludeSelect = mValue?.inKeyList?.contains(key)!!
                        isUnIncludeSelect = mValue?.ninKeyList?.contains(key)!!
                    }
                }
            }

            // Builds the include panel; the trailing 0 marks this panel, and the exclude panel
            // passes 1.
            StackDemoUtils.initRecyclerview(
                mBinding.rvStackInclude,
                rightList,
                mBinding.rgTitleInclude,
                indexList,
                true,
                0
            ) { data ->
                if (data.isIncludeSelect) {
                    // The key list follows the clicked child's include flag: it is added when the
                    // flag is set and removed when it is cleared.
                    data.key?.let { key -> mValue?.inKeyList?.add(key) }
                } else {
                    mValue?.inKeyList?.remove(data.key)
                }
                // Updates tab 0's title in place by taking the first child of its custom
                // ConstraintLayout, so the count stays current without rebuilding the tabs.
                mBinding.tabTags.getTabAt(0)!!.customView!!.run {
                    (this as ConstraintLayout)[0] as TextView
                }.text =
                    if (mValue?.inKeyList.isNullOrEmpty()) context?.getString(R.string.include) else {
                        "${context?.getString(R.string.include)}(${mValue?.inKeyList?.size})"
                    }
            }

            StackDemoUtils.initRadioGroup(leftList, mBinding.rgTitleUnInclude)
            mBinding.rgTitleUnInclude.setOnCheckedChangeListener(
                StackDemoUtils.createScrollToPositionCheckedChangeListener(
                    rightList,
                    mBinding.rvStackUnInclude
                ) {
                }
            )
            // Refills from the same data, so rightList again holds the same groups in the same
            // order and the include panel's list keeps matching.
            rightList.clear()
            indexList.clear()
            it.data?.apply {
                children?.forEach { item ->
                    rightList.add(item)
                    indexList.add(rightList.size)
                }
            }

            // Builds the exclude panel on the same group objects, so each child holds both its
            // include and exclude flags.
            StackDemoUtils.initRecyclerview(
                mBinding.rvStackUnInclude,
                rightList,
                mBinding.rgTitleUnInclude,
                indexList,
                true,
                1
            ) { data ->
                if (data.isUnIncludeSelect) {
                    // Mirrors the include handler, using the exclude flag and ninKeyList.
                    data.key?.let { key -> mValue?.ninKeyList?.add(key) }
                } else {
                    mValue?.ninKeyList?.remove(data.key)
                }
                // Keeps the exclude tab's count current in the same way as tab 0.
                mBinding.tabTags.getTabAt(1)!!.customView!!.run {
                    (this as ConstraintLayout)[0] as TextView
                }.text =
                    if (mValue?.ninKeyList.isNullOrEmpty()) context?.getString(R.string.un_include) else {
                        "${context?.getString(R.string.un_include)}(${mValue?.ninKeyList?.size})"
                    }
            }
        }
    }
}
