/*
 * Runs the book reader screen. It takes a Book and version data from the launching Intent, builds
 * a PageLoader through the PageView, and loads the chapter catalog and content through
 * ReaderHelper. The user can then turn pages, bookmark, restyle, auto-page and control
 * text-to-speech. Top and bottom menus slide over the page, and their day and night colors are set
 * by walking the view tree. A java.util.Timer, a TTS listener, a broadcast receiver and a
 * brightness ContentObserver all feed outside events into the same PageLoader. Position, history
 * and purchases are saved in onPause and backPressed, and the static autoPage flag carries
 * auto-paging across pause and resume.
 */
package com.teltavik.bailing.readActivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.HandlerCompat

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.R
import com.teltavik.bailing.activity.BookDetailsActivity
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWork
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.framework.utils.FFLogUtil
import com.teltavik.bailing.framework.utils.FFUtils
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.google.analytics.MobclickAgent
import com.teltavik.bailing.model.BookmarkBean
import com.teltavik.bailing.model.HistoryRequest
import com.teltavik.bailing.my.LoginUtils
import com.teltavik.bailing.readActivity.base.BaseActivity
import com.teltavik.bailing.readActivity.local.ReadSettingManager
import com.teltavik.bailing.readActivity.ui.ReaderAutoRead
import com.teltavik.bailing.readActivity.ui.ReaderBg
import com.teltavik.bailing.readActivity.ui.ReaderFont
import com.teltavik.bailing.readActivity.ui.ReaderGesture
import com.teltavik.bailing.readActivity.utils.BrightnessUtils
import com.teltavik.bailing.readActivity.utils.Logger
import com.teltavik.bailing.readActivity.utils.ScreenUtils
import com.teltavik.bailing.readActivity.utils.SystemBarUtils
import com.teltavik.bailing.readActivity.view.PageLoader
import com.teltavik.bailing.readActivity.view.PageMode
import com.teltavik.bailing.readActivity.view.PageView
import com.teltavik.bailing.readActivity.view.TxtChapter
import com.teltavik.bailing.service.ITTSListener
import com.teltavik.bailing.suggest.data.Book
import com.teltavik.bailing.suggest.data.VersionSet
import com.teltavik.bailing.util.LocaleUtils
import com.teltavik.bailing.util.StatusBarUtil
import com.teltavik.bailing.widget.PopCategory

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashSet
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import kotlin.math.min

class ReadActivity : BaseActivity() {
    /**
     * Auto-page interval in seconds, as last passed to startTimerAutoPage. A Timer that is already
     * running keeps the interval it was scheduled with.
     */
    private var period = 0.0
    /**
     * Set by autoBuySubscribe: true when mBalance covered the total price of the chapters it meant
     * to buy, false when it did not.
     */
    private var mSufficientBalance = true
    internal var mCollBook: Book? = null
    var mAblTopMenu: LinearLayout? = null
    internal var mPageLoader: PageLoader? = null
    var mPvPage: PageView? = null
    var mLlPageTip: LinearLayout? = null
    var mTvPageTip: TextView? = null
    var mTvPageTip2: TextView? = null
    var mLlBottomMenu: LinearLayout? = null
    /**
     * Catalog of the open book. onCategoryFinish clears and refills it in place, so the same
     * instance stays shared with ReaderHelper.loadChapters, PopCategory and the auto-buy and
     * auto-cache loops.
     */
    var mChapterList: MutableList<TxtChapter>? = ArrayList()
    var mNightMode: TextView? = null
    var timer: Timer? = null
    var task: TimerTask? = null
    private var isFullScreen = false
    /**
     * Counts page changes reported by onPageChange since the activity was created. Zero means no
     * page was turned, which saveRecord calls and addReadingHistory use to skip work.
     */
    private var slideCount = 0
    /**
     * Start time in milliseconds, set in onCreate. onPause measures the reading minutes from it.
     */
    private var time: Long = 0
    internal var mReaderBg: ReaderBg? = null
    private var mReaderFont: ReaderFont? = null
    private var mReaderGesture: ReaderGesture? = null
    private val logTag = "ReadActivity"
    /**
     * Runs on the main looper. It receives WHAT_AUTO from the Timer's background thread, so auto
     * page turns touch the PageLoader only on the UI thread. It also carries the delayed TTS
     * runnables tagged with ttsToken and the chapter-switch guard resets.
     */
    internal val mHandler: Handler = object : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == WHAT_AUTO) {
                // The chapter index is re-read from the loader on every tick. The bounds check
                // stops auto paging when the index is outside the list, instead of letting the
                // list access throw.
                mChapterPos = mPageLoader!!.chapterPos
                if (mChapterPos <= mChapterList!!.size - 1 && mChapterPos >= 0) {
                    val bean = mChapterList!![mChapterPos]
                    // A page turns only when the chapter is free or already authorized. Reaching a
                    // locked VIP chapter stops the timer, so auto paging never runs into unbought
                    // content.
                    if (!bean.isVip || bean.isHasAuth) {
                        mPageLoader!!.skipToNextPage()
                    } else {
                        stopTimerAutoPage()
                    }
                } else {
                    stopTimerAutoPage()
                }
            }
        }
    }
    internal var mBookId: String? = null
    /**
     * Every chapter index reported by onChapterChange; being a set, revisiting a chapter adds
     * nothing.
     */
    private val readIds: MutableSet<Int> = HashSet()
    private var mBalance: Int = 0
    private var mTopInAnim: Animation? = null
    private var mTopOutAnim: Animation? = null
    private var mBottomInAnim: Animation? = null
    private var mBottomOutAnim: Animation? = null
    private var mWakeLock: PowerManager.WakeLock? = null
    /**
     * Last chapter index known to the activity, written by onChapterChange and by the auto-page
     * tick. autoBuySubscribe, autoCache, addAddBookmark and the percent in onPause all start from
     * it.
     */
    private var mChapterPos = 0
    /**
     * Filled by updateVersionSet from EXTRA_COLL_BOOK_VERSIONSET. backPressed hands it back to the
     * caller with this book's entries marked.
     */
    private var versionSet: ArrayList<VersionSet> = ArrayList()
    /**
     * A private object used only as the token for TTS runnables.
     * removeCallbacksAndMessages(ttsToken) therefore cancels those runnables without touching
     * WHAT_AUTO or other delayed work.
     */
    private val ttsToken = Any()
    /**
     * Registered with the shared text-to-speech service in initData and removed in onDestroy.
     * Every status change of the service passes through here, including changes for other books.
     */
    private val ttsListener = object : ITTSListener {
        override fun statusChanged(
            status: Int,
            bookId: String?,
            bookName: String?,
            currentText: String?,
            chapterId: String?,
            offset: Int
        ) {
            // Events for a different book id, or ones arriving while the activity is finishing or
            // destroyed, are dropped before anything is posted.
            if (isFinishing || isDestroyed || mCollBook?.bookId != bookId) return

            // Keeps only the latest TTS event. Other pending messages and runnables on mHandler
            // are left in place.
            mHandler.removeCallbacksAndMessages(ttsToken)
            // Each event waits 100 ms under ttsToken. Because the previous pending run was removed
            // just above, a burst of events inside that window ends in one run that uses the last
            // values.
            HandlerCompat.postDelayed(mHandler, {
                if (!isFinishing && !isDestroyed && mPageLoader != null) {
                    updateTTSButtonState(status)
                    // Status 1 is the value updateTTSButtonState treats as speaking. When speech
                    // is in another chapter than the page, the page jumps to that chapter, except
                    // during the one-second window after a chapter button press.
                    if (status == 1 && currentText != null && !isUserSwitchingChapter) {
                        if (mPageLoader!!.txtChapter?.chapterId != chapterId) {
                            syncPagePosition(chapterId, offset)
                        }
                    }
                    // Turns one page once speech has passed the words of the current page, so the
                    // page keeps up with the voice one event at a time.
                    if (status == 1 && shouldTurnPageForTTS(chapterId, offset)) {
                        if (!isUserSwitchingChapter) {
                            mPageLoader!!.skipToNextPage()
                        }
                    }
                }
            }, ttsToken, 100)
        }
    }
    /**
     * Besides returning the layout, this reads the book from EXTRA_COLL_BOOK, loads the version
     * list and applies an optional language. Later methods dereference mCollBook with !!, so a
     * launch without the extra fails there.
     */
    override fun getContentId(): Int {
        mCollBook = intent.getParcelableExtra(
            EXTRA_COLL_BOOK
        )
        updateVersionSet()
        val language = intent.getStringExtra(READ_SELECT_LANGUAGE)
        if (!TextUtils.isEmpty(language)) {
            updateLanguage(language)
        }
        return R.layout.activity_read
    }

    private var isLongPressShowingCornerInfo = false
    internal var isUserSwitchingChapter: Boolean = false

    /**
     * The ll_pop container where ReaderBg, ReaderFont, ReaderGesture and ReaderAutoRead show and
     * hide their panels.
     */
    fun getTopMenuContainer(): LinearLayout {
        return findViewById(R.id.ll_pop)
    }

    /**
     * Parses the extra as a JSON array of VersionSet and replaces the list contents. A missing or
     * empty extra leaves the list as it was.
     */
    private fun updateVersionSet() {
        val data = intent.getStringExtra(EXTRA_COLL_BOOK_VERSIONSET)
        if (!TextUtils.isEmpty(data)) {
            val mutableList =
                Gson().fromJson(data, Array<VersionSet>::class.java).asList()
            versionSet.clear()
            versionSet.addAll(mutableList)
        }
    }

    /**
     * Only the English and Chinese language codes switch the locale. For example "en" matches
     * Locale.ENGLISH.language. Any other value, including null, changes nothing.
     */
    private fun updateLanguage(language: String?) {
        if (language == Locale.ENGLISH.language) {
            LocaleUtils.updateLanguage(this, Locale.ENGLISH, false)
        } else if (language == Locale.CHINESE.language) {
            LocaleUtils.updateLanguage(this, Locale.CHINESE, false)
        }
    }

    /**
     * Reads the full-screen setting and book id. Bookmarks load only when the id is not empty. The
     * TTS listener is attached before the first button-state check is scheduled.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        isFullScreen = ReadSettingManager.getInstance().isFullScreen

        mBookId = mCollBook!!.bookId

        if (!TextUtils.isEmpty(mBookId)) loadBookmarks()
        FFApplication.textToSpeechService?.addListener(ttsListener)

        // 检查TTS服务状态
        initTTSButtonState()
    }

    /**
     * 初始化TTS按钮状态
     */
    private fun initTTSButtonState() {
        // The check runs 500 ms later on mHandler. State 1 is shown only when the service is
        // running and reading this same book; otherwise state 0. Any exception is logged.
        mHandler.postDelayed({
            try {
                val ttsService = FFApplication.textToSpeechService
                if (ttsService != null && ttsService.bookId == mBookId && ttsService.running) {
                    updateTTSButtonState(1)
                } else {
                    updateTTSButtonState(0)
                }
            } catch (e: Exception) {
                Log.e(TAG, "初始化TTS按钮状态失败: ${e.message}")
            }
        }, 500)
    }

    override fun initToolbar(mainToolbar: Toolbar) {
        super.initToolbar(mainToolbar)
        // The toolbar title is the book name, and the status bar is made transparent for the
        // full-bleed page.
        mainToolbar!!.title = mCollBook!!.name
        SystemBarUtils.transparentStatusBar(this)
    }

    /**
     * Binds the menu and page views, then builds the PageLoader from the PageView for mCollBook.
     * toggleNightStyle follows because it colors the views bound here. The receiver is registered
     * before the first brightness sync.
     */
    override fun initWidget() {
        super.initWidget()
        mAblTopMenu = findViewById(R.id.read_abl_top_menu)
        mPvPage = findViewById(R.id.read_pv_page)
        mLlPageTip = findViewById(R.id.read_ll_page_tip)
        mTvPageTip = findViewById(R.id.read_tv_page_tip)
        mTvPageTip2 = findViewById(R.id.read_tv_page_tip_2)
        mLlBottomMenu = findViewById(R.id.read_ll_bottom_menu)
        mNightMode = findViewById(R.id.tv_nightmode)

        mCornerInfoSwitch = findViewById(R.id.switch_corner_info)
        // The corner-info switch state is stored in PreUtils and defaults to visible.
        cornerInfoVisible = PreUtils.getBoolean(KEY_CORNER_INFO_VISIBLE, true)
        updateSwitchIcon()

        mPageLoader = mPvPage?.getPageLoader(mCollBook)
        toggleNightStyle()

        // The filter covers battery changes, minute ticks, the four SHOW_* actions, the nightMode
        // action and closing of system dialogs.
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED)
        intentFilter.addAction(Intent.ACTION_TIME_TICK)
        intentFilter.addAction(SHOW_BUY_AND_VIP)
        intentFilter.addAction(SHOW_BUY)
        intentFilter.addAction(SHOW_NOTHING)
        intentFilter.addAction(SHOW_TOURIST)

        intentFilter.addAction(nightMode)
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out. mReceiver is unregistered in
        // onDestroy.
        registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        syncSystemBrightness()

        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // FULL_WAKE_LOCK keeps the screen fully on. The lock is created here but held only between
        // onResume and onPause, so the screen stays on only while the reader is in the foreground.
        mWakeLock = powerManager.newWakeLock(
            PowerManager.FULL_WAKE_LOCK,
            "ireader:keep bright"
        )

        // Posted to the PageView so the system bars are hidden after the view is attached, not
        // during inflation.
        mPvPage?.post {
            hideSystemBar()
        }
        initTopMenu()
        initBottomMenu()

        Bizz.getBookSetting(mBookId!!) { }

        // 检查用户状态
        checkUserStatusOnEnter()
    }

    /**
     * Pads the top menu by the status bar height so its content sits below the transparent status
     * bar.
     */
    private fun initTopMenu() {
        val statusBarHeight = ScreenUtils.getStatusBarHeight()
        mAblTopMenu!!.setPadding(0, statusBarHeight, 0, 0)
    }

    /**
     * In full-screen mode the bottom menu is lifted by the navigation bar height; otherwise its
     * margin is zero. The layout params are assigned back so the new margin takes effect. The
     * night-mode button is also selected to match the setting.
     */
    private fun initBottomMenu() {
        if (ReadSettingManager.getInstance().isFullScreen) {
            val layoutParams: ViewGroup.MarginLayoutParams =
                mLlBottomMenu!!.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = ScreenUtils.getNavigationBarHeight()
            mLlBottomMenu!!.layoutParams = layoutParams
        } else {
            val layoutParams: ViewGroup.MarginLayoutParams =
                mLlBottomMenu!!.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = 0
            mLlBottomMenu!!.layoutParams = layoutParams
        }
        mNightMode?.isSelected = ReadSettingManager.getInstance().isNightMode
    }

    /**
     * On every focus change the immersive sticky flags are set again, so the bars hide once more
     * after a dialog or another window took focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        getWindow().getDecorView().systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        Log.d(logTag, "onWindowFocusChanged: ${mAblTopMenu!!.measuredHeight}")
    }

    /**
     * Applies the stored night-mode setting to the page tip and both menus. The nightMode
     * broadcast and the night-mode button both route through here.
     */
    private fun toggleNightStyle() {
        val isNightMode = ReadSettingManager.getInstance().isNightMode
        if (isNightMode) {
            changePageTipBG(true)
            applyNightModeToToolbar(true)
        } else {
            changePageTipBG(false)
            applyNightModeToToolbar(false)
        }
    }

    /**
     * Recolors the top and bottom menus through fixed ids. The bottom menu also depends on its
     * child order: child 0 is the brightness ConstraintLayout, child 1 the divider, child 2 the
     * chapter row. The type checks skip a child whose type does not match.
     */
    private fun applyNightModeToToolbar(isNightMode: Boolean) {
        if (mAblTopMenu != null) {
            if (isNightMode) {
                mAblTopMenu!!.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.night_toolbar_bg
                    )
                )
                findViewById<TextView>(R.id.tv_background)?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.night_toolbar_text
                    )
                )
                findViewById<TextView>(R.id.tv_font)?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.night_toolbar_text
                    )
                )
                findViewById<TextView>(R.id.tv_gesture)?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.night_toolbar_text
                    )
                )
                findViewById<TextView>(R.id.tv_auto_read)?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.night_toolbar_text
                    )
                )

                // The submenus inside the top menu are recolored through the recursive walk rather
                // than by id.
                applyNightModeToSubMenus(true)
            } else {
                mAblTopMenu!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv_background)?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.text_back
                    )
                )
                findViewById<TextView>(R.id.tv_font)?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.text_back
                    )
                )
                findViewById<TextView>(R.id.tv_gesture)?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.text_back
                    )
                )
                findViewById<TextView>(R.id.tv_auto_read)?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.text_back
                    )
                )

                applyNightModeToSubMenus(false)
            }
        }

        if (mLlBottomMenu != null) {
            if (isNightMode) {
                mLlBottomMenu!!.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.night_toolbar_bg
                    )
                )
                val brightLayout = mLlBottomMenu!!.getChildAt(0)
                if (brightLayout is ConstraintLayout) {
                    brightLayout.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.black
                        )
                    )
                }

                findViewById<TextView>(R.id.tv_battery)?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.night_toolbar_text_secondary
                    )
                )
                findViewById<TextView>(R.id.tv_time)?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.night_toolbar_text_secondary
                    )
                )
                findViewById<TextView>(R.id.tv_progress)?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.night_toolbar_text_secondary
                    )
                )
                findViewById<TextView>(R.id.tv_book_title)?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.night_toolbar_text
                    )
                )
                findViewById<TextView>(R.id.tv_chapter_title)?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.night_toolbar_text_secondary
                    )
                )
                // The label of the corner-info switch has no id. It is found as the first child of
                // the switch's parent LinearLayout.
                val switchLayout = findViewById<ImageView>(R.id.switch_corner_info)?.parent
                if (switchLayout is LinearLayout) {
                    val switchText = switchLayout.getChildAt(0)
                    if (switchText is TextView) {
                        switchText.setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.night_toolbar_text_secondary
                            )
                        )
                    }
                }

                val chapterLayout = mLlBottomMenu!!.getChildAt(2)
                if (chapterLayout is LinearLayout) {
                    chapterLayout.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.night_toolbar_bg
                        )
                    )
                }

                findViewById<TextView>(R.id.tv_catalog)?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.night_toolbar_text
                    )
                )
                findViewById<TextView>(R.id.tv_bookmark)?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.night_toolbar_text
                    )
                )
                findViewById<TextView>(R.id.tv_tts)?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.night_toolbar_text
                    )
                )
                findViewById<TextView>(R.id.tv_nightmode)?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.night_toolbar_text
                    )
                )

                mLlBottomMenu!!.getChildAt(1)?.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.night_toolbar_divider
                    )
                )
            } else {
                mLlBottomMenu!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

                val brightLayout = mLlBottomMenu!!.getChildAt(0)
                if (brightLayout is ConstraintLayout) {
                    brightLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                }

                findViewById<TextView>(R.id.tv_battery)?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_666666_old
                    )
                )
                findViewById<TextView>(R.id.tv_time)?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_666666_old
                    )
                )
                findViewById<TextView>(R.id.tv_progress)?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_666666_old
                    )
                )
                findViewById<TextView>(R.id.tv_book_title)?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.black
                    )
                )
                findViewById<TextView>(R.id.tv_chapter_title)?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_666666_old
                    )
                )
                val switchLayout = findViewById<ImageView>(R.id.switch_corner_info)?.parent
                if (switchLayout is LinearLayout) {
                    val switchText = switchLayout.getChildAt(0)
                    if (switchText is TextView) {
                        switchText.setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.color_666666_old
                            )
                        )
                    }
                }

                val chapterLayout = mLlBottomMenu!!.getChildAt(2)
                if (chapterLayout is LinearLayout) {
                    chapterLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                }

                findViewById<TextView>(R.id.tv_catalog)?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.text_back
                    )
                )
                findViewById<TextView>(R.id.tv_bookmark)?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.text_back
                    )
                )
                findViewById<TextView>(R.id.tv_tts)?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.text_back
                    )
                )
                findViewById<TextView>(R.id.tv_nightmode)?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.text_back
                    )
                )

                mLlBottomMenu!!.getChildAt(1)
                    ?.setBackgroundColor(ContextCompat.getColor(this, R.color.color_e5e5e5))
            }
        }
    }

    /**
     * Recolors every child of read_abl_top_menu after the first. For each one it sets the
     * background, then text, dividers, nested LinearLayout backgrounds, image tints and compound
     * drawables. The LinearLayout pass runs after the divider pass, so a divider that is itself a
     * LinearLayout ends up with the layout color.
     */
    private fun applyNightModeToSubMenus(isNightMode: Boolean) {
        val topMenu = findViewById<LinearLayout>(R.id.read_abl_top_menu)
        val childCount = topMenu.childCount

        for (i in 1 until childCount) {
            val subMenu = topMenu.getChildAt(i)
            if (isNightMode) {
                subMenu.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.night_submenu_bg
                    )
                )
                setTextColorRecursively(
                    subMenu,
                    ContextCompat.getColor(this, R.color.night_submenu_text)
                )
                setDividerColorRecursively(
                    subMenu,
                    ContextCompat.getColor(this, R.color.night_submenu_divider)
                )
                setLinearLayoutBackgroundRecursively(
                    subMenu,
                    ContextCompat.getColor(this, R.color.night_submenu_bg)
                )

                setImageViewColorRecursively(
                    subMenu,
                    ContextCompat.getColor(this, R.color.night_submenu_text)
                )
                setTextViewDrawableColorRecursively(
                    subMenu,
                    ContextCompat.getColor(this, R.color.night_submenu_text)
                )
            } else {
                subMenu.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                setTextColorRecursively(subMenu, ContextCompat.getColor(this, R.color.text_back))
                setDividerColorRecursively(subMenu, ContextCompat.getColor(this, R.color.text_line))
                setLinearLayoutBackgroundRecursively(
                    subMenu,
                    ContextCompat.getColor(this, R.color.white)
                )

                setImageViewColorRecursively(subMenu, ContextCompat.getColor(this, R.color.text_back))
                setTextViewDrawableColorRecursively(
                    subMenu,
                    ContextCompat.getColor(this, R.color.text_back)
                )
            }
        }

        // The recursive passes above overwrite the selection markers. Redrawing them 5 ms later
        // puts the current line-spacing and page-mode choices back on top.
        Handler(Looper.getMainLooper()).postDelayed({
            reapplySelectionStates()
        }, 5)
    }

    /**
     * Marks the current line-spacing button and page-mode checkbox, then refreshes the drawable
     * state of the menu tab TextViews so their selectors match isSelected.
     */
    private fun reapplySelectionStates() {
        val selectedColor = Color.GREEN

        val lineSpaceLayout = findViewById<LinearLayout>(R.id.ll_line_space)
        if (lineSpaceLayout != null) {
            val currentInterval = ReadSettingManager.getInstance().textInterval
            // textInterval is 1-based, and the buttons are the ImageViews at odd child positions.
            // Example: textInterval 2 gives selectedIndex 1, so child 3 ((3-1)/2 = 1) turns green
            // and children 1 and 5 turn white.
            val selectedIndex = currentInterval - 1

            for (i in 0 until lineSpaceLayout.childCount) {
                val child = lineSpaceLayout.getChildAt(i)
                if (i % 2 == 1) {
                    val imageView = child as? ImageView
                    if (imageView != null) {
                        val buttonIndex = (i - 1) / 2
                        if (buttonIndex == selectedIndex) {
                            imageView.setColorFilter(selectedColor)
                        } else {
                            imageView.setColorFilter(Color.WHITE)
                        }
                    }
                }
            }
        }

        val ivSimulation = findViewById<ImageView>(R.id.iv_simulation)
        val ivCover = findViewById<ImageView>(R.id.iv_cover)
        val ivScroll = findViewById<ImageView>(R.id.iv_scroll)

        if (ivSimulation != null && ivCover != null && ivScroll != null) {
            val currentPageMode = ReadSettingManager.getInstance().pageMode

            // Each page mode maps to one of three checkboxes. Any other mode falls back to the
            // first.
            val selectedIndex = when (currentPageMode) {
                PageMode.SIMULATION -> 0
                PageMode.COVER -> 1
                PageMode.SCROLL -> 2
                else -> 0
            }

            ivSimulation.setImageResource(if (selectedIndex == 0) R.drawable.checkbox_checked else R.drawable.checkbox_unchecked)
            ivCover.setImageResource(if (selectedIndex == 1) R.drawable.checkbox_checked else R.drawable.checkbox_unchecked)
            ivScroll.setImageResource(if (selectedIndex == 2) R.drawable.checkbox_checked else R.drawable.checkbox_unchecked)

            ivSimulation.setColorFilter(if (selectedIndex == 0) Color.GREEN else Color.WHITE)
            ivCover.setColorFilter(if (selectedIndex == 1) Color.GREEN else Color.WHITE)
            ivScroll.setColorFilter(if (selectedIndex == 2) Color.GREEN else Color.WHITE)
        }

        val topMenuTextViews = listOf(
            R.id.tv_background, R.id.tv_font, R.id.tv_gesture, R.id.tv_auto_read,
            R.id.tv_catalog, R.id.tv_bookmark, R.id.tv_tts, R.id.tv_nightmode
        )
        topMenuTextViews.forEach { textViewId ->
            val textView = findViewById<TextView>(textViewId)
            textView?.refreshDrawableState()
        }
    }

    /**
     * Every TextView under the view gets the color, with two exceptions. tv_speed keeps its own
     * color, and a TextView whose text contains the fixed label is always set to white.
     */
    private fun setTextColorRecursively(view: View, color: Int) {
        if (view is TextView) {
            val textView = view

            if (textView.text.toString().contains("质感羊皮纸")) {
                textView.setTextColor(ContextCompat.getColor(this, R.color.white))
            } else {
                val textViewId = textView.id
                if (textViewId != R.id.tv_speed) {
                    textView.setTextColor(color)
                }
            }
        } else if (view is ViewGroup) {
            val childCount = view.childCount
            for (i in 0 until childCount) {
                setTextColorRecursively(view.getChildAt(i), color)
            }
        }
    }

    /**
     * A view with a background whose layout height is 1 or 2 pixels is treated as a divider and
     * gets the color. Children of every ViewGroup are visited whether or not the parent matched.
     */
    private fun setDividerColorRecursively(view: View, color: Int) {
        if (view is View && view.background != null) {
            val layoutParams = view.layoutParams
            if (layoutParams != null && layoutParams.height == 1 || layoutParams.height == 2) {
                view.setBackgroundColor(color)
            }
        }

        if (view is ViewGroup) {
            val childCount = view.childCount
            for (i in 0 until childCount) {
                setDividerColorRecursively(view.getChildAt(i), color)
            }
        }
    }

    /**
     * Each LinearLayout gets a background by its id. The four background-picker lists use btn_3 by
     * day and the color at night. ll_vip_bg_tip is transparent at night and btn_3 by day.
     * ll_line_space gets the color at night and btn_3 by day. ll_gesture is always transparent,
     * and any other LinearLayout gets the color.
     */
    private fun setLinearLayoutBackgroundRecursively(view: View, color: Int) {
        if (view is LinearLayout) {
            val linearLayout = view

            if (linearLayout.id == R.id.ll_bg ||
                linearLayout.id == R.id.ll_bg_icon_list ||
                linearLayout.id == R.id.ll_img_bg_icon_list_container ||
                linearLayout.id == R.id.ll_img_bg_icon_list
            ) {
                if (!ReadSettingManager.getInstance().isNightMode) {
                    view.setBackgroundResource(R.drawable.btn_3)
                } else {
                    view.setBackgroundColor(color)
                }
            } else if (linearLayout.id == R.id.ll_vip_bg_tip) {
                if (ReadSettingManager.getInstance().isNightMode) {
                    view.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
                } else {
                    view.setBackgroundResource(R.drawable.btn_3)
                }
            } else if (linearLayout.id == R.id.ll_line_space) {
                if (ReadSettingManager.getInstance().isNightMode) {
                    view.setBackgroundColor(color)
                } else {
                    view.setBackgroundResource(R.drawable.btn_3)
                }
            } else if (linearLayout.id == R.id.ll_gesture) {
                view.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
            } else {
                view.setBackgroundColor(color)
            }
        }

        if (view is ViewGroup) {
            val childCount = view.childCount
            for (i in 0 until childCount) {
                setLinearLayoutBackgroundRecursively(view.getChildAt(i), color)
            }
        }
    }

    private fun setTextViewDrawableColor(textViewId: Int, color: Int) {
        val textView = findViewById<TextView>(textViewId)
        if (textView != null) {
            val id = textView.id

            if (id == R.id.tv_background ||
                id == R.id.tv_font ||
                id == R.id.tv_gesture ||
                id == R.id.tv_auto_read ||
                id == R.id.tv_catalog ||
                id == R.id.tv_bookmark ||
                id == R.id.tv_tts ||
                id == R.id.tv_nightmode
            ) {
                return
            }

            val drawables = textView.compoundDrawables
            for (drawable in drawables) {
                if (drawable != null) {
                    drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN)
                }
            }

            textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3])
        }
    }

    /**
     * Tints ImageViews with exceptions. iv_xianmian_icon is always reset to its untinted mipmap.
     * The transparency and brightness icons are white by day and take the color at night. mutate()
     * keeps each tint from spreading to other users of the same drawable.
     */
    private fun setImageViewColorRecursively(view: View, color: Int) {
        if (view is ImageView) {
            val imageView = view

            if (imageView.id == R.id.iv_xianmian_icon) {
                imageView.drawable?.clearColorFilter()
                imageView.clearColorFilter()

                val icon = ContextCompat.getDrawable(this, R.mipmap.xianmian_icon)
                imageView.setImageDrawable(icon)
                return
            }

            if (imageView.id == R.id.iv_transparency_icon || imageView.id == R.id.iv_brightness_icon) {
                val drawable = imageView.drawable
                if (drawable != null) {
                    if (!ReadSettingManager.getInstance().isNightMode) {
                        drawable.mutate().setColorFilter(
                            ContextCompat.getColor(this, R.color.white),
                            PorterDuff.Mode.SRC_IN
                        )
                        imageView.setColorFilter(
                            ContextCompat.getColor(this, R.color.white),
                            PorterDuff.Mode.SRC_IN
                        )
                        imageView.setImageDrawable(drawable)
                    } else {
                        drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN)
                        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                    }
                }
                return
            }

            val drawable = imageView.drawable
            if (drawable != null) {
                // Other icons are classified by the text of drawable.toString(). Type icons,
                // unchecked checkboxes and auto-read icons keep their colors. Checked states get
                // color_38C958 only at night, and everything else takes the color.
                val drawableString = drawable.toString()

                if (drawableString.contains("ic_type_")) {
                    return
                }

                if (drawableString.contains("checkbox_checked")) {
                    if (ReadSettingManager.getInstance().isNightMode) {
                        drawable.mutate().setColorFilter(
                            ContextCompat.getColor(this, R.color.color_38C958),
                            PorterDuff.Mode.SRC_IN
                        )
                        imageView.setColorFilter(
                            ContextCompat.getColor(this, R.color.color_38C958),
                            PorterDuff.Mode.SRC_IN
                        )
                    }
                } else if (drawableString.contains("checkbox_unchecked")) {
                    return
                } else if (drawableString.contains("ic_autoread_checked")) {
                    if (ReadSettingManager.getInstance().isNightMode) {
                        drawable.mutate().setColorFilter(
                            ContextCompat.getColor(this, R.color.color_38C958),
                            PorterDuff.Mode.SRC_IN
                        )
                        imageView.setColorFilter(
                            ContextCompat.getColor(this, R.color.color_38C958),
                            PorterDuff.Mode.SRC_IN
                        )
                    }
                } else if (drawableString.contains("ic_autoread_normal")) {
                    return
                } else if (drawableString.contains("ic_auto_checked") || drawableString.contains("ic_auto_normal")) {
                    return
                } else {
                    drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN)
                    imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                }
            }
        }

        if (view is ViewGroup) {
            val childCount = view.childCount
            for (i in 0 until childCount) {
                setImageViewColorRecursively(view.getChildAt(i), color)
            }
        }
    }

    /**
     * Tints every compound drawable of each TextView except tv_auto_read. The drawables are set
     * back on the TextView afterwards so the view redraws with the tinted copies.
     */
    private fun setTextViewDrawableColorRecursively(view: View, color: Int) {
        if (view is TextView) {
            val textView = view
            if (textView.id == R.id.tv_auto_read) return
            val drawables = textView.compoundDrawables
            for (drawable in drawables) {
                if (drawable != null) {
                    drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN)
                }
            }
            textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3])
        }

        if (view is ViewGroup) {
            val childCount = view.childCount
            for (i in 0 until childCount) {
                setTextViewDrawableColorRecursively(view.getChildAt(i), color)
            }
        }
    }

    /**
     * Whether mBrightObserver is registered. It lets onStart, onStop and onDestroy call register
     * and unregister in any order without registering twice.
     */
    private var isRegistered = false

    /**
     * The three settings URIs the observer listens to. The adjustment key is a system setting name
     * passed as a plain string, watched for auto-brightness changes.
     */
    private val brightnessModeUri: Uri =
        Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE)
    private val brightnessUri: Uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS)
    private val brightnessAdjUri: Uri =
        Settings.System.getUriFor("screen_auto_brightness_adj")


    /**
     * Called from onStart. The observer is unregistered first, then attached once to each of the
     * three URIs. Failures are logged, not thrown, and leave isRegistered false.
     */
    private fun registerBrightObserver() {
        try {
            if (mBrightObserver != null && !isRegistered) {
                contentResolver.unregisterContentObserver(mBrightObserver)
                contentResolver.registerContentObserver(
                    brightnessModeUri,
                    false,
                    mBrightObserver
                )
                contentResolver.registerContentObserver(
                    brightnessUri,
                    false,
                    mBrightObserver
                )
                contentResolver.registerContentObserver(
                    brightnessAdjUri,
                    false,
                    mBrightObserver
                )
                isRegistered = true
            }
        } catch (e: Throwable) {
            Logger.e(logTag, "register mBrightObserver error! $e")
        }
    }

    /**
     * Called from onStop and onDestroy. It does nothing when the observer is not registered.
     */
    private fun unregisterBrightObserver() {
        try {
            if (mBrightObserver != null && isRegistered) {
                contentResolver.unregisterContentObserver(mBrightObserver)
                isRegistered = false
            }
        } catch (e: Throwable) {
            Logger.e(logTag, "unregister BrightnessObserver error! $e")
        }
    }


    /**
     * When brightness follows the system, the current system value is applied to the window and
     * stored as the reader setting. Otherwise the saved manual value is applied. Runs in
     * initWidget and on every onResume.
     */
    private fun syncSystemBrightness() {
        try {
            if (ReadSettingManager.getInstance().brightnessFollowed) {
                val currentBrightness = BrightnessUtils.getScreenBrightness(this)
                BrightnessUtils.setBrightness(this, currentBrightness)
                ReadSettingManager.getInstance().brightness = currentBrightness
                Log.d(logTag, "同步系统亮度: $currentBrightness")
            } else {
                val savedProgress = ReadSettingManager.getInstance().brightness
                BrightnessUtils.setBrightness(this, savedProgress)
                Log.d(logTag, "使用保存的手动亮度: $savedProgress")
            }
        } catch (e: Exception) {
            Log.e(logTag, "同步系统亮度失败: ${e.message}")
        }
    }

    /**
     * Created with Handler() during construction on the main thread, so callbacks arrive there. It
     * acts only while the reader follows system brightness.
     */
    private val mBrightObserver: ContentObserver =
        object : ContentObserver(Handler()) {
            override fun onChange(selfChange: Boolean) {
                // Forwards with a null URI. A null URI matches neither branch below, so such a
                // call changes nothing.
                onChange(selfChange, null)
            }

            override fun onChange(selfChange: Boolean, uri: Uri?) {
                super.onChange(selfChange)
                if (!ReadSettingManager.getInstance().brightnessFollowed) return
                // In manual system mode, a change to SCREEN_BRIGHTNESS is copied into the window,
                // the setting and the ReaderBg slider if that panel is open. In automatic mode, a
                // change to the adjustment key restores the default brightness.
                if (brightnessUri == uri && !BrightnessUtils.isAutoBrightness(this@ReadActivity)) {
                    val currentBrightness = BrightnessUtils.getScreenBrightness(this@ReadActivity)
                    BrightnessUtils.setBrightness(this@ReadActivity, currentBrightness)
                    ReadSettingManager.getInstance().brightness = currentBrightness
                    Log.d(logTag, "系统亮度变化，同步亮度: $currentBrightness")
                    // 更新亮度滑动条
                    mReaderBg?.refreshBrightnessSlider()
                } else if (brightnessAdjUri == uri && BrightnessUtils.isAutoBrightness(this@ReadActivity)) {
                    BrightnessUtils.setDefaultBrightness(this@ReadActivity)
                    Log.d(logTag, "自动亮度模式，恢复系统默认亮度")
                    // 更新亮度滑动条
                    mReaderBg?.refreshBrightnessSlider()
                }
            }
        }

    /**
     * 关闭其他顶部菜单
     */
    private fun closeOtherTopMenu(currentMenu: String) {
        // Deselects the other three top tabs and leaves the named tab for its own click handler to
        // toggle. An unknown name deselects all four.
        when (currentMenu) {
            "background" -> {
                findViewById<TextView>(R.id.tv_font).isSelected = false
                findViewById<TextView>(R.id.tv_gesture).isSelected = false
                findViewById<TextView>(R.id.tv_auto_read).isSelected = false
            }
            "gesture" -> {
                findViewById<TextView>(R.id.tv_background).isSelected = false
                findViewById<TextView>(R.id.tv_font).isSelected = false
                findViewById<TextView>(R.id.tv_auto_read).isSelected = false
            }
            "font" -> {
                findViewById<TextView>(R.id.tv_background).isSelected = false
                findViewById<TextView>(R.id.tv_gesture).isSelected = false
                findViewById<TextView>(R.id.tv_auto_read).isSelected = false
            }
            "autoRead" -> {
                findViewById<TextView>(R.id.tv_background).isSelected = false
                findViewById<TextView>(R.id.tv_font).isSelected = false
                findViewById<TextView>(R.id.tv_gesture).isSelected = false
            }
            else -> {
                // 关闭所有
                findViewById<TextView>(R.id.tv_background).isSelected = false
                findViewById<TextView>(R.id.tv_font).isSelected = false
                findViewById<TextView>(R.id.tv_gesture).isSelected = false
                findViewById<TextView>(R.id.tv_auto_read).isSelected = false
            }
        }
    }

    /**
     * 根据章节ID查找章节索引
     */
    private fun findChapterIndex(chapterId: String?): Int {
        // Linear search returning the index of the first chapter with that id, or -1. The return
        // inside the inline forEach exits the whole function. A null list also gives -1.
        var index = 0
        mChapterList?.forEach { chapter ->
            if (chapter.chapterId == chapterId) {
                return index
            }
            index++
        }
        return -1
    }

    /**
     * 判断是否需要翻页来同步TTS进度
     */
    private fun shouldTurnPageForTTS(chapterId: String?, ttsWordIndex: Int): Boolean {
        // Example: a page that starts at word 1200 and holds 350 words returns true once
        // ttsWordIndex reaches 1550. A different chapter returns true at once, and a null chapter
        // id or loader returns false.
        if (chapterId == null || mPageLoader == null) return false
        if (mPageLoader!!.txtChapter?.chapterId != chapterId) return true
        return ttsWordIndex >= mPageLoader!!.wordNum + (mPageLoader!!.currentPage?.countWords() ?: 0)
    }

    /**
     * 同步页面位置与TTS位置
     */
    private fun syncPagePosition(chapterId: String?, ttsWordIndex: Int) {
        // Only aligns the chapter, jumping to the start of the spoken chapter when it is in the
        // list. Page-level catch-up then comes from shouldTurnPageForTTS turning one page per
        // event.
        if (chapterId != null && mPageLoader != null) {
            if (mPageLoader!!.txtChapter?.chapterId != chapterId) {
                val chapterIndex = findChapterIndex(chapterId)
                if (chapterIndex >= 0) mPageLoader!!.skipToChapter(chapterIndex)
            }
        }
    }

    /**
     * Wires the loader callbacks, page touches, top tabs and bottom buttons. mPageLoader and
     * mPvPage must already be set by initWidget.
     */
    override fun initClick() {
        super.initClick()
        mPageLoader!!.setOnPageChangeListener(object : PageLoader.OnPageChangeListener {

            override fun onChapterChange(pos: Int) {
                // Chapter changes that arrive before the catalog is filled are ignored.
                if (mChapterList!!.isEmpty()) return

                FFLogUtil.i("OnPageChangeListener", "chapterIndex:$pos")
                FFLogUtil.d(
                    "ReadActivity",
                    "onChapterChange called, chapterIndex: $pos, isShowingCornerInfo: $isShowingCornerInfo"
                )

                // Corner info follows the switch. When the switch is off, forceHideCornerInfo also
                // clears any long-press display.
                if (cornerInfoVisible) {
                    showCornerInfo()
                } else {
                    forceHideCornerInfo()
                }
                readIds.add(pos)
                mChapterPos = pos
                // The current chapter is checked for auto-buy only for indices below the last one.
                // An authorized chapter triggers autoBuySubscribe(6) over up to six chapters, and
                // autoCache then prefetches the following ones.
                if (pos > -1 && pos < mChapterList!!.size - 1) {
                    val bean = mChapterList!![pos]
                    if (bean.isHasAuth) {
                        autoBuySubscribe(6)
                    }
                }
                autoCache()
            }

            // Replaces the contents in place so every holder of mChapterList sees the new catalog.
            override fun onCategoryFinish(chapters: List<TxtChapter>) {
                mChapterList!!.clear()
                mChapterList!!.addAll(chapters)
            }

            override fun onPageCountChange(count: Int) {
            }

            // Every page change counts toward slideCount. The bottom menu text is refreshed only
            // while the menu is visible.
            override fun onPageChange(pos: Int) {
                slideCount++
                if (cornerInfoVisible) {
                    showCornerInfo()
                } else {
                    hideCornerInfo()
                }
                if (mLlBottomMenu?.visibility == View.VISIBLE) {
                    updateBottomMenuInfo()
                }
            }
        })

        // Flips the switch and stores it under KEY_CORNER_INFO_VISIBLE, which onResume reads back.
        // The loader state is updated and the page is redrawn on the next frame.
        mCornerInfoSwitch?.setOnClickListener {
            vibrate()
            cornerInfoVisible = !cornerInfoVisible
            PreUtils.setBoolean(
                KEY_CORNER_INFO_VISIBLE,
                cornerInfoVisible
            )
            updateSwitchIcon()

            mPageLoader?.let { loader ->
                if (cornerInfoVisible) {
                    loader.showCornerInfo()
                    isShowingCornerInfo = true
                } else {
                    loader.hideCornerInfo()
                    isShowingCornerInfo = false
                }

                mPvPage?.post {
                    mPvPage?.invalidate()
                    mPvPage?.drawCurPage()
                }
            }
        }

        // onTouch sets isPaused so timer ticks stop while a finger is on the page, and up() clears
        // it. onTouch returns false when the touch closed an open menu. center() toggles the
        // menus.
        mPvPage!!.setTouchListener(object : PageView.TouchListener {
            override fun onTouch(): Boolean {
                isPaused = true
                return !hideReadMenu()
            }

            override fun center() {
                toggleMenu(true)
            }

            override fun up() {
                isPaused = false
            }
            override fun back() {
                backPressed()
            }

            override fun cancel() {
            }

            // Opens BookDetailsActivity with the book id, the book as Gson JSON and its name.
            override fun bookDetail() {
                var intent = Intent(this@ReadActivity, BookDetailsActivity::class.java)
                intent.putExtra("bookId", mCollBook?.bookId)
                intent.putExtra("book", Gson().toJson(mCollBook))
                intent.putExtra("titleName", mCollBook?.name)
                startActivity(intent)
            }

            override fun leftNext() {
            }

            override fun nextPage() {
            }

            override fun prePage() {
            }
        })

        // saveRecord(true) runs first so the current position is stored. If the service is reading
        // this book it pauses. Otherwise reading starts from the current chapter at word offset
        // wordNum, or from the whole book when no chapter is loaded. Without a service nothing
        // happens.
        findViewById<TextView>(R.id.tv_tts).setOnClickListener {
            mPageLoader?.saveRecord(true)
            val ttsService = FFApplication.textToSpeechService
            val currentChapter = mPageLoader?.txtChapter
            val ttsWordIndex = mPageLoader?.wordNum ?: 0

            if (ttsService != null) {
                if (ttsService.bookId == mBookId && ttsService.running) {
                    ttsService.pause()
                    Toast.makeText(this, "已暂停朗读", Toast.LENGTH_SHORT).show()
                } else {
                    if (currentChapter != null) {
                        ttsService.readBookFromCurrentPage(
                            mBookId!!,
                            mCollBook!!.name,
                            mCollBook!!.coverImgUrl,
                            currentChapter.chapterId,
                            ttsWordIndex
                        )
                        Toast.makeText(this, "开始朗读", Toast.LENGTH_SHORT).show()
                    } else {
                        ttsService.readBook(mBookId!!, mCollBook!!.name, mCollBook!!.coverImgUrl)
                        Toast.makeText(this, "开始朗读", Toast.LENGTH_SHORT).show()
                    }
                    updateTTSButtonState(1)
                }
            }
        }

        // 背景设置
        findViewById<TextView>(R.id.tv_background).setOnClickListener {
            // The four top tabs share one pattern: close the other tabs, restyle the top menu by
            // day, then open or close a panel in the ll_pop container.
            closeOtherTopMenu("background")

            // By day the top menu background is swapped for read_bg_select; at night it is left
            // unchanged.
            if (ReadSettingManager.getInstance().isNightMode) {
            } else {
                mAblTopMenu?.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                mAblTopMenu?.setBackgroundResource(R.drawable.read_bg_select)
            }

            // The tab's isSelected is the open or closed state. Opening creates a new ReaderBg and
            // recolors 10 ms later so the newly shown panel picks up day or night colors. Closing
            // hides the panel and drops the instance.
            if (!it.isSelected) {
                mReaderBg = ReaderBg()
                mReaderBg?.show(this, mPageLoader!!, getTopMenuContainer(), ReaderBgDismissAction(this, it))
                it.isSelected = true

                Handler(Looper.getMainLooper()).postDelayed({
                    applyNightModeToSubMenus(ReadSettingManager.getInstance().isNightMode)
                }, 10)
            } else {
                mReaderBg?.hide(getTopMenuContainer())
                mReaderBg = null
                it.isSelected = false
            }
        }

        // 字体设置
        findViewById<TextView>(R.id.tv_font).setOnClickListener {
            closeOtherTopMenu("font")

            if (ReadSettingManager.getInstance().isNightMode) {
            } else {
                mAblTopMenu?.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                mAblTopMenu?.setBackgroundResource(R.drawable.read_bg_select)
            }

            if (!it.isSelected) {
                mReaderFont = ReaderFont()
                mReaderFont?.show(this, mPageLoader!!, getTopMenuContainer())
                it.isSelected = true

                Handler(Looper.getMainLooper()).postDelayed({
                    applyNightModeToSubMenus(ReadSettingManager.getInstance().isNightMode)
                }, 10)
            } else {
                mReaderFont?.hide(getTopMenuContainer())
                mReaderFont = null
                it.isSelected = false
            }
        }

        // 快捷设置
        findViewById<TextView>(R.id.tv_gesture).setOnClickListener {
            closeOtherTopMenu("gesture")

            if (ReadSettingManager.getInstance().isNightMode) {
            } else {
                mAblTopMenu?.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                mAblTopMenu?.setBackgroundResource(R.drawable.read_bg_select)
            }

            if (!it.isSelected) {
                mReaderGesture = ReaderGesture()
                mReaderGesture?.show(this, mPageLoader!!, getTopMenuContainer())
                it.isSelected = true

                Handler(Looper.getMainLooper()).postDelayed({
                    applyNightModeToSubMenus(ReadSettingManager.getInstance().isNightMode)
                }, 10)
            } else {
                mReaderGesture?.hide(getTopMenuContainer())
                mReaderGesture = null
                it.isSelected = false
            }
        }

        // 自动阅读
        findViewById<TextView>(R.id.tv_auto_read).setOnClickListener {
            // Touching this tab stops any running auto paging first. The panel gets an
            // AutoPageTimerListener for starting it again.
            if (autoPage) stopTimerAutoPage()
            closeOtherTopMenu("autoRead")

            if (ReadSettingManager.getInstance().isNightMode) {
            } else {
                mAblTopMenu?.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                mAblTopMenu?.setBackgroundResource(R.drawable.read_bg_select)
            }

            if (!it.isSelected) {
                val readerAutoRead = ReaderAutoRead()
                readerAutoRead.show(
                    this,
                    mPageLoader!!,
                    getTopMenuContainer()
                    , AutoPageTimerListener(this)
                )
                it.isSelected = true

                Handler(Looper.getMainLooper()).postDelayed({
                    applyNightModeToSubMenus(ReadSettingManager.getInstance().isNightMode)
                }, 10)
            } else {
                // No ReaderAutoRead instance is kept, so a new one is used to hide the panel.
                ReaderAutoRead().hide(getTopMenuContainer())
                it.isSelected = false
            }
        }

        // The catalog popup gets the shared chapter list, bookmarks, current position and
        // listeners for chapter jumps and bookmark updates. toggleMenu then closes the menus.
        findViewById<TextView>(R.id.tv_catalog).setOnClickListener {
            val category = PopCategory()
            category.categoryPopWindow(
                this,
                mChapterList!!,
                bookmarks!!,
                mChapterPos,
                mCollBook!!,
                ChapterSkipListener(this),
                BookmarksUpdateListener(this)
            )
            toggleMenu(true)
        }
        findViewById<TextView>(R.id.tv_bookmark).setOnClickListener {
            // Bookmarks work only when the loader status equals SHOW_NOTHING; otherwise a toast
            // explains. A bookmark on this page is removed. When there is none, the icon is
            // selected right away and addAddBookmark reverts it if the request fails.
            if (mPageLoader!!.status == SHOW_NOTHING) {
                val bm: BookmarkBean? = currentBookmark()
                if (bm == null) {
                    // 设置新书签时立即更新UI状态
                    findViewById<TextView>(R.id.tv_bookmark).isSelected = true
                    addAddBookmark()
                } else {
                    removeBookmark(bm)
                }
            } else {
                FFApplication.showToast(getString(R.string.bookmark_toast_info))
            }
        }
        // Flips both the loader and the stored setting, then restyles every part of the screen.
        // The TTS button is recolored too, because its stopped state takes its text color from the
        // mode.
        findViewById<TextView>(R.id.tv_nightmode).setOnClickListener {
            if (ReadSettingManager.getInstance().isNightMode) {
                mPageLoader!!.setNightMode(false)
                ReadSettingManager.getInstance().isNightMode = false
            } else {
                mPageLoader!!.setNightMode(true)
                ReadSettingManager.getInstance().isNightMode = true
            }
            it.isSelected = ReadSettingManager.getInstance().isNightMode
            toggleNightStyle()
            updateChapterButtonColors()
            mReaderFont?.refreshStyle()
            mReaderBg?.refreshStyle()
            mReaderGesture?.refreshStyle()

            // 更新TTS按钮颜色
            val ttsService = FFApplication.textToSpeechService
            if (ttsService != null &&
                ttsService.bookId == mBookId &&
                ttsService.running
            ) {
                updateTTSButtonState(1)
            } else {
                updateTTSButtonState(0)
            }
        }

        findViewById<ImageView>(R.id.iv_bookshelf).setOnClickListener {
            finish()
        }
        // isUserSwitchingChapter keeps the TTS listener from pulling the page back during the next
        // second. The index comes from indexOf, and index 0 only shows a toast. While this book is
        // being read aloud, speech restarts at offset 0 of the new chapter.
        findViewById<TextView>(R.id.iv_prev_chapter).setOnClickListener {
            vibrate()
            isUserSwitchingChapter = true

            val currentChapter = mPageLoader?.txtChapter
            val chapterIndex = mChapterList?.indexOf(currentChapter) ?: 0

            if (chapterIndex > 0) {
                mPageLoader?.skipToChapter(chapterIndex - 1)
                val ttsService = FFApplication.textToSpeechService
                if (ttsService != null &&
                    ttsService.bookId == mBookId &&
                    ttsService.running
                ) {
                    val prevChapter = mChapterList?.get(chapterIndex - 1)
                    prevChapter?.let { chapter ->
                        ttsService.readBookFromCurrentPage(
                            mBookId!!,
                            mCollBook!!.name,
                            mCollBook!!.coverImgUrl,
                            chapter.chapterId,
                            0
                        )
                    }
                }
            } else {
                FFApplication.showToast("已经是第一章了")
            }

            // Clears the guard 1 s later.
            mHandler.postDelayed({
                isUserSwitchingChapter = false
            }, 1000)
        }

        findViewById<TextView>(R.id.iv_next_chapter).setOnClickListener {
            vibrate()
            isUserSwitchingChapter = true

            val currentChapter = mPageLoader?.txtChapter
            val chapterIndex = mChapterList?.indexOf(currentChapter) ?: 0

            // Moves forward only while a later chapter exists; on the last chapter only a toast is
            // shown.
            if (chapterIndex < (mChapterList?.size ?: 0) - 1) {
                mPageLoader?.skipToChapter(chapterIndex + 1)
                val ttsService = FFApplication.textToSpeechService
                if (ttsService != null &&
                    ttsService.bookId == mBookId &&
                    ttsService.running
                ) {
                    val nextChapter = mChapterList?.get(chapterIndex + 1)
                    nextChapter?.let { chapter ->
                        ttsService.readBookFromCurrentPage(
                            mBookId!!,
                            mCollBook!!.name,
                            mCollBook!!.coverImgUrl,
                            chapter.chapterId,
                            0
                        )
                    }
                }
            } else {
                FFApplication.showToast("已经是最后一章了")
            }

            mHandler.postDelayed({
                isUserSwitchingChapter = false
            }, 1000)
        }
        // Sets the initial colors of the chapter buttons for the current mode.
        updateChapterButtonColors()
    }

    /**
     * Only stops auto paging when the purchase reported a VIP upgrade.
     */
    private fun showVipPop() {
        if (autoPage) stopTimerAutoPage()
    }


    /**
     * Always hides the system bars. Returns true only when it closed a visible menu.
     */
    internal fun hideReadMenu(): Boolean {
        hideSystemBar()
        if (mAblTopMenu!!.visibility == View.VISIBLE) {
            toggleMenu(true)
            return true
        } else {
            return false
        }
    }

    /**
     * The navigation bar is shown or hidden only in full-screen mode; the status bar always is.
     */
    private fun showSystemBar() {
        SystemBarUtils.showUnStableStatusBar(this)
        if (isFullScreen) {
            SystemBarUtils.showUnStableNavBar(this)
        }
    }

    private fun hideSystemBar() {
        SystemBarUtils.hideStableStatusBar(this)
        if (isFullScreen) {
            SystemBarUtils.hideStableNavBar(this)
        }
    }

    /**
     * The top menu's visibility decides the direction. Closing hides the mask, menus and page tip.
     * Opening also refreshes the TTS button, system bars, bottom menu info, bookmark icon and
     * battery tint. Each call logs the Page_Reader_ToolBar event.
     */
    internal fun toggleMenu(hideStatusBar: Boolean) {
        initMenuAnim()
        if (mAblTopMenu!!.getVisibility() == View.VISIBLE) {
            //关闭
            findViewById<View>(R.id.v_mask).setVisibility(View.GONE)
            mAblTopMenu!!.startAnimation(mTopOutAnim)
            mLlBottomMenu!!.startAnimation(mBottomOutAnim)
            mAblTopMenu!!.setVisibility(View.GONE)
            mLlBottomMenu!!.setVisibility(View.GONE)
            mLlPageTip!!.setVisibility(View.GONE)
            if (hideStatusBar) {
                hideSystemBar()
            }
        } else {
            findViewById<View>(R.id.v_mask).setVisibility(View.VISIBLE)
            mAblTopMenu!!.setVisibility(View.VISIBLE)
            mLlBottomMenu!!.setVisibility(View.VISIBLE)
            mAblTopMenu!!.startAnimation(mTopInAnim)
            mLlBottomMenu!!.startAnimation(mBottomInAnim)

            // 更新TTS按钮状态
            val ttsService = FFApplication.textToSpeechService
            if (ttsService != null &&
                ttsService.bookId == mBookId &&
                ttsService.running
            ) {
                updateTTSButtonState(1)
            } else {
                updateTTSButtonState(0)
            }

            showSystemBar()

            // 更新底部菜单信息
            updateBottomMenuInfo()

            // 设置书签状态
            if (mPageLoader != null &&
                mPageLoader!!.isChapterListPrepare &&mPageLoader!!.txtChapter != null
            ) {
                val bookmark = currentBookmark()

                findViewById<TextView>(R.id.tv_bookmark).isSelected = bookmark != null
            }

            var bl = 0
            try {
                // With a null receiver, registerReceiver returns the current sticky battery Intent
                // without registering anything. The level falls back to 0.
                val batteryStatus = registerReceiver(
                    null,
                    IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                )
                if (batteryStatus != null) {
                    bl = batteryStatus.getIntExtra("level", 0)
                }
            } catch (_: Exception) {
            }
            updateBatteryIcon(bl)
        }
        MobclickAgent.onEvent(this, "Page_Reader_ToolBar")
    }

    /**
     * Loads the four animations once; a non-null mTopInAnim marks them as loaded. The two exit
     * animations are shortened to 200 ms.
     */
    private fun initMenuAnim() {
        if (mTopInAnim != null) return
        mTopInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_in)
        mTopOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_out)
        mBottomInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in)
        mBottomOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out)
        mTopOutAnim?.setDuration(200)
        mBottomOutAnim?.setDuration(200)
    }


    /**
     * Requests the catalog for this book. On failure nothing is done, and the page stays unopened.
     */
    override fun processLogic() {
        super.processLogic()
        ReaderHelper.loadCategory(mCollBook!!.bookId, object : ReaderHelper.ICategory {
            override fun onReady(bookChapters: ArrayList<TxtChapter>) {
                categoryReady(bookChapters)
            }

            override fun onFailed() {
            }
        })

    }

    /**
     * Hands the chapters to the loader, then loads content for mChapterList. When that is ready,
     * the loader is marked prepared and opens the current chapter. This also runs again after a
     * login in onActivityResult.
     */
    fun categoryReady(bookChapters: ArrayList<TxtChapter>) {
        mPageLoader!!.setChapters(bookChapters)
        mPageLoader!!.refreshChapterList(false)
        ReaderHelper.loadChapters(
            mBookId!!,
            mChapterList!!,
            object : ReaderHelper.IChapter {
                override fun onReady(chapterId: String?) {
                    mPageLoader!!.isChapterListPrepare = true
                    mPageLoader!!.openChapter()
                }

                override fun onFailed() {
                }
            },
            1
        )
    }

    /**
     * With the menu visible and not in full-screen mode, back closes the menu. In every other
     * case, including a visible menu in full-screen mode, the reader exits through backPressed.
     */
    public override fun onCallBack() {
        super.onCallBack()
        if (mAblTopMenu!!.visibility == View.VISIBLE && !ReadSettingManager.getInstance()
                .isFullScreen
        ) {
            toggleMenu(true)
        } else {
            backPressed()
        }
    }

    /**
     * Marks this book's version entries with status true and writes the list as JSON into the
     * activity's own Intent. That Intent is set as the result with code 219. The record is saved
     * before finishing, forced when pages were turned.
     */
    fun backPressed() {
        for (bean in versionSet) {
            if (bean.bookId == mBookId) bean.status = true
        }
        var updatedVersionSet = JSON.toJSONString(versionSet)
        intent.putExtra(
            EXTRA_COLL_BOOK_VERSIONSET,
            updatedVersionSet
        )
        setResult(219, intent)
        mPageLoader!!.saveRecord(slideCount > 0)
        exit()
    }

    private fun exit() {
        finish()
    }

    /**
     * Paired with onStop, so the brightness observer is active only while the activity is started.
     */
    override fun onStart() {
        super.onStart()
        //注册亮度观察者
        registerBrightObserver()
    }


    /**
     * Takes the wake lock. If autoPage survived onPause, auto paging restarts one second later.
     * Brightness is synced again, and the stored corner-info flag is re-read and applied only when
     * it differs from the current one.
     */
    override fun onResume() {
        super.onResume()
        mWakeLock!!.acquire()

        if (autoPage) {
            findViewById<TextView>(R.id.tv_bookmark).postDelayed({
                updateAutoSpeed()
            }, 1000)
        }

        syncSystemBrightness()

        val newCornerInfoVisible = PreUtils.getBoolean(KEY_CORNER_INFO_VISIBLE, true)
        if (cornerInfoVisible != newCornerInfoVisible) {
            cornerInfoVisible = newCornerInfoVisible
            updateSwitchIcon()

            if (cornerInfoVisible) {
                showCornerInfo()
            } else {
                hideCornerInfo()
            }
        }
        MobclickAgent.onEvent(this, "Page_Reader")
    }

    /**
     * Maps the stored progress (0 to 4; anything else counts as 2) to {3, 6, 10, 15, 25} seconds.
     * In SIMULATION mode that value is the timer period; any other mode uses 0.001 s. Example:
     * progress 2 gives 10 s, while 0.001 s becomes a 1 ms period.
     */
    private fun updateAutoSpeed() {
        // 获取当前进度 (0-4)
        val progress = PreUtils.getInt("Progress", 2)
        val originalTimes = intArrayOf(3, 6, 10, 15, 25)
        val validProgress = if (progress in 0..4) progress else 2
        val originalTime = originalTimes[validProgress].toDouble()

        // 仿真翻页模式使用原始秒数，其他模式固定0.001秒
        val finalTime = if ("SIMULATION" == PreUtils.getString("PageMode", "SIMULATION")) {
            originalTime
        } else {
            0.001
        }

        startTimerAutoPage(finalTime)
    }

    /**
     * Replaced by loadBookmarks when the server answers with code 200. currentBookmark and the
     * catalog popup read it.
     */
    internal var bookmarks: MutableList<BookmarkBean>? = ArrayList()

    /**
     * Stores the book as JSON and releases the wake lock. The timer is stopped but autoPage is
     * restored so onResume can restart it. When the book, chapter and list are present and
     * saveRecord returns true, history is sent and the bookshelf preference flags are set.
     */
    override fun onPause() {
        super.onPause()
        PreUtils.setString("READER_CL0SE_BOOK_INFO", JSON.toJSONString(mCollBook))
        mWakeLock!!.release()
        val resumeAutoPage = autoPage
        stopTimerAutoPage()
        autoPage = resumeAutoPage
        mPageLoader!!.saveRecord(slideCount > 0)
        val endTime = System.currentTimeMillis()
        // Whole minutes since onCreate, using integer division. Example: 150000 ms gives 2.
        val readDuration = (endTime - time) / 1000 / 60
        if (!TextUtils.isEmpty(mBookId) && mPageLoader!!.txtChapter != null &&
            !TextUtils.isEmpty(mPageLoader!!.txtChapter.chapterId) && !mChapterList!!.isEmpty()
        ) {
            if (mPageLoader!!.saveRecord(slideCount > 0)) {
                val historyRequest = HistoryRequest()
                historyRequest.setBookId(mBookId)
                historyRequest.setChapterId(mPageLoader!!.txtChapter.chapterId)
                // Progress as a chapter fraction. Example: mChapterPos 4 in a 20-chapter list
                // gives (5 * 100) / 20 = 25, sent as "25%".
                historyRequest.setPercent(
                    "" + ((mChapterPos + 1) * 100 / mChapterList!!.size) + "%"
                )
                historyRequest.setContentIndex(mPageLoader!!.wordNum)
                historyRequest.setTodayReadingMin(readDuration.toInt())
                addReadingHistory(historyRequest)
                // 设置阅读历史数据更新标记，让书架页面能实时显示阅读进度
                getSharedPreferences("bookshelf_prefs", MODE_PRIVATE)
                    .edit()
                    .putBoolean("has_reading_history_update", true)
                    .putString("current_reading_book_id", mBookId)
                    .apply()
                println("DEBUG: ReadActivity - 设置阅读历史更新标记，当前书籍ID: $mBookId")
            }
            // IS_BOOK_STATUE maps each book id to the time it was last closed; a missing map
            // starts empty.
            var map: MutableMap<String, Int>
            if (PreUtils.getMap("IS_BOOK_STATUE") === null) {
                map = HashMap()
            } else {
                map = PreUtils.getMap("IS_BOOK_STATUE") as MutableMap<String, Int>
            }
            var closeTime: String = System.currentTimeMillis().toString()
            // Keeps at most the first 10 characters of the millisecond string. A 13-digit
            // millisecond value therefore becomes whole seconds, stored as an Int.
            var intTime: Int = closeTime.substring(
                0,
                min(10.0, closeTime.length.toDouble()).toInt()
            ).toInt()
            map[mBookId!!] = intTime
            PreUtils.setMapString("IS_BOOK_STATUE", map)
        }
    }

    override fun onStop() {
        super.onStop()
        //取消亮度观察者
        unregisterBrightObserver()
    }

    /**
     * Stops the timer, detaches the TTS listener, unregisters the receiver and clears all mHandler
     * work, including WHAT_AUTO, TTS runnables and chapter-guard resets. The book is then closed
     * and the loader dropped.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopTimerAutoPage()
        FFApplication.textToSpeechService?.removeListener(ttsListener)
        unregisterReceiver(mReceiver)
        mHandler.removeMessages(WHAT_AUTO)
        mHandler.removeCallbacksAndMessages(null)
        unregisterBrightObserver()
        mPageLoader!!.closeBook()
        mPageLoader = null
    }

    /**
     * When volume paging is on, volume up and down turn pages and return true, so the volume does
     * not change. Otherwise the keys go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val volumeTurnPage = ReadSettingManager.getInstance().isVolumeTurnPage
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (volumeTurnPage) {
                mPageLoader!!.skipToPrePage()
                return true
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (volumeTurnPage) {
                mPageLoader!!.skipToNextPage()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * The status bar is always hidden again. After REQUEST_MORE_SETTING, a changed full-screen
     * setting redoes the bottom margin and sets the navigation bar to match.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        SystemBarUtils.hideStableStatusBar(this)
        if (requestCode == REQUEST_MORE_SETTING) {
            val fullScreen = ReadSettingManager.getInstance().isFullScreen
            if (isFullScreen != fullScreen) {
                isFullScreen = fullScreen
                initBottomMenu()
            }
            if (isFullScreen) {
                SystemBarUtils.hideStableNavBar(this)
            } else {
                SystemBarUtils.showStableNavBar(this)
            }
        }

        // 处理登录成功回调
        if (requestCode == 1001) {
            // 登录成功后刷新用户状态
            Bizz.getUserProfile({ userProfile ->
                Log.d("ReadActivity", "登录成功，强制刷新VIP状态")
                // After a login result (request 1001), the profile is refreshed, ReaderBg updates
                // its VIP state, the user check runs again and the catalog reloads with the extra
                // true argument.
                mReaderBg?.refreshVipStatusAfterLogin()
                // 登录成功后重新检查用户状态
                checkUserStatusOnEnter()
                // 重新加载目录数据
                ReaderHelper.loadCategory(mCollBook!!.bookId, object : ReaderHelper.ICategory {
                    override fun onReady(bookChapters: ArrayList<TxtChapter>) {
                        categoryReady(bookChapters)
                    }
                    override fun onFailed() {
                    }
                }, true)
            }, 0)
        }
    }

    /**
     * On Android P and later, content may draw into the display cutout. The insets listener stores
     * the cutout's top safe inset in the loader for page drawing and redraws the page.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.fullScreenTransparent(this, true)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val layoutParams = window.attributes
            layoutParams.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = layoutParams
            mPvPage!!.setOnApplyWindowInsetsListener { v: View?, insets: WindowInsets ->
                val cutout =
                    insets.displayCutout
                if (cutout != null) {
                    mPageLoader!!.mSafeInsetTop = cutout.safeInsetTop
                    mPvPage!!.invalidate()
                }
                insets.consumeSystemWindowInsets()
            }
        }

        // Starts the reading-duration clock that onPause reads.
        time = System.currentTimeMillis()
        // 设置全屏
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        val decorView = window.decorView
        decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
    }

    /**
     * Buys only when the current chapter is VIP and already authorized and the per-book preference
     * under mBookId is on. It collects unauthorized chapters from mChapterPos up to
     * min(mChapterPos + num, size) - 1. Example: position 10, num 6, size 14 covers 10 to 13. The
     * purchase is made only when mBalance covers the total.
     */
    fun autoBuySubscribe(num: Int) {
        if (mChapterPos <= mChapterList!!.size - 1 && mChapterPos >= 0) {
            if (PreUtils.getBoolean("WIFI_CACHE", false) && FFUtils.isWIFIConnection(this)) autoCache()

            var bean = mChapterList!![mChapterPos]
            // 仅当章节为VIP、已授权且自动购买开关开启时，才自动购买
            if (!bean.isVip || !bean.isHasAuth || !PreUtils.getBoolean(mBookId, false)) {
                val name: String = localClassName
                FFLogUtil.i(
                    name,
                    "自动购买未启用"
                )
                return
            }

            if (PreUtils.getBoolean(mBookId, false)) {
                var buyIds: MutableList<String?> = ArrayList<String?>()
                var total = 0
                for (i in mChapterPos..min((mChapterPos + num).toDouble(), mChapterList!!.size.toDouble()).toInt() - 1) {
                    if (!mChapterList!![i].isHasAuth) {
                        buyIds.add(mChapterList!![i].chapterId)
                        total += mChapterList!![i].price.toInt()
                    }
                }
                val name: String = localClassName
                FFLogUtil.i(name, "自动购买：$buyIds")
                // Skips the purchase only when no ids were collected and the total is zero.
                if (!(buyIds.isEmpty() && total == 0)) {
                    if (mBalance >= total) {
                        mSufficientBalance = true
                        buySubscribe(buyIds)
                    } else
                        mSufficientBalance = false
                }
            }
        }
    }

    /**
     * Checks up to AUTO_CACHE chapters after the current one (default 50) and loads the authorized
     * ones with no callback. Example: position 10, c 3, size 12 checks only index 11, since 12 and
     * 13 are out of range.
     */
    private fun autoCache() {
        val c = PreUtils.getInt("AUTO_CACHE", 50)
        val buyIds = ArrayList<TxtChapter>()
        for (i in 1..c) {
            if (mChapterPos + i < mChapterList!!.size && mChapterList!![mChapterPos + i].isHasAuth) buyIds.add(mChapterList!![mChapterPos + i])
        }
        FFLogUtil.i("ZHJ", "autoCache: $c, $buyIds")
        if (!buyIds.isEmpty()) {
            ReaderHelper.loadChapters(mBookId!!, buyIds, null)
        }
    }

    /**
     * An empty list returns. A user flagged VIP whose expiredTime is already past gets a toast,
     * has the flag cleared locally and has the profile refreshed, and nothing is bought.
     */
    fun buySubscribe(buyIds: MutableList<String?>) {
        FFLogUtil.i(
            "ZHJ",
            "buy Subscribe " + buyIds + ", " + mChapterList!![mPageLoader!!.chapterPos].chapterId
        )
        if (buyIds.isEmpty()) return

        //校验用户会员是否过期
        val userProfile = LifeCache.userProfile
        if (userProfile != null) {
            val data = userProfile.data
            if (data != null) {
                val vipInfo = data.vipInfo
                if (vipInfo != null && vipInfo.isIsVip() && vipInfo.expiredTime < System.currentTimeMillis()) {
                    FFApplication.showToast(getString(R.string.vip_expired))
                    vipInfo.setIsVip(false)
                    Bizz.getUserProfile({ }, 0)
                    return
                }
            }
        }

        // The current chapter is reloaded before the purchase when it is among the ids.
        if (buyIds.contains(mChapterList!![mPageLoader!!.chapterPos].chapterId)) {
            mPageLoader!!.reload()
        }
        Bizz.subscribe(mBookId!!, buyIds, {
            updateChapterSubscribeStatus(buyIds)
            var dataBean = it.data
            // A reported VIP upgrade stops auto paging through showVipPop.
            if (dataBean!!.isHadUpgradeVip) {
                showVipPop()
            }
        })
    }

    /**
     * isCurrentChapter is computed first because the loop below removes ids from the caller's
     * buyIds. Bought chapters are marked authorized and their content reloaded. The page reloads
     * if the current chapter was among them. A failed index lookup leaves the flag false.
     */
    private fun updateChapterSubscribeStatus(buyIds: MutableList<String?>) {
        var isCurrentChapter: Boolean = false
        try {
            isCurrentChapter = buyIds.contains(mChapterList!![mPageLoader!!.chapterPos].chapterId)
        } catch (_: Exception) {
        }

        val updatedChapters: MutableList<TxtChapter> = ArrayList()
        for (chapter: TxtChapter in mChapterList!!) {
            var chapterId: String = chapter.chapterId
            if (buyIds.contains(chapterId)) {
                chapter.isHasAuth = true
                updatedChapters.add(chapter)
                buyIds.remove(chapterId)
            }
        }
        ReaderHelper.loadChapters(mBookId!!, updatedChapters, object : ReaderHelper.IChapter {
            override fun onReady(chapterId: String?) {
                if (isCurrentChapter) {
                    mPageLoader?.reload()
                }
            }

            override fun onFailed() {
            }
        })
    }


    /**
     * History is sent only when at least one page was turned; the server reply is ignored.
     */
    private fun addReadingHistory(historyRequest: HistoryRequest) {
        if (slideCount == 0) return
        Bizz.addReadingHistory(historyRequest) { }
    }

    /**
     * Posts with a null body on every ACTION_TIME_TICK, so about once a minute while the receiver
     * is registered.
     */
    fun addReadingTime() {
        val netWork: FFNetWork = FFNetWork(javaClass)
        val url = Url.getAddReadingTime()
        netWork.post(url, null, AddReadingTimeCallback(), String::class.java)
    }


    /**
     * Asynchronous. The list is replaced only when the response code is 200; any other code keeps
     * the old list.
     */
    private fun loadBookmarks() {
        Bizz.listUserBookmark(mBookId!!, false) {
            var code = it.code
            if (code != null && code == 200) {
                bookmarks = it.data?.toMutableList()
            }
        }
    }

    /**
     * Finds a bookmark in this chapter whose location lies on the current page. Example: a page
     * starting at word 1200 with 400 characters matches locations 1200 to 1599.
     */
    internal fun currentBookmark(): BookmarkBean? {
        if (mPageLoader == null || mPageLoader!!.txtChapter == null) return null
        val chapterId = mPageLoader!!.txtChapter.chapterId
        val start = mPageLoader!!.wordNum
        val end = start + mPageLoader!!.pageContent.length
        for (bm: BookmarkBean in bookmarks!!) {
            if (chapterId == bm.chapterId && bm.location >= start && bm.location < end) return bm
        }
        return null
    }


    /**
     * Sends the chapter id and title at mChapterPos, the page text with all whitespace removed,
     * and wordNum as the location. Code 200 selects the icon and reloads the list; any other code
     * or an exception deselects it.
     */
    fun addAddBookmark() {
        try {
            Bizz.addBookmark(
                mBookId!!,
                mChapterList!![mChapterPos].chapterId,
                mChapterList!![mChapterPos].title,
                mPageLoader!!.pageContent.replace("\\s".toRegex(), ""),
                mPageLoader!!.wordNum.toString(),
                {
                    val code = it!!.code
                    if (code != null && code == 200) {
                        findViewById<TextView>(R.id.tv_bookmark).isSelected = true
                        loadBookmarks()
                    } else {
                        // 添加书签失败时，恢复原状态
                        findViewById<TextView>(R.id.tv_bookmark).isSelected = false
                    }
                }
            )
        } catch (e: Exception) {
            findViewById<TextView>(R.id.tv_bookmark).isSelected = false
        }
    }

    /**
     * The callback deselects the icon and reloads the list whatever the response; exceptions are
     * swallowed.
     */
    fun removeBookmark(bm: BookmarkBean) {
        try {
            Bizz.removeBookmark(
                mBookId!!,
                bm.bookmarkId!!,
                {
                    // 移除书签后重置为未选中状态
                    findViewById<TextView>(R.id.tv_bookmark).isSelected = false
                    // 重新加载书签列表
                    loadBookmarks()
                }
            )
        } catch (e: Exception) {
        }
    }

    /**
     * True while a finger is on the page. Timer ticks skip sending WHAT_AUTO while it is set.
     */
    private var isPaused: Boolean = false
    /**
     * Stores the period and updates the scroll speed. A Timer is created only when none exists,
     * with both its first delay and period equal to time seconds. Example: 10 gives 10000 ms. The
     * Timer thread only sends WHAT_AUTO to mHandler.
     */
    internal fun startTimerAutoPage(time: Double) {
        period = time
        updateAutoScrollSpeed()

        if (timer == null || task == null) {
            timer = Timer()
            task = object : TimerTask() {
                override fun run() {
                    if (!isPaused) {
                        mHandler.sendEmptyMessage(WHAT_AUTO)
                    }
                }
            }
            timer!!.schedule(task, (time * 1000).toLong(), (time * 1000).toLong())
        }
        autoPage = true
    }
    /**
     * Speed is 25 divided by the mapped seconds, clamped to 0.5 to 8. Example: progress 2 gives 25
     * / 10 = 2.5, and progress 0 gives 8.33, clamped to 8. A progress outside 0 to 4 leaves the
     * speed unchanged.
     */
    private fun updateAutoScrollSpeed() {
        val progress = PreUtils.getInt("Progress", 2)
        val originalTimes = intArrayOf(3, 6, 10, 15, 25)
        if (progress in 0..4) {
            val originalTime = originalTimes[progress]
            val autoScrollSpeed = 25.0f / originalTime

            val finalSpeed = if (autoScrollSpeed > 0.5f) autoScrollSpeed else 0.5f

            mPvPage!!.setAutoScrollSpeed(if (finalSpeed < 8.0f) finalSpeed else 8.0f)
        }
    }

    /**
     * Cancels and clears the Timer and sets autoPage false. Callers that want to resume later,
     * like onPause, must save the flag first.
     */
    private fun stopTimerAutoPage() {
        Log.e("定時器關閉", "")
        if (timer != null || task != null) {
            timer!!.cancel()
            timer = null
            task = null
        }
        autoPage = false
    }

    /**
     * true (night) gives a light tip with dark text; false gives a dark tip with white text, the
     * reverse of the page colors.
     */
    private fun changePageTipBG(isTrue: Boolean) {
        if (isTrue) {
            mLlPageTip!!.setBackgroundResource(R.drawable.shape_transparent85_white_radius_10)
            mTvPageTip!!.setTextColor(Color.parseColor("#222222"))
            mTvPageTip2!!.setTextColor(Color.parseColor("#222222"))
        } else {
            mLlPageTip!!.setBackgroundResource(R.drawable.shape_transparent85_black_radius_10)
            mTvPageTip!!.setTextColor(Color.parseColor("#FFFFFF"))
            mTvPageTip2!!.setTextColor(Color.parseColor("#FFFFFF"))
        }
    }

    /**
     * Battery changes update the loader and the visible bottom menu. Minute ticks update the
     * loader clock, post reading time and refresh the menu. nightMode restyles the screen, and
     * closing system dialogs stops auto paging only if it is running.
     */
    private val mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                val level = intent.getIntExtra("level", 0)
                mPageLoader!!.updateBattery(level)
                // 更新底部菜单电量显示
                if (mLlBottomMenu?.visibility == View.VISIBLE) {
                    updateBottomMenuInfo()
                }
            } else if (action.equals(Intent.ACTION_TIME_TICK)) {
                mPageLoader!!.updateTime()
                addReadingTime()
                if (mLlBottomMenu?.visibility == View.VISIBLE) {
                    updateBottomMenuInfo()
                }
            } else if (action.equals(nightMode)) {
                toggleNightStyle()
            } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS) && autoPage) {
                stopTimerAutoPage()
            }
        }
    }

    /**
     * The persisted corner-info switch. isLongPressShowingCornerInfo can show the info for a while
     * even when this is off.
     */
    private var cornerInfoVisible: Boolean = false
    private var mCornerInfoSwitch: ImageView? = null

    /**
     * Does nothing when the switch is off, unless a long press asked for the info. Otherwise it
     * shows the info and redraws the page.
     */
    private fun showCornerInfo() {
        FFLogUtil.d(
            "ReadActivity",
            "showCornerInfo called, isShowingCornerInfo: $isShowingCornerInfo, cornerInfoVisible: $cornerInfoVisible, isLongPressShowingCornerInfo: $isLongPressShowingCornerInfo"
        )
        // 如果角标开关关闭且不是长按触发的显示，则不显示
        if (!cornerInfoVisible && !isLongPressShowingCornerInfo) {
            FFLogUtil.d("ReadActivity", "Corner info switch is off and not long press, skipping")
            return
        }
        mPageLoader?.showCornerInfo()
        isShowingCornerInfo = true
        FFLogUtil.d("ReadActivity", "Corner info displayed")
        // 触发PageView重绘以显示角标信息
        mPvPage?.invalidate()
    }

    /**
     * Clears both the normal and the long-press flag and redraws, so a later long-press release
     * has nothing left to undo.
     */
    private fun hideCornerInfo() {
        FFLogUtil.d(
            "ReadActivity",
            "hideCornerInfo executed, isShowingCornerInfo: $isShowingCornerInfo, isLongPressShowingCornerInfo: $isLongPressShowingCornerInfo"
        )
        mPageLoader?.hideCornerInfo()
        isShowingCornerInfo = false
        isLongPressShowingCornerInfo = false
        // 触发PageView重绘以正确显示或隐藏角标信息
        mPvPage?.invalidate()
    }

    // 专门用于章节切换时强制隐藏角标的方法
    private fun forceHideCornerInfo() {
        // Does the same as hideCornerInfo but without the invalidate call.
        FFLogUtil.d(
            "ReadActivity",
            "forceHideCornerInfo called, isShowingCornerInfo: $isShowingCornerInfo"
        )
        // 强制隐藏角标并清除所有状态
        mPageLoader?.hideCornerInfo()
        isShowingCornerInfo = false
        isLongPressShowingCornerInfo = false
    }

    private var isShowingCornerInfo: Boolean = false

    /**
     * 长按时临时显示角标信息（无论开关状态如何）
     */
    fun onLongPressShowCornerInfo() {
        // Only when the switch is off; with the switch on the info is already shown.
        if (!cornerInfoVisible) {
            // 只有在开关关闭时，长按才临时显示
            isLongPressShowingCornerInfo = true
            showCornerInfo()
        }
    }

    /**
     * 长按松开时重新隐藏角标信息
     */
    fun onLongPressHideCornerInfo() {
        // Only undoes a long-press display, so releasing while the switch is on hides nothing.
        if (isLongPressShowingCornerInfo) {
            // 只有在长按触发时才隐藏
            isLongPressShowingCornerInfo = false
            hideCornerInfo()
        }
    }

    /**
     * Fills the bottom menu. Titles over 7 characters are cut, for example "ABCDEFGHIJ" becomes
     * "ABCDEFG...". Chapter titles over 12 characters set isSelected. The time uses HH:mm, and any
     * failure is logged.
     */
    private fun updateBottomMenuInfo() {
        try {
            // 书名超过7个字符时截取
            val titleOrigin: String = if (mCollBook != null && mCollBook!!.name != null) mCollBook!!.name else ""
            val trueTitle: String = if (titleOrigin.length > 7) titleOrigin.substring(0, 7) + "..." else titleOrigin
            findViewById<TextView>(R.id.tv_book_title)?.text = trueTitle

            val batteryLevel: Int = try {
                val batteryStatus = registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
                batteryStatus?.getIntExtra("level", 0) ?: 0
            } catch (e: Exception) {
                0
            }
            findViewById<TextView>(R.id.tv_battery)?.text = "$batteryLevel%"
            updateBatteryIcon(batteryLevel)

            // 章节标题
            val chapterTitle: String = mPageLoader?.txtChapter?.title ?: ""
            findViewById<TextView>(R.id.tv_chapter_title)?.let { tvChapter ->
                if (chapterTitle.length > 12) {
                    tvChapter.text = chapterTitle
                    tvChapter.isSelected = true
                } else {
                    tvChapter.text = chapterTitle
                    tvChapter.isSelected = false
                }
            }
            val currentTime: String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
            findViewById<TextView>(R.id.tv_time)?.text = currentTime
            val currentPage: Int = mPageLoader?.currentPageIndex ?: 0
            var totalPages = 1
            try {
                // The page count is read by reflection from the loader's private mCurPageList
                // field. A missing field or a non-list value gives 1.
                val field = mPageLoader?.javaClass?.getDeclaredField("mCurPageList")
                field?.isAccessible = true
                val pageList = field?.get(mPageLoader)
                totalPages = if (pageList is List<*>) {
                    pageList.size
                } else {
                    1
                }
            } catch (e: Exception) {
                totalPages = 1
            }
            // Example: currentPageIndex 0 on a 12-page chapter shows "1/12".
            findViewById<TextView>(R.id.tv_progress)?.text = "${currentPage + 1}/${totalPages}"
        } catch (e: Exception) {
            FFLogUtil.e("ReadActivity", "更新底部菜单信息失败: ${e.message}")
        }
    }

    /**
     * 81 and above uses battery_high, 31 to 80 uses battery_medium, and below that
     * battery_critical. Example: 45 gives medium. mutate() keeps the tint on this icon only.
     */
    private fun updateBatteryIcon(batteryLevel: Int) {
        findViewById<ImageView>(R.id.iv_battery)?.let { imageView ->
            val drawable = imageView.drawable?.mutate()
            drawable?.let {
                val color = when {
                    batteryLevel >= 81 -> ContextCompat.getColor(this, R.color.battery_high)
                    batteryLevel >= 31 -> ContextCompat.getColor(this, R.color.battery_medium)
                    else -> ContextCompat.getColor(
                        this,
                        R.color.battery_critical
                    )
                }
                it.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                imageView.setImageDrawable(it)
            }
        }
    }

    /**
     * Shows the on or off drawable to match cornerInfoVisible.
     */
    private fun updateSwitchIcon() {
        mCornerInfoSwitch?.setImageResource(
            if (cornerInfoVisible) R.drawable.on else R.drawable.off
        )
    }

    /**
     * A 20 ms one-shot at default amplitude; any failure is logged.
     */
    private fun vibrate() {
        try {
            val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE))
        } catch (e: Exception) {
            FFLogUtil.e("ReadActivity", "震动失败: ${e.message}")
        }
    }

    /**
     * 更新章节导航按钮颜色
     */
    private fun updateChapterButtonColors() {
        // Night mode uses the platform darker_gray for both chapter buttons; day mode uses
        // text_back.
        val prevChapter = findViewById<TextView>(R.id.iv_prev_chapter)
        val nextChapter = findViewById<TextView>(R.id.iv_next_chapter)

        if (ReadSettingManager.getInstance().isNightMode) {
            // 夜间模式：使用较暗的颜色
            prevChapter?.setTextColor(
                ContextCompat.getColor(
                    this,
                    android.R.color.darker_gray
                )
            )
            nextChapter?.setTextColor(
                ContextCompat.getColor(
                    this,
                    android.R.color.darker_gray
                )
            )
        } else {
            // 白天模式：恢复原来的颜色
            prevChapter?.setTextColor(ContextCompat.getColor(this, R.color.text_back))
            nextChapter?.setTextColor(ContextCompat.getColor(this, R.color.text_back))
        }
    }

    /**
     * 进入阅读器时检查用户状态
     */
    private fun checkUserStatusOnEnter() {
        // getMsgList counts as success only when the message equals the fixed text. Success then
        // checks tourist login or VIP; any other message sets tourist mode. The failure callback
        // does nothing.
        Log.d("ReadActivity", "=== 进入阅读器，开始检查用户状态 ===")

        // 调用getMsgList接口检查用户状态
        val json = JSONObject()
        Bizz.getMsgList(json, { response ->
            Log.d("ReadActivity", "getMsgList接口响应: code=${response.code}, message=${response.message}")

            if (response.message == "操作成功") {
                val isTourist = LoginUtils.isTourist()
                Log.d("ReadActivity", "检查LoginUtils.isTourist(): $isTourist")

                if (isTourist) {
                    Log.d("ReadActivity", "游客模式登录，判定为游客模式")
                    LifeCache.isTouristMode = true
                    LifeCache.isVip = false
                } else {
                    Log.d("ReadActivity", "正式登录用户，检查VIP状态")
                    checkVipStatusForReader()
                }
            } else {
                // 异常情况也判定为游客模式
                Log.d("ReadActivity", "判定为游客模式")
                LifeCache.isTouristMode = true
                LifeCache.isVip = false
            }
        }, { })

        // 延迟检查是否需要设置游客模式
        Handler(Looper.getMainLooper()).postDelayed({
            // One second later, a still-null isTouristMode is set to tourist, so the mode is set
            // even when no response arrived in time.
            Log.d("ReadActivity", "延迟检查游客模式状态: LifeCache.isTouristMode=${LifeCache.isTouristMode}")
            // 检查是否在异常情况下需要设置游客模式
            if (LifeCache.isTouristMode == null) {
                Log.d("ReadActivity", "检测到可能的code:311情况，设置为游客模式")
                LifeCache.isTouristMode = true
                LifeCache.isVip = false
            }
        }, 1000) // 延迟1秒检查
    }

    /**
     * 检查VIP状态
     */
    private fun checkVipStatusForReader() {
        // 获取用户Profile信息来判断VIP状态
        Bizz.getUserProfile { userProfile ->
            Handler(Looper.getMainLooper()).postDelayed({
                // Runs 100 ms after the profile callback and only logs LifeCache.isVip; nothing
                // else is changed here.
                val isVIP = LifeCache.isVip == true
                Log.d("ReadActivity", "VIP状态检查完成: LifeCache.isVip=${LifeCache.isVip}, 最终VIP状态=$isVIP")
            }, 100)
        }
    }

    /**
     * TTS按钮状态更新
     */
    private fun updateTTSButtonState(state: Int) {
        // State 1 tints the compound icons #1EB4A2 without touching the text color. Any other
        // state sets the text to #AAAAAA at night or #333333 by day and clears the icon filters.
        // Errors are logged.
        try {
            val ttsText = findViewById<TextView>(R.id.tv_tts)
            if (state == 1) {
                // 播放中：设置图标颜色为绿色
                val greenColor = Color.parseColor("#1EB4A2")

                val drawables = ttsText.compoundDrawables
                for (drawable in drawables) {
                    drawable?.setColorFilter(greenColor, PorterDuff.Mode.SRC_IN)
                }
                Log.d("ReadActivity", "TTS按钮状态更新: 朗读中 (图标绿色)")
            } else {
                // 停止状态：恢复文本颜色
                val isNightMode = ReadSettingManager.getInstance().isNightMode
                val normalTextColor = if (isNightMode) {
                    Color.parseColor("#AAAAAA") // 夜间模式文本颜色
                } else {
                    Color.parseColor("#333333") // 白天模式文本颜色
                }
                ttsText.setTextColor(normalTextColor)

                // 同时清除Drawable图标的颜色滤镜，恢复原始图标颜色
                val drawables = ttsText.compoundDrawables
                for (drawable in drawables) {
                    drawable?.clearColorFilter()
                }
                Log.d(
                    "ReadActivity",
                    "TTS按钮状态更新: 停止 (${if (isNightMode) "黑夜模式" else "非黑夜模式"})"
                )
            }
        } catch (e: Exception) {
            Log.e("ReadActivity", "更新TTS按钮状态失败: ${e.message}")
        }
    }


    /**
     * Intent extra keys, request codes and broadcast action names shared with other screens.
     */
    companion object {
        const val EXTRA_COLL_BOOK: String = "extra_coll_book"
        const val EXTRA_COLL_BOOK_VERSIONSET: String = "EXTRA_COLL_BOOK_VERSIONSET"
        const val EXTRA_IS_COLLECTED: String = "extra_is_collected"
        const val REQUEST_MORE_SETTING: Int = 1
        @JvmField
        var SHOW_TOURIST: String = "BOOK_TOURIST"
        @JvmField
        var SHOW_BUY_AND_VIP: String = "BOOK_NO"
        @JvmField
        var SHOW_BUY: String = "BOOK_VIP"
        @JvmField
        var SHOW_NOTHING: String = "BOOK_AUTH"
        /**
         * Message code the Timer sends and mHandler turns into a page turn.
         */
        private const val WHAT_AUTO = 3
        private const val TAG = "ReadActivity"
        private const val KEY_CORNER_INFO_VISIBLE = "corner_info_visible"

        const val SYSTEM_DIALOGS: String = "android.intent.action.CLOSE_SYSTEM_DIALOGS"
        /**
         * Static, so it is shared by every ReadActivity instance and outlives one activity.
         * onPause keeps it set so onResume restarts auto paging.
         */
        var autoPage: Boolean = false
        /**
         * Broadcast action that makes the receiver restyle the reader for the current night-mode
         * setting.
         */
        var nightMode: String = "nightMode"

        const val READ_SELECT_LANGUAGE: String = "READ_SELECT_LANGUAGE"
    }
}
