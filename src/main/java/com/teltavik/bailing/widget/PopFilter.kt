/*
 * Shows a full-screen popup where the user picks book-list filters (reading progress, purchase
 * status, paid or free, sort order, serialising or finished) and hands the choice back as JSON.
 * screenPopWindow stores the activity, the incoming JSON and the callback, inflates the binding,
 * then shows the window, sets the title, preselects the toggle groups from the parsed JSON and
 * wires the listeners. Each group's listener writes its selection into a string field and calls
 * resetButton, which switches the right button between cancel and reset. The left button packs
 * those fields into a new ScreenResponse and passes its JSON to the callback.
 */
package com.teltavik.bailing.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import com.alibaba.fastjson.JSON
import com.teltavik.bailing.R
import com.teltavik.bailing.databinding.PopFilterBinding
import com.teltavik.bailing.framework.utils.StUtils
import com.teltavik.bailing.model.ScreenResponse

class PopFilter {

    /**
     * Stays null until initPopWindow runs, which is why every dismiss call goes through a safe
     * call.
     */
    private var popWindow: PopupWindow? = null
        get() = field
    private lateinit var context: Activity
    /**
     * Called only from the left button, with the serialized ScreenResponse.
     */
    private lateinit var screenListener: (s: String) -> Unit

    private lateinit var mBinding: PopFilterBinding
    /**
     * Raw filter JSON from the caller; it may be null, in which case initWidget starts from an
     * empty ScreenResponse.
     */
    private var screen: String? = null

    //书籍类型
    private var bookType: String? = null

    //阅读进度
    private var readingRate: String? = null

    //排序类型
    var sortType: String? = null

    //订购状态 1.已订购 2.未订阅
    private var subscribeStatus: String? = null

    //是否为取消按钮
    private var isCancel = false

    // 完结状态 1.连载中 2.完结
    private var bookStepId:String?=null


    /**
     * The call order matters: initWidget and initClick read mBinding and popWindow, so inflation
     * and initPopWindow must come first.
     */
    fun screenPopWindow(
        context: Activity, screen: String?,
        screenListener: (s: String) -> Unit
    ) {
        this.context = context
        this.screen = screen
        this.screenListener = screenListener
        // No parent is passed because the PopupWindow, not a view group, hosts the root view.
        mBinding = PopFilterBinding.inflate(LayoutInflater.from(context), null, false)
        initPopWindow()
        initData()
        initWidget()
        initClick()
    }


    private fun initPopWindow() {
        val view = mBinding.root
        // Both sizes are MATCH_PARENT and the last argument makes the window focusable, so it
        // covers the activity and takes input while shown.
        popWindow= PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popWindow?.isClippingEnabled = false
        popWindow?.isTouchable = true
        popWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Anchored to the activity's decor view at the bottom with zero offsets.
        popWindow?.showAtLocation(context.window.decorView, Gravity.BOTTOM, 0, 0)
    }


    private fun initData() {
        mBinding.toolbar.actionBarTitle.text = context.getString(R.string.filter)
    }

    private fun initWidget() {
        var screenResponse = JSON.parseObject(screen, ScreenResponse::class.java)
        if (screenResponse == null) {
            screenResponse = ScreenResponse()
        }

        bookType = screenResponse.bookType
        readingRate = screenResponse.readingRate
        sortType = screenResponse.sortType
        subscribeStatus = screenResponse.subscribeStatus
        bookStepId = screenResponse.bookStepId

        //添加阅读进度item
        val rateList = ArrayList<String>()
        rateList.add(context.getString(R.string.status_read))
        rateList.add(context.getString(R.string.status_unread))
        rateList.add(context.getString(R.string.search_read_over))

        mBinding.tgvRate.requestShowMeasure(true)
        mBinding.tgvRate.setRadioButtonTagsByScreen(rateList, R.layout.screen_pop_toggle)
        // Stored values are 1-based and group positions 0-based: readingRate "2" selects position
        // 1 (unread), and an empty value gives -1, meaning nothing is checked. A non-numeric value
        // would throw from toInt.
        mBinding.tgvRate.checkSelectDefault(
            if (StUtils.isEmpty(screenResponse.readingRate)) -1 else screenResponse.readingRate!!.toInt() - 1
        )

        //添加订购状态item
        val subStatusList = ArrayList<String>()
        subStatusList.add(context.getString(R.string.book_purchased))
        subStatusList.add(context.getString(R.string.book_not_purchased))
        mBinding.tgvSubStatus.requestShowMeasure(true)
        mBinding.tgvSubStatus.setRadioButtonTagsByScreen(subStatusList, R.layout.screen_pop_toggle)
        mBinding.tgvSubStatus.checkSelectDefault(
            if (StUtils.isEmpty(screenResponse.subscribeStatus)) -1 else screenResponse.subscribeStatus!!.toInt() - 1
        )

        //添加书籍类型item
        val statusList = ArrayList<String>()
        statusList.add(context.getString(R.string.payment_books))
        statusList.add(context.getString(R.string.free_books))
        mBinding.tgvBookType.requestShowMeasure(true)
        mBinding.tgvBookType.setRadioButtonTagsByScreen(statusList, R.layout.screen_pop_toggle)
        val bookTypeString = screenResponse.bookType
        if (!bookTypeString.isNullOrEmpty()){
            // bookType "1" selects position 0 (paid). Any other number, such as the "3" the
            // listener writes, selects position 1. An empty value leaves the group unchecked.
            if(bookTypeString.toInt() == 1){
                mBinding.tgvBookType.checkSelectDefault(0)
            }else{
                mBinding.tgvBookType.checkSelectDefault(1)
            }
        }

        //排序item
        val sortList = ArrayList<String>()
        sortList.add(context.getString(R.string.collection_time))
        sortList.add(context.getString(R.string.recently_read))
        sortList.add(context.getString(R.string.update_time))
        mBinding.tgvSort.requestShowMeasure(true)
        mBinding.tgvSort.setRadioButtonTagsByScreen(sortList, R.layout.screen_pop_toggle)
        mBinding.tgvSort.checkSelectDefault(
            if (StUtils.isEmpty(screenResponse.sortType)) -1 else screenResponse.sortType!!.toInt() - 1
        )

        //完结状态
        val statusListSetp = listOf(
            context.getString(R.string.search_status_loading),
            context.getString(R.string.search_status_finish)
        )
        mBinding.tgvBookStepId.requestShowMeasure(true)
        mBinding.tgvBookStepId.setRadioButtonTagsByScreen(statusListSetp, R.layout.screen_pop_toggle)
        // Unlike the other groups, the stored value is passed without subtracting 1, together with
        // an extra argument of 1.
        mBinding.tgvBookStepId.checkSelectDefault(
            screenResponse.bookStepId?.let {
                if (StUtils.isEmpty(it)) -1 else it.toInt()
            } ?: -1, 1
        )

        // Sets the right button's label from the restored state before the user touches anything.
        resetButton()
    }

    private fun initClick() {
        mBinding.tgvRate.setOnCheckedChangeListener { _, position ->
            readingRate = if (position > -1) {
                // A position of -1 means the group was unchecked; that is stored as an empty
                // string, which resetButton treats the same as null.
                mBinding.tgvRate.getRadioButtonCheck().toString()
            } else {
                ""
            }
            resetButton()
        }

        mBinding.tgvBookStepId.setOnCheckedChangeListener { _, position ->
            bookStepId = if (position > -1) {
                mBinding.tgvBookStepId.getRadioButtonCheck().toString()
            } else {
                ""
            }
            resetButton()
        }

        mBinding.tgvSubStatus.setOnCheckedChangeListener { _, position ->
            subscribeStatus = if (position > -1) {
                mBinding.tgvSubStatus.getRadioButtonCheck().toString()
            } else {
                ""
            }
            resetButton()
        }

        mBinding.tgvBookType.setOnCheckedChangeListener { _, position ->
            bookType = if (position > -1) {
                // Maps the group's check value to the codes used on input: 1 becomes "1", and
                // anything else becomes "3".
                if(mBinding.tgvBookType.getRadioButtonCheck() == 1){
                    "1"
                }else{
                    "3"
                }
            } else {
                ""
            }
            resetButton()
        }
        mBinding.tgvSort.setOnCheckedChangeListener { _, position ->
            sortType = if (position > -1) {
                mBinding.tgvSort.getRadioButtonCheck().toString()
            } else {
                ""
            }
            resetButton()
        }

        mBinding.toolbar.actionBarBackLl.setOnClickListener {
            popWindow?.dismiss()
        }

        // Confirms the filters. Unset filters go out as null or as an empty string, depending on
        // whether they were cleared or unchecked.
        mBinding.includeButton.btnLeft.setOnClickListener {

            val screenResponse = ScreenResponse()
            screenResponse.bookType = bookType
            screenResponse.readingRate = readingRate
            screenResponse.sortType = sortType
            screenResponse.subscribeStatus = subscribeStatus
            screenResponse.bookStepId = bookStepId
            screenListener(JSON.toJSONString(screenResponse))
            popWindow?.dismiss()
        }
        mBinding.includeButton.btnRight.setOnClickListener {
            // When no filter is set, the button reads cancel and closes the popup; otherwise it
            // reads reset and only clears the selections.
            if (isCancel) {
                popWindow?.dismiss()
            } else {
                clear()
            }
        }

        popWindow?.setOnDismissListener {
        }

        // Tapping this view also closes the popup without reporting anything.
        mBinding.ivEmpty.setOnClickListener {
            popWindow?.dismiss()
        }
    }

    /**
     * Nulls every filter before unchecking the groups. resetButton is not called here, so the
     * label only changes if clearCheck fires the change listeners.
     */
    private fun clear() {
        bookType = null
        readingRate = null
        sortType = null
        subscribeStatus = null
        bookStepId = null
        mBinding.tgvBookStepId.clearCheck()
        mBinding.tgvRate.clearCheck()
        mBinding.tgvSubStatus.clearCheck()
        mBinding.tgvBookType.clearCheck()
        mBinding.tgvSort.clearCheck()
    }

    private fun resetButton() {
        // Null and empty both count as unset; a single set filter is enough to turn the button
        // into reset.
        if (bookType.isNullOrEmpty() && readingRate.isNullOrEmpty()
            && sortType.isNullOrEmpty() && subscribeStatus.isNullOrEmpty() && bookStepId.isNullOrEmpty()
        ) {
            isCancel = true
            mBinding.includeButton.btnRight.text = context.getString(R.string.cancel)
        } else {
            isCancel = false
            mBinding.includeButton.btnRight.text = context.getString(R.string.search_rest)
        }

    }
}
