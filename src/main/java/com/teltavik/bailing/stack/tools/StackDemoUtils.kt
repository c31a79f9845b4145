/*
 * Builds a radio-button category bar and a tag list, and keeps the two in step in both directions.
 * initRadioGroup adds one button per label, and initRecyclerview attaches a StackTagAdapter. The
 * checked-change listener scrolls the list to the child whose label matches the checked button.
 * The scroll listener checks the button for the section that the scroll offset falls in. The
 * private isSlide flag is cleared while setRadioButtonStatus checks buttons, so those programmatic
 * checks do not scroll the list back.
 */
package com.teltavik.bailing.stack.tools

import android.view.LayoutInflater
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.teltavik.bailing.R
import com.teltavik.bailing.framework.utils.FFLogUtil
import com.teltavik.bailing.stack.adapter.StackTagAdapter
import com.teltavik.bailing.stack.data.Children
import com.teltavik.bailing.stack.widget.VerticalScrollBarDecoration

object StackDemoUtils {

    fun initRadioGroup(labels: List<String>, radioGroup: RadioGroup) {
        radioGroup.removeAllViews()
        for (label in labels) {
            val btn = LayoutInflater.from(radioGroup.context)
                .inflate(R.layout.item_stack_radiobutton, null, false) as RadioButton
            // Spaces become line breaks so long labels wrap; the checked-change listener reverses
            // this to match labels against Children.
            btn.text = label.replace(" ", "\n")
            radioGroup.addView(btn)
        }
        // Child 0 becomes the default selection; with no labels nothing is checked.
        val defaultCheck = radioGroup.getChildAt(0) as RadioButton?
        defaultCheck?.isChecked = true
    }

    fun initRecyclerview(
        recyclerView: RecyclerView, children: List<Any>, radioGroup: RadioGroup,
        indexList: List<Int>,
        isMultipleSelect: Boolean = false,
        tab: Int = 0,
        callback: (Children) -> Unit,
    ) {
        val adapter = StackTagAdapter()
        adapter.callback = {
            callback.invoke(it)
        }
        adapter.setMultipleSelect(isMultipleSelect)
        adapter.setTab(tab)
        // Only one VerticalScrollBarDecoration is ever added, so calling this again on the same
        // RecyclerView does not stack decorations.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(VerticalScrollBarDecoration())
        }
        recyclerView.adapter = adapter
        adapter.setData(children)
    }

    fun createScrollToPositionCheckedChangeListener(
        list: List<Children>,
        recyclerView: RecyclerView,
        callback: (Int) -> Unit,
    ): RadioGroup.OnCheckedChangeListener {
        return RadioGroup.OnCheckedChangeListener { group, checkedId ->
            FFLogUtil.i(javaClass.name,
                "group -- " + group.toString() + ";   checkedId --  " + checkedId
            )
            // The callback runs before the scroll decision, so it fires for scroll-driven checks
            // as well.
            callback.invoke(checkedId)
            val checkedRadioButton = group.findViewById(checkedId) as RadioButton
            // Undoes the space-to-newline change made by initRadioGroup to recover the original
            // label.
            val text = checkedRadioButton.text.toString().replace("\n", " ")
            var position = -1
            for (children in list) {
                if (children.label == text) {
                    position = list.indexOf(children)
                }
            }
            // isSlide is false while setRadioButtonStatus checks a button after a scroll, so that
            // check does not scroll the list again.
            if (position != -1 && isSlide) {
                recyclerView.scrollToPosition(position)
            }
        }
    }

    /**
     * Lives in the singleton, so one flag is shared by every RadioGroup and RecyclerView wired
     * through this object.
     */
    private var isSlide = true

    /**
     * 更新 RadioGroup 当前选中项
     */
    fun createUpdateRadioGroupOnScrollListener(
        radioGroup: RadioGroup, indexList: MutableList<Int>,
    ): RecyclerView.OnScrollListener {
        return object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val manager = recyclerView.layoutManager as LinearLayoutManager
                val firstItem = manager.findFirstVisibleItemPosition() // 第一条
                // A zero range would divide by zero, so no update happens then.
                if (recyclerView.computeVerticalScrollRange() != 0) {
                    // Integer division maps the scroll fraction onto item positions: 11 items,
                    // offset 300 and range 1000 give 10 * 300 / 1000 = 3, so targetPosition is 4.
                    val y =
                        (recyclerView.adapter?.itemCount!! - 1) * Math.abs(
                            recyclerView.computeVerticalScrollOffset()
                        ) / recyclerView.computeVerticalScrollRange()
                    val targetPosition = y + 1
                    setRadioButtonStatus(
                        recyclerView,
                        radioGroup,
                        indexList,
                        targetPosition, firstItem
                    )
                }
            }

            private val isDragged = false
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }
        }
    }

    /**
     * 对应滚动到当前下标，分类功能选择更新
     */
    private fun setRadioButtonStatus(
        recyclerView: RecyclerView, radioGroup: RadioGroup,
        indexList: MutableList<Int>, targetPosition: Int, lastItem: Int,
    ) {
        // indexList entries are read as ascending section ends. Button i - 1 is checked when
        // targetPosition lies in [previous end, this end). With [3, 7, 12] and a target of 5, the
        // second button is checked. A target of 12 or more checks none.
        var pre = 0
        var i = 0
        isSlide = false
        for (index in indexList) {
            i++
            if (recyclerView.adapter != null && recyclerView.adapter!!.itemCount == lastItem + 1) {
                val currentButton =
                    radioGroup.getChildAt(indexList.size - 1) as RadioButton? //滚到末尾更新后面几个 children
                currentButton!!.isChecked = true
                isSlide = true
                return
            }
            if (pre <= targetPosition && targetPosition < index) {
                val currentButton = radioGroup.getChildAt(i - 1) as RadioButton
                currentButton.isChecked = true
                val checkId = radioGroup.checkedRadioButtonId
            }
            pre = index
        }
        isSlide = true
    }

}
