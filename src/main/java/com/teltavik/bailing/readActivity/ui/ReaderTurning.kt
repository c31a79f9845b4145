/*
 * Opens a full-screen popup of reading preferences: page-turn mode and the LEFT_NEXT, AUTO_CACHE
 * and WIFI_CACHE settings. openReadTurning inflates the binding, then initData loads
 * ReadSettingManager values, initWidget sets the background by night mode and checks radio buttons
 * from stored values, initPopWindow shows the window, and initListener attaches listeners last.
 * The listeners come after the initial setChecked calls, so restoring saved state writes nothing
 * back. After that, each radio change goes straight to PreUtils or, for page mode, to the
 * PageLoader.
 */
package com.teltavik.bailing.readActivity.ui

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.RadioGroup.OnCheckedChangeListener
import com.teltavik.bailing.R
import com.teltavik.bailing.databinding.PopReadTurningBinding
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.readActivity.local.ReadSettingManager
import com.teltavik.bailing.readActivity.view.PageLoader
import com.teltavik.bailing.readActivity.view.PageMode
import com.teltavik.bailing.readActivity.view.PageStyle

class ReaderTurning {

    private lateinit var mActivity: Activity
    private lateinit var mBinding: PopReadTurningBinding
    private lateinit var mPageLoader: PageLoader
    private lateinit var popWindow: PopupWindow
    //data
    private lateinit var mSettingManager: ReadSettingManager
    private var mBrightness: Int = 0
    private var mTextSize: Int = 0
    private var isTextDefault: Boolean = false
    private lateinit var mPageMode: PageMode
    private lateinit var mPageStyle: PageStyle

    fun openReadTurning(activity: Activity, mPageLoader: PageLoader) {
        mActivity = activity
        this.mPageLoader = mPageLoader
        mBinding = PopReadTurningBinding.inflate(LayoutInflater.from(mActivity),null,false)

        initData()
        initWidget()
        initPopWindow()
        initListener()
    }

    private fun initData() {
        mSettingManager = ReadSettingManager.getInstance()
        mBrightness = mSettingManager.brightness
        mTextSize = mSettingManager.textSize
        isTextDefault = mSettingManager.isDefaultTextSize
        // initWidget reads mPageMode and mSettingManager, so this must run before it, or the
        // lateinit access throws.
        mPageMode = mSettingManager.pageMode
        mPageStyle = mSettingManager.pageStyle
    }

    private fun initWidget() {
        if (mSettingManager.isNightMode) {
            mBinding.llReadTurn.setBackgroundResource(R.drawable.shape_black)
        } else {
            mBinding.llReadTurn.setBackgroundResource(R.drawable.shape_ffffff_radius_bottom_20_bg)
        }
        initPageMode()
        initLeftNext()
        initAutoCache()
        initWifiCache()
    }

    private fun initLeftNext() {
        // An absent key reads as false, which checks rbCloseNext.
        val leftNext: Boolean = PreUtils.getBoolean("LEFT_NEXT", false)
        if (leftNext) {
            mBinding.rbOpenNext.setChecked(true)
        } else {
            mBinding.rbCloseNext.setChecked(true)
        }
    }
    private fun initWifiCache() {
        val wifiCache: Boolean = PreUtils.getBoolean("WIFI_CACHE", false)
        if (wifiCache) {
            mBinding.rbOpenWifi.setChecked(true)
        } else {
            mBinding.rbCloseWifi.setChecked(true)
        }
    }

    private fun initAutoCache(){
        // An absent key defaults to 5. Any stored value other than 5, not just 10, checks
        // rbOpenTen.
        val autoCache: Int = PreUtils.getInt("AUTO_CACHE", 5)
        if (autoCache == 5) {
            mBinding.rbOpenFive.setChecked(true)
        } else  {
            mBinding.rbOpenTen.setChecked(true)
        }
    }

    private fun initPageMode(){
        // For any other mode, no page-mode button is checked.
        when (mPageMode) {
            PageMode.SIMULATION-> mBinding.readSettingRbSimulation.setChecked(true)
            PageMode.COVER-> mBinding.readSettingRbCover.setChecked(true)
            PageMode.SCROLL-> mBinding.readSettingRbScroll.setChecked(true)
            else->{}
        }
    }
    private fun initPopWindow() {
        val contentView: View = mBinding.root
         // MATCH_PARENT in both directions with focusable true makes the window cover the screen
         // and take focus. With clipping off, it may also reach past the screen edges.
         popWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popWindow.isClippingEnabled = false
        popWindow.isTouchable = true
        // Returning false lets every touch continue to the popup's normal handling, so the radio
        // groups and icons still receive clicks.
        popWindow.setTouchInterceptor(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                return false
            }
        })
        popWindow.setBackgroundDrawable(ColorDrawable(0))
        popWindow.showAtLocation(mBinding.root, Gravity.BOTTOM, 0, 0)
    }

    private fun initListener() {
        // Both the back icon and ivEmpty only dismiss the popup. Nothing needs saving then,
        // because each choice is stored as soon as it is made.
        mBinding.ivBack.setOnClickListener { popWindow.dismiss() }
        mBinding.ivEmpty.setOnClickListener { popWindow.dismiss() }
        mBinding.rgDialogReadModel.setOnCheckedChangeListener(object : OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // Any id other than cover or scroll falls back to SIMULATION. The mode goes only
                // to the PageLoader; this class writes nothing to ReadSettingManager.
                var mode =   PageMode.SIMULATION
                if (checkedId == R.id.read_setting_rb_cover) {
                    mode = PageMode.COVER
                } else if (checkedId == R.id.read_setting_rb_scroll) {
                    mode = PageMode.SCROLL
                }
                mPageLoader.setPageMode(mode)
            }
        })
        mBinding.rgLeftNext.setOnCheckedChangeListener(object : OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // An id matching neither button leaves LEFT_NEXT unchanged.
                if (checkedId == R.id.rbOpenNext) {
                    PreUtils.setBoolean("LEFT_NEXT",true)
                } else if (checkedId == R.id.rbCloseNext) {
                    PreUtils.setBoolean("LEFT_NEXT",false)
                }
            }
        })
        mBinding.rgAutoCache.setOnCheckedChangeListener(object : OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // Only 5 or 10 is written here, and initAutoCache tells them apart by checking for
                // 5.
                if (checkedId == R.id.rbOpenFive) {
                   PreUtils.setInt("AUTO_CACHE",5)
                } else if (checkedId == R.id.rbOpenTen) {
                    PreUtils.setInt("AUTO_CACHE",10)
                }
            }
        })

        mBinding.rgWifi.setOnCheckedChangeListener(object : OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // Stored as a boolean under WIFI_CACHE, which initWifiCache reads back on the next
                // open.
                if (checkedId == R.id.rbOpenWifi) {
                    PreUtils.setBoolean("WIFI_CACHE",true)
                } else if (checkedId == R.id.rbCloseWifi) {
                    PreUtils.setBoolean("WIFI_CACHE",false)
                }
            }
        })

    }
}
