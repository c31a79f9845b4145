/*
 * Builds the reader's background settings panel and inflates it into a container supplied by the
 * caller. The panel has a row of seven colour swatches, a row of seven image backgrounds, a
 * brightness slider and a background-opacity slider. Each choice is saved to ReadSettingManager
 * and pushed to the PageLoader at once. currentBgPos is the selection state shared by the click
 * handlers, the sliders and the highlight helpers. Image backgrounds after the first go through
 * tourist and VIP checks against LifeCache, which Bizz.getUserProfile refreshes asynchronously.
 * refreshStyle() and refreshBrightnessSlider() do nothing until show() has created the binding.
 */
package com.teltavik.bailing.readActivity.ui

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.R
import com.teltavik.bailing.activity.LoginActivity
import com.teltavik.bailing.databinding.ReadBackgroundBinding
import com.teltavik.bailing.my.LoginUtils
import com.teltavik.bailing.readActivity.local.ReadSettingManager
import com.teltavik.bailing.readActivity.utils.BitmapUtil
import com.teltavik.bailing.readActivity.utils.BrightnessUtils
import com.teltavik.bailing.readActivity.view.PageLoader
import com.teltavik.bailing.readActivity.view.PageStyle
import com.teltavik.bailing.util.ToastUtils
import com.teltavik.bailing.widget.PopRecharge

class ReaderBg {
    /**
     * Assigned in show(); the private helpers all rely on it being set.
     */
    internal lateinit var mActivity: Activity
    private lateinit var mPageLoader: PageLoader
    /**
     * System brightness read in show(). When brightness follows the system, this value becomes
     * mBrightness and is written back to the settings.
     */
    private var screenBrightness = 0
    /**
     * Brightness the slider shows in manual mode. It is taken from the saved setting when
     * follow-system is off.
     */
    private var mBrightness = 0
    private lateinit var mSettingManager: ReadSettingManager
    private lateinit var binding: ReadBackgroundBinding
    private var onHideMenuCallback: (() -> Unit)? = null
    /**
     * True while opacity slider changes keep arriving less than a second apart. It lets the
     * hide-menu callback fire only once per drag.
     */
    private var isDraggingAlpha = false
    /**
     * Cleared on the first opacity change, so the hint toast appears at most once per ReaderBg
     * instance.
     */
    private var isFirstTimeUsingAlpha = true
    /**
     * Main-thread handler used only for the one-second drag-reset timer, so
     * removeCallbacksAndMessages(null) clears only that timer.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * 纯色背景图标对应的样式
     */
    private val bgIcons = arrayOf(
        PageStyle.BG_001, PageStyle.BG_002, PageStyle.BG_003, PageStyle.BG_004,
        PageStyle.BG_005, PageStyle.BG_006, PageStyle.BG_007
    )
    /**
     * Image styles, in the same order as the even-positioned children of llImgBgIconList. A tap on
     * child index*2 selects imgBgIcons[index].
     */
    private val imgBgIcons = arrayOf(
        PageStyle.IMG_BG_0, PageStyle.IMG_BG_1, PageStyle.IMG_BG_2, PageStyle.IMG_BG_3,
        PageStyle.IMG_BG_4, PageStyle.IMG_BG_5, PageStyle.IMG_BG_6
    )

    /**
     * Values of bgIcons.size or more mean an image at imgBgIcons[currentBgPos - bgIcons.size], and
     * -1 means nothing is highlighted. Example: image index 2 gives 7 + 2 = 9.
     */
    private var currentBgPos = -1

    /**
     * Rebuilds the whole panel on every call. It reads the brightness and background settings,
     * inflates a fresh binding, wires every listener, then replaces the container's children.
     * onHideMenu runs when an opacity drag starts.
     */
    fun show(
        activity: Activity,
        mPageLoader: PageLoader,
        container: LinearLayout,
        onHideMenu: (() -> Unit)? = null
    ) {
        this.onHideMenuCallback = onHideMenu

        mActivity = activity
        this.mPageLoader = mPageLoader
        this.mSettingManager = ReadSettingManager.getInstance()
        screenBrightness = BrightnessUtils.getScreenBrightness(mActivity)

        // Following the system overwrites the stored manual brightness with the current system
        // value, so turning follow-system off later starts from that value.
        if (mSettingManager.brightnessFollowed) {
            // 如果开启了跟随系统，使用当前系统亮度
            mBrightness = screenBrightness
            // 同时更新存储的亮度值为系统亮度
            mSettingManager.brightness = screenBrightness
            Log.d("ReaderBg", "跟随系统亮度: $mBrightness")
        } else {
            mBrightness = mSettingManager.brightness
            Log.d("ReaderBg", "使用手动调节亮度: $mBrightness")
        }

        // readBgPos is a PageStyle ordinal; an image (IMG_BG_*, below BG_000) sits after the
        // colour slots here.
        currentBgPos = mSettingManager.readBgPos.let { if (it < PageStyle.BG_000.ordinal) bgIcons.size + it else it }

        // The binding must exist before forceRefreshUserProfile runs, because its callback writes
        // to binding views.
        binding = ReadBackgroundBinding.inflate(LayoutInflater.from(activity), null, false)
        // 强制刷新用户信息和VIP状态（异步）
        forceRefreshUserProfile()

        // 初始化不带背景图片的背景图标
        bgIcons.forEachIndexed { index, pageStyle ->
            binding.llBgIconList.children.elementAt(index * 2).setOnClickListener { view ->
                if (mSettingManager.isNightMode) {
                    // In night mode a swatch tap only shows a tip and leaves the selection
                    // untouched.
                    ToastUtils.showToastCenter(mActivity, mActivity.getString(R.string.night_mode_bg_setting_tip))
                } else {
                    // Tapping the swatch that is already selected deselects it and falls back to
                    // BG_000. The comparison is against the swatch index.
                    if (currentBgPos == index) {
                        updateBgIconBackground(-1)
                        currentBgPos = PageStyle.BG_000.ordinal
                        mSettingManager.readBgPos = PageStyle.BG_000.ordinal
                        mPageLoader.pageStyle = PageStyle.BG_000
                        // 隐藏透明度控制容器
                        binding.llAlphaContainer.visibility = View.GONE
                    } else {
                        updateBgIconBackground(index)
                        // updateBgIconBackground has just set currentBgPos to index, and this line
                        // replaces it with the style's ordinal.
                        currentBgPos = bgIcons[index].ordinal
                        mSettingManager.readBgPos = bgIcons[index].ordinal
                        mPageLoader.pageStyle = bgIcons[index]
                        // 隐藏透明度控制容器（纯色背景不需要透明度调节）
                        binding.llAlphaContainer.visibility = View.GONE
                    }
                }
            }
        }
        // 设置背景
        updateBgIconBackground(currentBgPos)
        // 显示分类标题和列表
        binding.textLineBgIcons.visibility = View.VISIBLE
        binding.llImgBgIconListContainer.visibility = View.VISIBLE

        imgBgIcons.forEachIndexed { index, pageStyle ->
            val imgBgIndex = bgIcons.size + index
            // Only even-positioned children are wired. imgBgIndex places each image after the
            // colour slots, e.g. index 3 gives 10.
            binding.llImgBgIconList.children.elementAt(index * 2).setOnClickListener { view ->

                // 添加详细日志
                Log.d("ReaderBg", "=== 点击背景图片 ===")
                Log.d("ReaderBg", "点击第${index + 1}个背景图片（第二行第${index}个）")

                // === 第一个图片免费检查 ===
                if (index == 0) {
                    Log.d("ReaderBg", "第一个背景图片，免费使用")
                    // The first image skips the tourist and VIP checks entirely.
                    performBackgroundSwitch(imgBgIndex)
                    return@setOnClickListener
                }

                Log.d("ReaderBg", "VIP背景图片，需要检查VIP状态")

                // === 游客模式检查 ===
                val isTourist = LifeCache.isTouristMode ?: LoginUtils.isTourist()
                // LifeCache.isTouristMode decides when it is set; only a null cache falls back to
                // LoginUtils.
                Log.d("ReaderBg", "游客模式检查: $isTourist")
                
                if (isTourist) {
                    Log.d("ReaderBg", "游客模式，弹出登录账号页面")
                    // 游客模式，弹出登录页面
                    val intent = Intent(mActivity, LoginActivity::class.java)
                    // Tourists are sent to LoginActivity and nothing is switched.
                    // refreshVipStatusAfterLogin re-fetches the profile once login succeeds.
                    mActivity.startActivity(intent)
                    return@setOnClickListener
                }

                Log.d("ReaderBg", "非游客模式，检查VIP状态")
                // === 检查 VIP ===
                // 先检查缓存的VIP状态
                val isVip = LifeCache.isVip
                Log.d("ReaderBg", "缓存VIP状态: $isVip")
                
                // A cached VIP flag switches at once. A false cache triggers a network check
                // rather than a refusal.
                if (isVip) {
                    Log.d("ReaderBg", "缓存显示为VIP用户，直接允许使用VIP背景")
                    performBackgroundSwitch(imgBgIndex)
                } else {
                    Log.d("ReaderBg", "缓存显示非VIP或为空，调用接口获取最新VIP状态")
                    // 使用回调方式确保接口返回后正确处理
                    Bizz.getUserProfile({ it ->
                        val vipInfo = it.data?.vipInfo
                        // A returned vipInfo updates LifeCache for later taps. A missing vipInfo
                        // is treated as not VIP and shows the recharge popup without touching the
                        // cache.
                        if (vipInfo != null) {
                            val isVipNow = vipInfo.isIsVip
                            Log.d("ReaderBg", "接口返回VIP状态: isIsVip=${vipInfo.isIsVip}, isVip=$isVipNow")
                            LifeCache.userProfile = it
                            LifeCache.isVip = isVipNow

                            if (isVipNow) {
                                Log.d("ReaderBg", "接口确认VIP用户，允许使用VIP背景")
                                performBackgroundSwitch(imgBgIndex)
                            } else {
                                Log.d("ReaderBg", "接口确认非VIP用户，弹出订阅页面")
                                val popRecharge = PopRecharge()
                                popRecharge.popup(mActivity) {
                                }
                            }
                        } else {
                            Log.d("ReaderBg", "接口返回VIP信息为空，弹出订阅页面")
                            val popRecharge = PopRecharge()
                            popRecharge.popup(mActivity) {
                            }
                        }
                    }, 0)
                }
            }
        }
        // 设置背景
        updateImgBgIconBackground(currentBgPos)
        // 设置亮度相关
        setBrightnessSlider()
        // Registered after setBrightnessSlider, and programmatic setValue calls are filtered by
        // fromUser, so restoring the slider never turns off follow-system.
        binding.brightnessSlider.addOnValueChangeListener { slider, value, fromUser ->
            if (!fromUser) return@addOnValueChangeListener
            val brightness = value.toInt()
            // 用户手动调节亮度时，关闭跟随系统模式
            mSettingManager.brightnessFollowed = false
            BrightnessUtils.setBrightness(mActivity, brightness)
            ReadSettingManager.getInstance().brightness = brightness
            Log.d("ReaderBg", "用户手动调节亮度: $brightness，关闭跟随系统模式")
        }
        // 透明度控制
        setAlphaSlider()
        // Registered after setAlphaSlider, so the initial setValue does not count as a drag. This
        // listener does not check fromUser.
        binding.alphaSlider.addOnValueChangeListener { slider, value, fromUser ->
            val alpha = value.toInt()
            mSettingManager.backgroundAlpha = alpha
            // The value is always saved, but it reaches the page only while an image background is
            // selected.
            updateBackgroundAlpha(alpha)

            // 处理透明度调节时的菜单隐藏逻辑
            if (!isDraggingAlpha) {
                isDraggingAlpha = true

                // 第一次使用时显示toast（在拖动开始时）
                if (isFirstTimeUsingAlpha) {
                    isFirstTimeUsingAlpha = false
                    ToastUtils.showAnimatedToast(mActivity, "不要松手，左右滑动屏幕")
                }

                // 隐藏主菜单（只在拖动开始时触发一次）
                onHideMenuCallback?.invoke()
            }

            // 重置拖动状态，延迟重置以确保连续滑动的体验
            handler.removeCallbacksAndMessages(null)
            // Each change cancels the pending reset and posts a new one, so isDraggingAlpha drops
            // only after one second without changes. The next change then counts as a new drag and
            // hides the menu again.
            handler.postDelayed({
                isDraggingAlpha = false
            }, 1000)
        }
        
        // 更新透明度控制容器的显示状态
        updateAlphaContainerVisibility()
        // 添加到对应容器
        container.removeAllViews()
        // Replaces whatever the container held, including a panel from an earlier show().
        container.addView(binding.root)
    }

    /**
     * Only detaches the view. The binding and state remain, so refreshStyle still repaints the
     * detached panel.
     */
    fun hide(container: LinearLayout) {
        container.removeAllViews()
    }

    // 强制刷新用户信息
    private fun forceRefreshUserProfile() {
        // Fetches the profile asynchronously and stores the VIP flag in LifeCache. Callers see the
        // result only through the cache; nothing is returned.
        Log.d("ReaderBg", "强制刷新用户信息")
        
        // 设置超时处理
        val timeoutHandler = android.os.Handler(android.os.Looper.getMainLooper())
        val timeoutRunnable = Runnable {
            Log.e("ReaderBg", "强制刷新用户信息超时")
        }
        // The 3-second timer only logs. It does not cancel the request, and a late response is
        // still applied.
        timeoutHandler.postDelayed(timeoutRunnable, 3000) // 3秒超时

        Bizz.getUserProfile({ it ->
            // 取消超时
            timeoutHandler.removeCallbacks(timeoutRunnable)
            
            Log.d("ReaderBg", "强制刷新用户信息完成")
            Log.d("ReaderBg", "刷新后的用户信息: ${LifeCache.userProfile}")
            Log.d("ReaderBg", "刷新后的VIP状态: ${LifeCache.isVip}")
            
            val vipInfo = it.data?.vipInfo
            // A missing vipInfo forces isVip to false and leaves the cached profile as it was.
            if (vipInfo != null) {
                val isVip = vipInfo.isIsVip
                Log.d("ReaderBg", "强制刷新VIP状态: isIsVip=${vipInfo.isIsVip}, isVip=${isVip}")
                LifeCache.isVip = isVip
                LifeCache.userProfile = it

                // 确保游客模式状态正确
                if (LifeCache.isTouristMode != true) {
                    // After any response a null tourist flag becomes false, while an explicit true
                    // is kept.
                    LifeCache.isTouristMode = false
                }
            } else {
                Log.d("ReaderBg", "VIP信息为空，设置为非VIP")
                LifeCache.isVip = false
                // 确保游客模式状态正确
                if (LifeCache.isTouristMode != true) {
                    LifeCache.isTouristMode = false
                }
            }

            // 刷新界面显示
            refreshVipStatus()
        }, 0)
    }

    // 刷新VIP状态显示
    private fun refreshVipStatus() {
        // Only re-shows the background title and image list. Any exception is logged and
        // swallowed.
        try {
            val isVip = LifeCache.isVip
            Log.d("ReaderBg", "refreshVipStatus: isVip=$isVip")
            
            // 确保背景设置界面可见（显示标题和背景列表）
            binding.textLineBgIcons.visibility = View.VISIBLE
            binding.llImgBgIconListContainer.visibility = View.VISIBLE

        } catch (e: Exception) {
            Log.e("ReaderBg", "refreshVipStatus异常: ${e.message}")
        }
    }

    // 在登录成功后调用此方法刷新VIP状态
    fun refreshVipStatusAfterLogin() {
        Log.d("ReaderBg", "登录成功后刷新VIP状态")
        forceRefreshUserProfile()
    }

    // 检查VIP状态
    private fun checkVipStatus(): Boolean {
        // Returns false whenever no profile is cached and starts a refresh in that case. A later
        // call then reads the updated cache.
        val isVip = LifeCache.isVip
        val userProfile = LifeCache.userProfile
        Log.d("ReaderBg", "checkVipStatus: LifeCache.isVip=$isVip, userProfile=${userProfile != null}")
        
        if (userProfile == null) {
            Log.d("ReaderBg", "userProfile为空，异步刷新用户信息")
            // 异步刷新用户信息，不阻塞UI
            forceRefreshUserProfile()
            return false // 先返回false，等刷新完成后再判断
        }
        
        val vipInfo = userProfile.data?.vipInfo
        if (vipInfo != null) {
            Log.d("ReaderBg", "VIP详细信息: isIsVip=${vipInfo.isIsVip}")
        }
        
        return isVip
    }

    /**
     * Highlights colour swatch selectPos (a swatch index, or -1 for none), clears every image
     * highlight, and stores selectPos in currentBgPos.
     */
    private fun updateBgIconBackground(selectPos: Int = -1) {
        // 清除之前选中的背景（图片类背景）
        imgBgIcons.indices.forEach { index ->
            val v = binding.llImgBgIconList.children.elementAt(index * 2)
            v.background = BitmapUtil.drawableBackground(mActivity, index, false)
        }
        currentBgPos = selectPos
        bgIcons.indices.forEach { index ->
            val v = binding.llBgIconList.children.elementAt(index * 2)
            val color = bgIcons[index].getBgColor(mActivity)
            v.background =
                BitmapUtil.drawableBackgroundByColor(mActivity, color, selectPos == index)
        }
    }

    /**
     * Mirror of updateBgIconBackground. It clears the colour highlights and highlights image
     * selectPos - bgIcons.size; -1 gives -8, which matches no image.
     */
    private fun updateImgBgIconBackground(selectPos: Int = -1) {
        bgIcons.indices.forEach { index ->
            val v = binding.llBgIconList.children.elementAt(index * 2)
            val color = bgIcons[index].getBgColor(mActivity)
            v.background = BitmapUtil.drawableBackgroundByColor(mActivity, color, false)
        }

        currentBgPos = selectPos

        // 更新图片类背景的选中状态
        val imgBgPos = selectPos - bgIcons.size
        imgBgIcons.indices.forEach { index ->
            val v = binding.llImgBgIconList.children.elementAt(index * 2)
            v.background = BitmapUtil.drawableBackground(
                mActivity,
                index,
                imgBgPos == index
            )
        }
    }

    /**
     * The slider shows the live system value when following the system. Otherwise it shows
     * mBrightness as read in show(), not later slider moves.
     */
    private fun setBrightnessSlider() {
        // 检查是否启用了跟随系统
        val displayBrightness: Int
        if (mSettingManager.brightnessFollowed) {
            // 如果跟随系统，显示实际系统亮度
            displayBrightness = BrightnessUtils.getScreenBrightness(mActivity)
            Log.d("ReaderBg", "跟随系统亮度，滑块显示系统亮度: $displayBrightness")
        } else {
            // 如果手动调节模式，使用保存的亮度值
            displayBrightness = mBrightness
            Log.d("ReaderBg", "手动调节模式，滑块显示保存值: $displayBrightness")
        }
        Log.d("ReaderBg", "设置亮度滑块值: $displayBrightness")
        binding.brightnessSlider.setValue(displayBrightness.toFloat())
    }

    private fun setAlphaSlider() {
        val alpha = mSettingManager.backgroundAlpha
        binding.alphaSlider.setValue(alpha.toFloat())
    }

    private fun updateBackgroundAlpha(alpha: Int) {
        // 检查当前是否是图片背景
        val currentPos = currentBgPos
        // Example: alpha 60 becomes 0.6. Positions below bgIcons.size leave the page alpha
        // unchanged.
        if (currentPos >= bgIcons.size) {
            // 图片背景，应用透明度
            val alphaFloat = alpha / 100f
            Log.d("ReaderBg", "更新背景透明度: $alpha -> $alphaFloat, 当前背景位置: $currentPos")
            mPageLoader.backgroundAlpha = alphaFloat
        } else {
            // 纯色背景，不应用透明度
            Log.d("ReaderBg", "当前不是图片背景，不应用透明度，当前背景位置: $currentPos")
        }
    }
    
    private fun updateAlphaContainerVisibility() {
        val currentPos = currentBgPos
        // Uses the same bgIcons.size threshold as updateBackgroundAlpha, so the controls are
        // visible exactly when opacity takes effect.
        if (currentPos >= bgIcons.size) {
            // 图片背景，显示透明度控制容器
            binding.llAlphaContainer.visibility = View.VISIBLE
        } else {
            // 纯色背景，隐藏透明度控制容器
            binding.llAlphaContainer.visibility = View.GONE
        }
    }

    /**
     * Shows the current background's highlight again, e.g. after night mode changed.
     */
    fun refreshStyle() {
        // There is nothing to repaint before show() has built the binding. The helper is chosen by
        // the same bgIcons.size threshold.
        if (!::binding.isInitialized) return
        if (currentBgPos >= bgIcons.size) updateImgBgIconBackground(currentBgPos) else updateBgIconBackground(currentBgPos)
    }

    // 刷新亮度滑块状态
    fun refreshBrightnessSlider() {
        // Does nothing until show() has built the binding.
        if (::binding.isInitialized) {
            setBrightnessSlider()
        }
    }

    /**
     * 执行背景切换的核心逻辑
     */
    private fun performBackgroundSwitch(imgBgIndex: Int) {
        // Night mode blocks the switch even after the VIP checks have passed and shows only the
        // tip.
        if (mSettingManager.isNightMode) {
            ToastUtils.showToastCenter(mActivity, mActivity.getString(R.string.night_mode_bg_setting_tip))
        } else {
            // Tapping the selected image deselects it. updateImgBgIconBackground(-1) also resets
            // currentBgPos to -1, and the page returns to BG_000.
            if (currentBgPos == imgBgIndex) {
                updateImgBgIconBackground(-1)
                mSettingManager.readBgPos = PageStyle.BG_000.ordinal
                mPageLoader.pageStyle = PageStyle.BG_000
                // 隐藏透明度控制容器
                binding.llAlphaContainer.visibility = View.GONE
            } else {
                updateImgBgIconBackground(imgBgIndex)
                currentBgPos = imgBgIndex
                val bgStyle = imgBgIndex - bgIcons.size
                // Stores the image's list index, not imgBgIndex; e.g. imgBgIndex 9 gives bgStyle 2
                // and imgBgIcons[2]. show() maps values below BG_000's ordinal back by adding
                // bgIcons.size.
                mSettingManager.readBgPos = bgStyle
                mPageLoader.pageStyle = imgBgIcons[bgStyle]
                // 显示透明度控制容器
                binding.llAlphaContainer.visibility = View.VISIBLE
                // 应用当前透明度设置
                val alpha = mSettingManager.backgroundAlpha / 100f
                // Reapplies the saved opacity, since a colour background may have been showing
                // without it.
                mPageLoader.backgroundAlpha = alpha
            }
        }
    }

}
