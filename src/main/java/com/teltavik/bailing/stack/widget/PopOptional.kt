/*
 * Shows a full-screen book filter popup and writes the user's choices into an AllStackRequest.
 * Each call to optionalPopWindow stores the caller's request and callbacks, inflates the layout,
 * shows the PopupWindow, then builds the tag groups, wires the listeners and restores the
 * selections from the request. The setup order matters: the tag groups built in initWeight must
 * exist before initData checks options in them. Tag group callbacks change fields of the same
 * request object the caller passed in, so its fields already hold the choices when the confirm
 * button hands it to onValueClick.
 */
package com.teltavik.bailing.stack.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatImageButton
import com.teltavik.bailing.R
import com.teltavik.bailing.databinding.PopOptionalBinding
import com.teltavik.bailing.framework.base.FFBaseActivity
import com.teltavik.bailing.framework.utils.FFLogUtil
import com.teltavik.bailing.framework.utils.StUtils
import com.teltavik.bailing.google.analytics.MobclickAgent
import com.teltavik.bailing.model.AllStackRequest
import com.teltavik.bailing.widget.PopTimeSelector
import com.teltavik.bailing.widget.TagGroupView

class PopOptional {

    /**
     * Kept nullable, so every string and analytics lookup goes through a safe call; when it is
     * null, titles resolve to null and events are skipped.
     */
    private var context: Activity? =null
    /**
     * Replaced by the caller's instance in optionalPopWindow; it is the same reference, not a
     * copy, so every click handler changes the caller's object directly.
     */
    private var value = AllStackRequest()
    /**
     * Both callbacks are lateinit and assigned in optionalPopWindow; invoking a listener before
     * that call would throw.
     */
    private lateinit var onValueClick: (AllStackRequest) -> Unit
    private lateinit var onTagsView: (View) -> Unit
    private var goActivity: String? =null //当前位置的Activity
    private var title: String? =null //弹窗名称
    private var isShowTag = true
    private var isShowRightMenu:Boolean? = true
    private lateinit var mBinding: PopOptionalBinding
    private lateinit var popWindow: PopupWindow

    /**
     * Entry point, and the only place the fields are assigned, so it must run before any other
     * member is used. The popup is shown before the tag groups are filled; initData then restores
     * the state of the passed request, and a page-view event is logged last.
     */
    fun optionalPopWindow(context: Activity, value: AllStackRequest,
                          isShowTag: Boolean=true,
                          onValueClick: (AllStackRequest) -> Unit,
                          onTagsView: (View) -> Unit,
                          goActivity: String? =null, //当前位置的Activity
                          title: String? =null, //弹窗名称
                          isShowRightMenu:Boolean? =true
    ) {
        this.context = context
        this.value = value
        this.isShowTag = isShowTag
        this.onValueClick = onValueClick
        this.onTagsView = onTagsView
        this.goActivity = goActivity
        this.title = title
        this.isShowRightMenu = isShowRightMenu
        // Inflated with no parent because the root becomes the PopupWindow's content view in
        // initPopWindow.
        mBinding = PopOptionalBinding.inflate(LayoutInflater.from(context), null, false)

        initPopWindow()
        initWeight()
        initListener()
        initData()
        MobclickAgent.onEvent(context, "Stacks_more_page")
    }

    /**
     * Maps stored request values back to option positions in each tag group. Nullable fields mean
     * "unset" only in user-setting mode, where the group is left empty; otherwise null falls back
     * to position 0. String fields use the empty string for "unset".
     */
    private fun initData(){

        //故事类型
        if (isUserSetting && value.originalType==null) {
            mBinding.tgvStoryType.clearCheck()
        } else {
            mBinding.tgvStoryType.checkSelectDefault(value.originalType?:0)
        }

        //角色关系
        if (isUserSetting && value.roleRelation==null) {
            mBinding.tgvRoleCorrelation.clearCheck()
        } else {
            mBinding.tgvRoleCorrelation.checkSelectDefault(value.roleRelation?:0)
        }

        //故事时代
        if (value.timesType!=null && value.timesType!! > 0) {
            mBinding.tgvStoryEra.checkSelectDefault(value.timesType!! - 1)
        } else {
            mBinding.tgvStoryEra.clearCheck()
        }

        //文类设定
        if (isUserSetting && value.fictionality==null) {
            mBinding.tgvStorySetting.clearCheck()
        } else {
            mBinding.tgvStorySetting.checkSelectDefault(value.fictionality?:0)
        }

        //字数选定
        if (value.wordSize.isNotEmpty()) {
            // wordSize holds a one-based position as text: "3" checks position 2, the third
            // word-count range. A non-numeric value would make toInt throw.
            mBinding.tgvThree.checkSelectDefault(value.wordSize.toInt() - 1)
        } else {
            mBinding.tgvThree.clearCheck()
        }

        //书籍级别
        if (isUserSetting && value.bookStepId==null) {
            mBinding.tgvBookStep.clearCheck()
        } else {
            mBinding.tgvBookStep.checkSelectDefault(value.bookStepId?:0)
        }

        //上次更新时间
        if (!StUtils.isEmpty(value.publishTime)) {
            // Either a period code ("1" to "3") or a date string picked in PopTimeSelector is
            // stored here; a value containing "20" is taken to be a date. A date lights up the
            // date row instead of checking a period option, while "2" checks position 1.
            if (value.publishTime.contains("20")) {//选择日期了
                mBinding.llTime.isSelected = true
                mBinding.tvTime.isSelected = true
                mBinding.tvFour.isSelected = false
                mBinding.tvTime.text = value.publishTime
            } else {
                mBinding.tgvFour.checkSelectDefault(value.publishTime.toInt() - 1)
            }
        } else {
            mBinding.tgvFour.clearCheck()
        }

        //阅读状态
        if (value.readingStatus.isNotEmpty()) {
            // readingStatus is used as the position without shifting and passes the same flag
            // value 1 that setTabLayout uses for this group. Outside user-setting mode an empty
            // value falls back to position 1.
            mBinding.tgvFive.checkSelectDefault(value.readingStatus.toInt(),1)
        } else if (isUserSetting) {
            mBinding.tgvFive.clearCheck()
        } else {
            mBinding.tgvFive.checkSelectDefault(1,1)
        }

        //排序方式
        if (value.sortType.isNotEmpty()) {
            // sortType is also stored as an unshifted position, so "0" checks the first sort
            // option.
            mBinding.tgvSix.checkSelectDefault(value.sortType.toInt())
        } else if (isUserSetting) {
            mBinding.tgvSix.clearCheck()
        } else {
            mBinding.tgvSix.checkSelectDefault(0)
        }

        setLabel()

    }

    /**
     * Toggles between the "no tags" tab and a tab showing how many include and exclude keys are
     * set. For example, two include keys and one exclude key put 3 into the choice_num format
     * string.
     */
    private fun setLabel() {
        if (value.inKeyList.isEmpty() && value.ninKeyList.isEmpty()) {
            mBinding.tvTabOne.isSelected = true//选中
            mBinding.tvTabTwo.isSelected = false
            mBinding.tvTabTwo.text = context?.getString(R.string.search_filter_tags)
        } else {
            mBinding.tvTabOne.isSelected = false
            mBinding.tvTabTwo.isSelected = true
            mBinding.tvTabTwo.text = context?.resources?.getString(R.string.choice_num)?.let {
                String.format(it, value.inKeyList.size + value.ninKeyList.size)
            }
        }
    }

    /**
     * The order of each title list defines the numbers written to the request. Position 0 is "no
     * limit" for story type, role relation, setting and book step; it is not for era, word count
     * or publish time, whose handlers shift or clear instead.
     */
    private fun initTabLayout() {

        setTabLayout(mBinding.tgvStoryType,
            listOf(context?.getString(R.string.years_no_limit),
                context?.getString(R.string.original),
                context?.getString(R.string.derive)),
            TabType.ORIGINAL_TYPE)

        setTabLayout(mBinding.tgvRoleCorrelation,
            listOf(context?.getString(R.string.years_no_limit),
                context?.getString(R.string.men_and_women),
                context?.getString(R.string.other)), TabType.SEXUAL_PREFERENCE)

        setTabLayout(mBinding.tgvStoryEra,
            listOf(context?.getString(R.string.ancient),
                context?.getString(R.string.modern),
                context?.getString(R.string.fantastic_future)), TabType.TIMES_TYPE)

        setTabLayout(mBinding.tgvStorySetting,
            listOf(context?.getString(R.string.years_no_limit),
                context?.getString(R.string.real_life),
                context?.getString(R.string.psychic_fantasy)), TabType.FICTION)

        // Strings are only added when context is non-null, so with no context this list ends up
        // empty.
        val typeList = mutableListOf<String>()
        intArrayOf(R.string.words_under_300k,
            R.string.words_300k_to_500k,
            R.string.words_500k_to_1000k,
            R.string.words_upper_1000k)
            .forEach { idx ->
                context?.getString(idx)?.let {
                    typeList.add(it)
                }
            }

        setTabLayout(mBinding.tgvThree,
            typeList, TabType.WORDS_COUNT)

        setTabLayout(mBinding.tgvBookStep, listOf(context?.getString(R.string.years_no_limit),
            context?.getString(R.string.search_status_loading),
            context?.getString(R.string.search_status_finish)), TabType.BOOK_STEP)


        val typeList2 = mutableListOf<String>()
        intArrayOf(R.string.years_1_year,
            R.string.years_2_years,
            R.string.years_3_years)
            .forEach { idx ->
                context?.getString(idx)?.let {
                    typeList2.add(it)
                }
            }

        setTabLayout(mBinding.tgvFour,
            typeList2, TabType.PUBLISH_TIME)

        val typeList3 = mutableListOf<String>()
        intArrayOf(R.string.status_unread,
            R.string.status_read,
            R.string.bookshelf_read_over)
            .forEach { idx ->
                context?.getString(idx)?.let {
                    typeList3.add(it)
                }
            }


        setTabLayout(mBinding.tgvFive,
            typeList3, TabType.READ_STATUS,1)

        val typeList4 = mutableListOf<String>()
        intArrayOf(R.string.hot_total,
            R.string.hot_sales,
            R.string.finish_time,
            R.string.update_time)
            .forEach { idx ->
                context?.getString(idx)?.let {
                    typeList4.add(it)
                }
            }


        setTabLayout(mBinding.tgvSix,
            typeList4, TabType.SORT_TYPE)


    }

    /**
     * Rebuilds a group's radio buttons from the titles and routes each checked-id change to the
     * handler for its TabType. Handlers treat an id below 0 as "nothing checked".
     */
    private fun setTabLayout(
        tagGroupView: TagGroupView?,
        tabTitles: List<String?>,
        type: TabType,
        flg: Int = 0
    ) {
        tagGroupView?.removeAllViews()
        tagGroupView?.requestShowMeasure(true)
        tagGroupView?.setRadioButtonByFlg(tabTitles, R.layout.tag_screen_radiobutton, flg)
        tagGroupView?.setOnCheckedChangeListener { _, checkedId ->
            FFLogUtil.i(
                javaClass.name,
                type.name + "   ;   checkedId  ----  " + checkedId
            )
            when (type) {
                TabType.ORIGINAL_TYPE -> clickOriginalType(checkedId)
                TabType.SEXUAL_PREFERENCE -> clickSexualPreference(checkedId)
                TabType.TIMES_TYPE -> clickTimesType(checkedId)
                TabType.FICTION -> clickFiction(checkedId)
                TabType.BOOK_STEP -> clickBookStep(checkedId)
                TabType.WORDS_COUNT -> clickWordsCount(checkedId)
                TabType.PUBLISH_TIME -> clickPublishTime(checkedId)
                TabType.READ_STATUS -> clickReadingStatus(checkedId)
                TabType.SORT_TYPE -> clickSortType(checkedId)
            }

        }
    }

    /**
     * A cleared group (id -1) leaves the stored value unchanged; the same holds for role relation,
     * fiction and book step.
     */
    private fun clickOriginalType(checkedId: Int) {
        if (checkedId > -1) {
            value.originalType = checkedId
        }
    }

    private fun clickSexualPreference(checkedId: Int) {
        if (checkedId > -1) {
            value.roleRelation = checkedId
        }
    }

    /**
     * Stores the era one-based, so id 2 becomes timesType 3. Clearing stores 0 and highlights the
     * separate "no limit" label, which stands in for the missing option.
     */
    private fun clickTimesType(checkedId: Int) {
        if (checkedId > -1) {
            mBinding.tvStoryEraNoLimit.isSelected = false
            value.timesType = checkedId + 1
        } else {
            mBinding.tvStoryEraNoLimit.isSelected = true
            value.timesType = 0
        }
    }

    private fun clickFiction(checkedId: Int) {

        if (checkedId > -1) {
            value.fictionality = checkedId
        }
    }


    private fun clickBookStep(checkedId: Int) {
        if (checkedId > -1) {
            value.bookStepId = checkedId
        }
    }


    /**
     * The word count is saved one-based as text ("" when cleared), and the "no limit" label is
     * highlighted only when cleared. A per-range event fires for ids 0 to 3, then a summary event
     * reports the stored string.
     */
    private fun clickWordsCount(checkedId: Int) {

        if (checkedId > -1) {
            mBinding.tvThree.isSelected = false
            value.wordSize = (checkedId + 1).toString()
        } else {
            mBinding.tvThree.isSelected = true
            value.wordSize = ""
        }
        when(checkedId){
            0 -> context?.let { MobclickAgent.onEvent(it, "Event_Filter_More_30_Click") }
            1 -> context?.let { MobclickAgent.onEvent(it, "Event_Filter_More_30_50_Click") }
            2 -> context?.let { MobclickAgent.onEvent(it, "Event_Filter_More_50_100_Click") }
            3 -> context?.let { MobclickAgent.onEvent(it, "Event_Filter_More_100_Click") }
        }

        context?.let {
            MobclickAgent.onEvent(it, "Stacks_more_self_screen_word_count", value.wordSize)
        }

    }


    private fun clickPublishTime(checkedId: Int) {
        // A period choice and a picked date are mutually exclusive, so the date row's highlight is
        // dropped before the period is stored. Id 1 becomes "2", and clearing stores "".
        mBinding.llTime.isSelected = false
        mBinding.tvTime.isSelected = false
        if (checkedId > -1) {
            mBinding.tvFour.isSelected = false
            value.publishTime = (checkedId + 1).toString()
        } else {
            mBinding.tvFour.isSelected = true
            value.publishTime = ""
        }
        when(checkedId){
            0 -> context?.let { MobclickAgent.onEvent(it, "Event_Filter_More_1year_Click") }
            1 -> context?.let { MobclickAgent.onEvent(it, "Event_Filter_More_2year_Click") }
            2 -> context?.let { MobclickAgent.onEvent(it, "Event_Filter_More_3year_Click") }
        }
    }

    /**
     * Stores the raw id as text, so id 2 becomes "2". The summary event reports the group's own
     * current check state rather than the stored field.
     */
    private fun clickReadingStatus(checkedId: Int) {
        if (checkedId > -1) {
            value.readingStatus = checkedId.toString()
        }
        when(checkedId){
            1 -> context?.let { MobclickAgent.onEvent(it, "Event_Filter_More_unread_Click") }
            2 -> context?.let { MobclickAgent.onEvent(it, "Event_Filter_More_read_Click") }
        }

        context?.let {
            MobclickAgent.onEvent(it, "Stacks_more_self_screen_read_status", mBinding.tgvFive.radioButtonCheck.toString())
        }
    }

    /**
     * Stores the raw id as text; analytics fire only for ids 1 to 3, and then the stored value is
     * reported.
     */
    private fun clickSortType(checkedId: Int) {
        if (checkedId > -1) {
            value.sortType = checkedId.toString()
        }
        when(checkedId){
            1 -> context?.let { MobclickAgent.onEvent(it, "Event_Filter_More_sale_Click") }
            2 -> context?.let { MobclickAgent.onEvent(it, "Event_Filter_More_time_Click") }
            3 -> context?.let { MobclickAgent.onEvent(it, "Event_Filter_More_update_Click") }
        }

        context?.let {
            MobclickAgent.onEvent(it, "Stacks_more_self_screen_sort_by", value.sortType)
        }
    }


    /**
     * Computed once, on first read, by comparing title with the reading-preference string. It must
     * not be read before optionalPopWindow assigns title and context, and a later change of title
     * does not update it.
     */
    private val isUserSetting: Boolean by lazy {
        ((title != null) && (title == context?.getString(R.string.reading_preference)))
    }


    private fun initListener() {

        mBinding.ffActionbar.actionBarBackLl.setOnClickListener {
            popWindow.dismiss()
        }
        mBinding.ivEmpty.setOnClickListener {
            popWindow.dismiss()
        }
        // Reset first applies the standard defaults (position 0 or no selection, and status and
        // sort "1"). In user-setting mode it then clears every group and nulls or empties every
        // field, so that mode saves "no preference" instead of defaults.
        mBinding.tvQuxiao.setOnClickListener {

            value.originalType = 0
            mBinding.tgvStoryType.checkSelectDefault(0)
            value.roleRelation = 0
            mBinding.tgvRoleCorrelation.checkSelectDefault(0)
            value.timesType = 0
            mBinding.tgvStoryEra.clearCheck()
            value.fictionality = 0
            mBinding.tgvStorySetting.checkSelectDefault(0)
            value.wordSize = ""
            mBinding.tgvThree.clearCheck()
            value.bookStepId = 0
            mBinding.tgvBookStep.checkSelectDefault(0)
            value.publishTime = ""
            mBinding.tgvFour.clearCheck()
            value.readingStatus = "1"
            mBinding.tgvFive.checkSelectDefault(0)
            value.sortType = "1"
            mBinding.tgvSix.checkSelectDefault(0)

            //清除标签
            mBinding.tvTabOne.performClick()

            if (isUserSetting) {
                mBinding.tgvStoryType.clearCheck()
                mBinding.tgvRoleCorrelation.clearCheck()
                mBinding.tgvStoryEra.clearCheck()
                mBinding.tgvStorySetting.clearCheck()
                mBinding.tgvThree.clearCheck()
                mBinding.tgvBookStep.clearCheck()
                mBinding.tgvFour.clearCheck()
                mBinding.tgvFive.clearCheck()
                mBinding.tgvSix.clearCheck()
                value.originalType = null
                value.roleRelation = null
                value.timesType = null
                value.fictionality = null
                value.wordSize = ""
                value.bookStepId = null
                value.publishTime = ""
                value.readingStatus = ""
                value.sortType = ""
            }
        }
        // For TAB_STACK_ACTIVITY the callback is skipped, but the caller's request object already
        // holds the edited fields because handlers change it in place.
        mBinding.tvOk.setOnClickListener {
            if (goActivity != TAB_STACK_ACTIVITY) {
                onValueClick(value)
            }
            popWindow.dismiss()
        }

        mBinding.tvStoryEraNoLimit.setOnClickListener {// 时代不限
            mBinding.tgvStoryEra.clearCheck()
        }
        mBinding.tvThree.setOnClickListener {//字数不限
            mBinding.tgvThree.clearCheck()
        }
        mBinding.tvFour.setOnClickListener {
            mBinding.tgvFour.clearCheck()
        }
        // Only a non-empty picked time is stored. The period group is cleared first, so the date
        // text, the stored value and the highlight flags set after it remain the final state.
        mBinding.llTime.setOnClickListener {
            PopTimeSelector.selectTimeGroupPop(context ) { time ->
                if (!StUtils.isEmpty(time)) {
                    mBinding.tgvFour.clearCheck()
                    mBinding.tvTime.text = time
                    value.publishTime = time
                    mBinding.tvFour.isSelected = false
                    mBinding.llTime.isSelected = true
                    mBinding.tvTime.isSelected = true
                }

            }
        }

        mBinding.tvTabOne.setOnClickListener {
            value.ninKeyList.clear()
            value.inKeyList.clear()
            setLabel()
        }

        // Hands the popup's root view to the caller, which supplies the tag-picking UI.
        mBinding.tvTabTwo.setOnClickListener {
            onTagsView(mBinding.root)
        }
    }

    /**
     * With no title the default search title is shown. The "filter" title adds the top empty area,
     * which dismisses on tap, and bottom-rounded backgrounds. The tag groups are built last, ready
     * for initData.
     */
    private fun initWeight() {

        mBinding.ffActionbar.actionBarTitle.text = title ?: context?.getString(R.string.self_search_book_1)
        mBinding.flTags.visibility = if (isShowTag) View.VISIBLE else View.GONE
        if (title.equals(context?.getString(R.string.filter))) {
            mBinding.ivEmpty.visibility = View.VISIBLE
            mBinding.llOptional.setBackgroundResource(R.drawable.shape_ffffff_radius_bottom_20_bg)
            mBinding.llBottom.setBackgroundResource(R.drawable.shape_ffffff_radius_bottom_20_bg)
        } else {
            mBinding.ivEmpty.visibility = View.GONE
        }

        initTabLayout()

    }

    private fun initPopWindow() {
        // Full-screen and focusable, so the popup takes input until it is dismissed.
        popWindow = PopupWindow(
            mBinding.root,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            true
        )

        popWindow.isClippingEnabled = false
        popWindow.isTouchable = true
        popWindow.setOnDismissListener {
            popWindow.dismiss()
        }
        // A transparent background leaves only the layout's own drawables visible around the
        // content.
        popWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popWindow.showAtLocation(mBinding.root, Gravity.BOTTOM, 0, 0)

    }


    private fun addMenu(icon: Int, itemOnclickListener: View.OnClickListener): AppCompatImageButton {
        val activity = context as FFBaseActivity
        val child = activity.layoutInflater.inflate(R.layout.ff_menu_ibn, null)
        val item = child as AppCompatImageButton
        item.layoutParams = LinearLayout.LayoutParams(
            activity.resources.getDimensionPixelSize(R.dimen.actionBar_icon_size),
            activity.resources.getDimensionPixelSize(R.dimen.actionBar_icon_size)
        )
        val padding = (activity.resources.getDimensionPixelSize(R.dimen.actionbarHight) - activity.resources.getDimensionPixelSize(
            R.dimen.actionBar_icon_size)) / 2
        item.setPadding(padding, padding, padding, padding)
        item.setOnClickListener(itemOnclickListener)
        item.setImageResource(icon)
        mBinding.ffActionbar.actionBarMenuContainer.addView(item)
        return item
    }

    companion object {
        /**
         * The value of goActivity that stops the confirm button from invoking onValueClick.
         */
        const val TAB_STACK_ACTIVITY = "TAB_STACK_ACTIVITY"
    }

    /**
     * Each tag group is given one value so that the shared checked-change listener in setTabLayout
     * can route to the right handler.
     */
    enum class TabType {
        ORIGINAL_TYPE,//原著类型
        SEXUAL_PREFERENCE,//男女情感
        TIMES_TYPE,//时代
        FICTION,//文学设定
        WORDS_COUNT, //字数
        PUBLISH_TIME,//更新日期
        READ_STATUS,//阅读状态
        SORT_TYPE,//排序
        BOOK_STEP//书籍状态
    }


}
