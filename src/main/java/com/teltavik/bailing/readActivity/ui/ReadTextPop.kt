/*
 * Shows the reader's text-settings panel as a full-screen popup and applies each change straight
 * to the page loader. openReadText must be called first, because it sets up, in order, the
 * binding, the popup, the saved settings and then the widgets and click handlers. The saved text
 * size is twice the slider value, so the slider shows half of it and doubles it on each change.
 * Tabs set the line spacing, a dialog sets the typeface, and other buttons close the panel, start
 * auto page turning or open more settings.
 */
package com.teltavik.bailing.readActivity.ui

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import com.litao.slider.NiftySlider
import com.litao.slider.effect.ITEffect
import com.teltavik.bailing.R
import com.teltavik.bailing.databinding.PopReadTextBinding
import com.teltavik.bailing.framework.utils.FFLogUtil
import com.teltavik.bailing.readActivity.local.ReadSettingManager
import com.teltavik.bailing.readActivity.utils.Constant
import com.teltavik.bailing.readActivity.utils.ScreenUtils
import com.teltavik.bailing.readActivity.view.PageLoader
import com.teltavik.bailing.readActivity.view.PageMode
import com.teltavik.bailing.readActivity.view.PageStyle

class ReadTextPop {
    private var isTextDefault = false
    lateinit var mSettingManager: ReadSettingManager
    lateinit var mPageLoader: PageLoader
    private lateinit var popWindow: PopupWindow
    private lateinit var mPageMode: PageMode
    private lateinit var mPageStyle: PageStyle
    /**
     * Text size as saved in the settings, in the same units passed to PageLoader.setTextSize,
     * which is double the slider value.
     */
    private var mTextSize = 0
    private var mBrightness: Int = 0
    /**
     * Called with true when the user picks auto page turning, after the popup has closed.
     */
    private lateinit var autoPageState: (Boolean) -> Unit
    lateinit var mActivity : Activity
    lateinit var mBinding : PopReadTextBinding

    /**
     * The steps run in this order for a reason: initPopWindow shows mBinding.root, initWidget and
     * setTabs read mSettingManager from initData, and initClick comes last so that setting the
     * starting slider value and tab does not reach the page loader.
     */
    fun openReadText(activity: Activity, mPageLoader: PageLoader, autoPageState: (Boolean) -> Unit) {
        this.mActivity = activity
        this.mPageLoader = mPageLoader
        this.autoPageState = autoPageState//自动翻页状态
        mBinding = PopReadTextBinding.inflate(LayoutInflater.from(activity), null, false)
        initPopWindow()
        initData()
        initWidget()
        initClick()
    }

    private fun initPopWindow() {
        val contentView = mBinding.root
        // Passing true makes the popup focusable, so it takes key and touch input while it is
        // shown.
        popWindow = PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true)
        // With clipping off, the full-screen popup can extend past the normal window bounds, for
        // example under the system bars.
        popWindow.isClippingEnabled = false
        popWindow.isTouchable = true
        // Returning false means touches are never intercepted here and go on to the popup's views
        // as usual.
        popWindow.setTouchInterceptor { p0, p1 ->
            return@setTouchInterceptor false
        }
        popWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The popup fills the screen, so Gravity.BOTTOM with no offset only matters if the popup
        // ends up smaller than the screen.
        popWindow.showAtLocation(mBinding.root,Gravity.BOTTOM,0,0)
    }


    private fun initData() { //获取配置信息
        mSettingManager = ReadSettingManager.getInstance()
        mBrightness = mSettingManager.getBrightness()
        mTextSize = mSettingManager.getTextSize()
        isTextDefault = mSettingManager.isDefaultTextSize()
        mPageMode = mSettingManager.getPageMode()
        mPageStyle = mSettingManager.getPageStyle()
    }

    private fun initWidget() {
        // The four labels map to tab ids 0 to 3, which become line-spacing values 1 to 4.
        val tabTitles = arrayOf(mActivity.getString(R.string.least),mActivity.getString(R.string.smaller),mActivity.getString(R.string.standard),mActivity.getString(R.string.larger))
        setTabs(mBinding, tabTitles)
        if (mSettingManager.isNightMode) {
            mBinding.llBg.setBackgroundResource(R.drawable.shape_black)
        }else{
            mBinding.llBg.setBackgroundResource(R.drawable.shape_ffffff_radius_bottom_20_bg)
        }
        val mTypefacePos = mSettingManager.getTypefacePos()
        val fontArr = arrayOf(mActivity.getString(R.string.system_font),mActivity.getString(R.string.source_han_serif),mActivity.getString(R.string.source_han_sans))
        // The saved typeface position indexes this three-entry list (0 to 2), and it must match
        // the order used in the TypefaceDialog callback in initClick.
        mBinding.tvTypeface.setText(fontArr[mTypefacePos])
        initFontSlider()
    }

    private fun initFontSlider() {

        var progress_bg = ContextCompat.getColor(mActivity, R.color.progress_bg)
        progress_bg = Constant.setColorAlpha(progress_bg,1f)
        var seek_bar_bg = ContextCompat.getColor(mActivity, R.color.seek_bar_bg)
        seek_bar_bg = Constant.setColorAlpha(seek_bar_bg,1f)
        var textA_bg = ContextCompat.getColor(mActivity, R.color.color_4E4E4E)
        textA_bg = Constant.setColorAlpha(textA_bg,1f)

        val fontSlider: NiftySlider = mBinding.fontSlider
        val effect = ITEffect(fontSlider).apply {
            startText = "A-"
            endText = "A+"
            startTextSize = ScreenUtils.dpToPx(14)
            endTextSize = ScreenUtils.dpToPx(14)
            startTintList = ColorStateList.valueOf(textA_bg)
            endTintList = ColorStateList.valueOf(textA_bg)
            startPadding = ScreenUtils.dpToPx(14)
            endPadding = ScreenUtils.dpToPx(14)
        }

        fontSlider.effect = effect
        fontSlider.trackTintList = ColorStateList.valueOf(progress_bg)
        fontSlider.trackInactiveTintList = ColorStateList.valueOf(seek_bar_bg)
        // The slider works in half units: a range of 12 to 48 covers saved text sizes of 24 to 96.
        fontSlider.valueFrom = 12f
        fontSlider.valueTo = 48f
        // Halves the saved size to get the slider position, for example a saved size of 40 shows
        // as 20.
        fontSlider.setValue((mTextSize shr 1).toFloat())
        fontSlider.setThumbText("${mTextSize shr 1}")

    }

    private fun setTabs(mBinding: PopReadTextBinding, tabTitles: Array<String>) {

        for (i in tabTitles.indices) {
            val tab = mBinding.tabSpacing.newTab()
            val tabView = View.inflate(
                mBinding.root.context,
                R.layout.tab_language,
                null
            )
            tab.customView = tabView
            tab.id = i

            val txt_tab = tabView.findViewById<TextView>(R.id.txt_tab)
            txt_tab.text = tabTitles[i]
            mBinding.tabSpacing.addTab(tab)
        }
        // A saved spacing of 1 to 4 selects tab index 0 to 3. A value outside that range makes
        // getTabAt return null, and the call is skipped. The listener is added after this, so this
        // selection does not trigger it.
        mBinding.tabSpacing.getTabAt(mSettingManager.getTextInterval()-1)?.select()
        mBinding.tabSpacing.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(p0: TabLayout.Tab?) {
                // Tab ids were set to their index, so adding 1 gives the spacing value that is
                // saved.
                val tabPosition = p0!!.getId()+1
                val fontSize = mBinding.fontSlider.value.toInt()
                mSettingManager.setTextInvterval(tabPosition)
                // Re-applies the slider's current size, doubled back to saved units, together with
                // the new spacing and the current typeface path.
                mPageLoader.setTextSize(fontSize shl 1,tabPosition,mSettingManager.getTypefacePath())
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

        })
    }

    private fun changeFontSize(currentSize: Int) {
        // Slider values below 7 are ignored and nothing is sent to the page loader.
        if (currentSize < 7) {
            return
        }
        // Converts the slider value back to saved units, for example 20 becomes 40.
        val fontSize = currentSize shl 1
        FFLogUtil.i(javaClass.name, "currentSize: $currentSize;   fontSize: $fontSize")
        mPageLoader.setTextSize(fontSize, mSettingManager.getTextInterval(), mSettingManager.getTypefacePath())
    }

    private fun initClick() {
        //自动翻页
        mBinding.llAutopage.setOnClickListener {
            popWindow.dismiss()
            autoPageState(true)
        }
        mBinding.ivBack.setOnClickListener {
            popWindow.dismiss()
        }
        mBinding.ivEmpty.setOnClickListener {
            popWindow.dismiss()
        }
        //选择字体
        mBinding.llTypeface.setOnClickListener {
            // The callback runs after a typeface is chosen and reads the new position from the
            // settings to refresh the label.
            TypefaceDialog(mActivity, mPageLoader, {
                val mTypefacePos = mSettingManager.getTypefacePos()
                val fontArr = arrayOf(mActivity.getString(R.string.system_font),mActivity.getString(R.string.source_han_serif),mActivity.getString(R.string.source_han_sans))
                mBinding.tvTypeface.setText(fontArr[mTypefacePos]+" >")
            }).show()
        }
        //文字大小滑动条
        mBinding.fontSlider.addOnValueChangeListener { slider, value, fromUser ->
            val s = value.toInt()
            slider.setThumbText("$s")
            changeFontSize(s)
        }
        //更多设置
        mBinding.llMoreSetting.setOnClickListener {
            // Opens the page-turning settings on top of this popup without dismissing it.
            var pop1 = ReaderTurning()
            pop1.openReadTurning(mActivity, mPageLoader)
        }
    }
}
