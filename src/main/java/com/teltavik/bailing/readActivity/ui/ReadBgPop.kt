/*
 * Shows a full-screen popup for adjusting reading brightness and choosing a page background.
 * openReadBgPop inflates the layout, shows the window below an anchor view, loads state from
 * ReadSettingManager, then builds the widgets and click handlers; later steps use the binding,
 * settings and captured brightness set by earlier ones. The brightness slider, the follow-system
 * toggle and ReadSettingManager share brightness state: moving the slider turns follow-system off,
 * and turning follow-system on restores the brightness captured at open. A background tap goes
 * from the view holder through the adapter callback into mPageLoader.pageStyle, and dialogShow is
 * read each time an item binds.
 */
package com.teltavik.bailing.readActivity.ui

import android.app.Activity
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.R
import com.teltavik.bailing.databinding.PopReadBgBinding
import com.teltavik.bailing.databinding.ReadbgItemTabBinding
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.utils.FFLogUtil
import com.teltavik.bailing.my.LoginUtils
import com.teltavik.bailing.my.data.BgConstant
import com.teltavik.bailing.readActivity.local.ReadSettingManager
import com.teltavik.bailing.readActivity.utils.BrightnessUtils
import com.teltavik.bailing.readActivity.utils.Constant
import com.teltavik.bailing.readActivity.utils.ScreenUtils
import com.teltavik.bailing.readActivity.view.PageLoader
import com.teltavik.bailing.readActivity.view.PageStyle
import com.teltavik.bailing.widget.GridSpacingItemDecoration

class ReadBgPop {

    private lateinit var mActivity: Activity
    private lateinit var popWindow: PopupWindow
    lateinit var mPageLoader: PageLoader
    private lateinit var mSettingManager: ReadSettingManager

    /**
     * Stored manual brightness from settings, used as the slider's starting value on its 0 to 100
     * scale.
     */
    private var mBrightness = 0
    private var isNightMode = false
    private var isVip = false
    /**
     * Screen brightness read when the popup opened, reapplied whenever follow-system is switched
     * on.
     */
    private var screenBrightness = 0
    /**
     * Called with the tapped view when a user without VIP taps a badged background.
     */
    private var dialogShow: ((View) -> Unit)? = null
    private lateinit var binding: PopReadBgBinding

    fun openReadBgPop(activity: Activity, mPageLoader: PageLoader, view: View) {
        mActivity = activity
        this.mPageLoader = mPageLoader

        binding = PopReadBgBinding.inflate(LayoutInflater.from(activity), null, false)
        var pop = binding.root

        // The window is shown before the content is filled in, so widgets are set up on views that
        // are already visible.
        popWindow = getPopWindow(pop, view)

        initData()

        initWidget()

        initClick()
    }

    private fun getPopWindow(contentView: View, view: View): PopupWindow {
        // The last argument makes the window focusable, and disabling clipping lets it extend past
        // the screen edges.
        val popupWindow = PopupWindow(contentView, MATCH_PARENT, MATCH_PARENT, true)
        popupWindow.isClippingEnabled = false
        popupWindow.isTouchable = true
        // Returning false leaves every touch to the popup's own views.
        popupWindow.setTouchInterceptor { _, _ ->
            false
        }
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val xPos = location[0]
        // Places the popup's top edge at the anchor's bottom edge: an anchor at y=200 with height
        // 48 puts it at y=248.
        val yPos = location[1] + view.height
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, xPos, yPos)
        return popupWindow
    }

    private fun initData() {
        //获取配置管理器
        mSettingManager = ReadSettingManager.getInstance()
        //获取屏幕的亮度，并记录
        screenBrightness = BrightnessUtils.getScreenBrightness(mActivity)

        mBrightness = mSettingManager.brightness
        isNightMode = mSettingManager.isNightMode
    }

    private fun initWidget() {
        // Runs before initClick attaches the value listener, so setting the slider's starting
        // value does not switch follow-system off.
        setBrightnessSlider()
        val resList = arrayOf(
            R.drawable.read_vip_bg_icon_white,
            R.drawable.read_vip_bg_icon_yellow,
            R.drawable.read_vip_bg_icon_green,
            R.drawable.read_vip_bg_icon_pink,
            R.drawable.read_vip_bg_icon_blue,
            R.drawable.read_vip_bg_icon_purple,
            R.drawable.read_vip_bg_icon_night,
        )
        setRecyclerView(binding.rvRead, resList)

        setFollowSystem(mSettingManager.brightnessFollowed)
    }

    private fun initClick() {
        binding.ivBack.setOnClickListener {
            popWindow.dismiss()
        }
        binding.ivEmpty.setOnClickListener {
            popWindow.dismiss()
        }
        //亮度滑动的拉动
        binding.brightnessSlider.addOnValueChangeListener { _, value, b ->
            //关闭自动调节亮度
            setFollowSystem(false)
            FFLogUtil.i(javaClass.name, "Slider: $value")
            //设置当前Activity的亮度
            BrightnessUtils.setBrightness(mActivity, value.toInt())
            // The float slider value is truncated when stored, so 37.6 is saved as 37.
            ReadSettingManager.getInstance().brightness = value.toInt()
        }

        // Uses the night-mode flag read once in initData, so the background does not change while
        // the popup stays open.
        if (isNightMode) {
            binding.llBg.setBackgroundResource(R.drawable.shape_black)
        } else {
            binding.llBg.setBackgroundResource(R.drawable.shape_ffffff_radius_bottom_20_bg)
        }

        //跟随系统亮度调节
        binding.flFollowSystem.setOnClickListener {
            // Flips the current checkbox state, which setFollowSystem keeps in step with the icon
            // and background.
            setFollowSystem(!binding.cbFollowSystem.isChecked)
        }
    }

    /**
     * 设置亮度进度条
     */
    private fun setBrightnessSlider() {
        val progressColor = Constant.setColorAlpha(
            ContextCompat.getColor(mActivity, R.color.progress_bg), 1f
        )
        val bgColor = Constant.setColorAlpha(
            ContextCompat.getColor(mActivity, R.color.seek_bar_bg), 1f
        )
        val seekBar = binding!!.brightnessSlider
        seekBar.setTrackTintList(ColorStateList.valueOf(progressColor))
        seekBar.setTrackInactiveTintList(ColorStateList.valueOf(bgColor))
        seekBar.setThumbCustomDrawable(R.drawable.slider_thumb)
        seekBar.valueFrom = 0F
        seekBar.valueTo = 100F
        // mBrightness comes from settings and is expected to lie inside the 0 to 100 range set
        // just above.
        seekBar.setValue(mBrightness.toFloat())
    }

    /**
     * 设置跟随系统
     */
    private fun setFollowSystem(isStatus: Boolean) {
        // Saved before the brightness is applied, so the stored flag matches whichever branch
        // runs.
        mSettingManager.brightnessFollowed = isStatus
        if (isStatus) {
            //恢复系统亮度
            BrightnessUtils.setBrightness(mActivity, screenBrightness)
            binding.cbFollowSystem.isChecked = true
            binding.ivFollowSystem.setImageResource(R.mipmap.icon_checked_select)
            binding.flFollowSystem.setBackgroundResource(R.drawable.shape_e5efee_radius_50_bg)
        } else {
            // Switching follow-system off brings back the last manual brightness saved in
            // settings.
            BrightnessUtils.setBrightness(mActivity, mSettingManager.brightness)
            binding.cbFollowSystem.isChecked = false
            binding.ivFollowSystem.setImageResource(R.mipmap.icon_checked_unselect)
            binding.flFollowSystem.setBackgroundResource(R.drawable.shape_4e4e4e_radius_50_bg)
        }
    }

    private fun setRecyclerView(rvRead: RecyclerView, resList: Array<Int>) {
        val adapter = ReadBgAdapter()
        adapter.setData(resList.asList())
        rvRead.adapter = adapter
        //RecyclerView设置等间距
        rvRead.addItemDecoration(
            GridSpacingItemDecoration(
                5, ScreenUtils.dpToPx(
                    5
                )
            )
        )
    }

    /**
     * Binds one tile per drawable. The list index is also the PageStyle index, so the drawable
     * order must match PageStyle's order.
     */
    inner class ReadBgAdapter : RecyclerView.Adapter<ReadBgViewHolder>() {

        private val resList = ArrayList<Int>()

        fun setData(data: List<Int>) {
            resList.clear()
            resList.addAll(data)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReadBgViewHolder {
            return from(parent)
        }

        override fun getItemCount(): Int {
            return resList.size
        }

        override fun onBindViewHolder(holder: ReadBgViewHolder, position: Int) {
            holder.bind(resList, position, isVip, dialogShow) {
                // The tile's position picks the style directly: tapping the third tile, position
                // 2, sets PageStyle.entries[2].
                mPageLoader.pageStyle = PageStyle.entries[position]
                // Rebinds the previously chosen tile so it recomputes its selected state, then
                // records the new position.
                notifyItemChanged(oldPosition)
                oldPosition = position
            }
        }

        /**
         * Starts from the saved background position, so the first change refreshes the tile that
         * was selected when the popup opened.
         */
        var oldPosition = ReadSettingManager.getInstance().readBgPos

    }

    fun setVipDialogShow(dialogShow: ((View) -> Unit)?) {
        this.dialogShow = dialogShow
    }

    fun setIsVip(vip: Boolean) {
        this.isVip = vip
    }

    companion object {
        /**
         * Inflates without attaching to the parent, because the RecyclerView attaches the holder's
         * view itself.
         */
        fun from(parent: ViewGroup): ReadBgViewHolder {
            val binding = ReadbgItemTabBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
            return ReadBgViewHolder(binding)
        }
    }

    class ReadBgViewHolder(private val mBinding: ReadbgItemTabBinding) :
        RecyclerView.ViewHolder(mBinding.root) {

        fun bind(
            resList: List<Int>, position: Int, isVip: Boolean,
            dialogShow: ((View) -> Unit)?, callback: (pos: Int) -> Unit
        ) {
            val readBgPos = ReadSettingManager.getInstance().readBgPos
            // Selection comes from the saved readBgPos, not from the adapter's oldPosition.
            mBinding.llBg.isSelected = position == readBgPos

            // Tiles whose position is below the size of READ_BG_NAMES show the VIP badge, and the
            // rest hide it.
            if (position < BgConstant.READ_BG_NAMES.size) {
                mBinding.imgVip.isVisible = true
            } else {
                mBinding.imgVip.isVisible = false
            }
            mBinding.tvBg.setBackgroundResource(resList[position])
            mBinding.root.setOnClickListener {
                // The checks run in order: badged tiles need a login, an already selected tile
                // does nothing, and a badged tile opens the VIP dialog for users without VIP.
                if (position < BgConstant.READ_BG_NAMES.size &&
                    !LoginUtils.isLogin(it.context)
                ) {
                    return@setOnClickListener
                }
                if (mBinding.llBg.isSelected) {
                    return@setOnClickListener
                }
                if (!LifeCache.isVip && position < BgConstant.READ_BG_NAMES.size) {
                    dialogShow?.invoke(it)
                    return@setOnClickListener
                }
                // The earlier check returned on selected tiles, so this always marks the tile as
                // selected.
                mBinding.llBg.isSelected = !mBinding.llBg.isSelected
                FFApplication.showToast(it.context.getString(R.string.read_change_background_success))
                callback.invoke(position)
            }
        }

    }
}
