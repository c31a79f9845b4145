/*
 * Builds the settings screen: findView binds the rows of activity_setting, setListener routes
 * their clicks into one onClick switch, and afterCreate fills the cache size and adjusts padding.
 * Login state is read fresh from PreUtils each time it is needed: the user counts as logged in
 * only when the tourist flag is off and the token is not empty. That state decides whether the
 * security and logout rows act or open LoginActivity. Holding the account-deletion row for five
 * seconds offers to clear the whole bookshelf on the server. Confirming logout performs a tourist
 * login and then wipes local prefs and cache.
 */
package com.teltavik.bailing.activity

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.R
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.fragment.CollectFragment
import com.teltavik.bailing.framework.base.FFBaseActivity
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.framework.widget.MyDialog
import com.teltavik.bailing.google.analytics.MobclickAgent
import com.teltavik.bailing.readActivity.local.ReadSettingManager
import com.teltavik.bailing.readActivity.utils.Constant
import com.teltavik.bailing.readActivity.utils.FileUtils
import com.teltavik.bailing.util.PhoneInfoUtils

/**
 * 设置
 *
 */

class SettingActivity : BaseActivity(), View.OnClickListener {

    //安全与隐私
    private lateinit var clSecurity: TextView

    ///关于
    private lateinit var clAbout: TextView

    // 注销账号
    private lateinit var clAccount: TextView

    // 退出登录
    private lateinit var tvQuit: TextView

    // 清除缓存
    private lateinit var clClearCache: LinearLayout

    // 隐私政策
    private lateinit var clYssz: TextView

    //缓存
    private lateinit var tvCache: TextView

    // 用户协议
    private lateinit var cl_yhxy: TextView

    // 添加长按处理相关变量
    private var longPressHandler: Handler? = null
    /**
     * Delayed task posted on ACTION_DOWN of the account row. It is kept in a field so ACTION_UP,
     * ACTION_CANCEL and onDestroy can remove it before it fires.
     */
    private var longPressRunnable: Runnable? = null


    /**
     * Layout whose ids findView and adjustLayoutForScreenSize look up; a missing id would make
     * those lookups fail.
     */
    override fun getContentViewId(): Int {
        return R.layout.activity_setting
    }

    /**
     * Assigns every lateinit view. setListener, afterCreate and onResume read these fields, so
     * they depend on this having run first.
     */
    override fun findView() {
        setTitle(getString(R.string.setting))
        clSecurity = findViewById(R.id.tv_security)
        clAbout = findViewById(R.id.tv_about)
        clAccount = findViewById(R.id.tv_del_account)
        tvQuit = findViewById(R.id.tv_logout)
        clClearCache = findViewById(R.id.ll_clear_cache)
        clYssz = findViewById(R.id.tv_privacy)
        tvCache = findViewById(R.id.tv_cache)
        cl_yhxy = findViewById(R.id.tv_agreement)
    }

    /**
     * Every row shares this activity as click listener, and onClick tells them apart by view id.
     */
    override fun setListener() {
        clSecurity.setOnClickListener(this)
        clAbout.setOnClickListener(this)
        tvQuit.setOnClickListener(this)
        clClearCache.setOnClickListener(this)
        clYssz.setOnClickListener(this)
        clAccount.setOnClickListener(this)
        cl_yhxy.setOnClickListener(this)

        // 设置长按监听器
        longPressHandler = Handler(Looper.getMainLooper())
        // This touch listener works alongside the click listener on the same row. A press held for
        // 5000 ms shows the clear-bookshelf dialog, while a shorter tap still reaches onClick and
        // opens AccountDelActivity.
        clAccount.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // 手指按下，开始计时
                    longPressRunnable = Runnable {
                        // 5秒后执行清空书架操作
                        showClearBookshelfDialog()
                    }
                    // Each ACTION_DOWN creates a new runnable and overwrites the field, so only
                    // the most recent one can be cancelled later.
                    longPressHandler?.postDelayed(longPressRunnable!!, 5000) // 5000毫秒 = 5秒
                }
                // Lifting the finger, or the system cancelling the gesture, before 5000 ms removes
                // the pending runnable, so no dialog appears.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // 手指抬起或取消，取消计时
                    longPressRunnable?.let {
                        longPressHandler?.removeCallbacks(it)
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the view's normal click detection
            // still runs.
            false // 返回false让点击事件继续传递
        }
    }

    override fun afterCreate() {
        // Shows the size of the book cache directory as text. The clear-cache confirmation later
        // overwrites it with a fixed "0 M" instead of measuring again.
        tvCache.text = FileUtils.getDirOrFileSize(Constant.BOOK_CACHE_PATH)
        
        // 根据屏幕尺寸调整布局间距
        adjustLayoutForScreenSize()

        // 恢复系统导航栏样式
        restoreSystemNavigationBar()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onEvent(this, "Set_up_android")
        // Run on every resume, because LoginActivity, opened from this screen, can change the
        // token and tourist flag while this screen is paused.
        updateLogoutButtonText()
        
        // 恢复系统导航栏样式
        restoreSystemNavigationBar()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // 当窗口重新获得焦点时，恢复系统导航栏样式
        if (hasFocus) {
            restoreSystemNavigationBar()
        }
    }

    /**
     * 根据登录状态更新退出登录按钮显示
     */
    private fun updateLogoutButtonText() {
        // A tourist who holds a token, or any user whose token is empty, gets the login label
        // instead of the logout label.
        val isTourist = PreUtils.getBoolean("tourist", false)
        val token = PreUtils.getString("token", "")
        val isLoggedIn = !isTourist && token.isNotEmpty()
        
        if (isLoggedIn) {
            // 已登录：显示"退出登录"，使用原样式
            tvQuit.text = getString(R.string.setting_logout)
            tvQuit.setBackgroundResource(R.drawable.bg_logout_button)
            tvQuit.setTextColor(resources.getColor(android.R.color.white))
        } else {
            // 未登录或游客：显示"登录"，使用新样式
            tvQuit.text = getString(R.string.login)
            tvQuit.setBackgroundResource(R.drawable.bg_login_button)
            tvQuit.setTextColor(resources.getColor(android.R.color.white))
        }
    }

    /**
     * Dispatches by view id. Security and logout repeat the same logged-in check as
     * updateLogoutButtonText, so a logged-out user is sent to LoginActivity from either row.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_security -> {
                // 检查用户是否已登录
                val isTourist = PreUtils.getBoolean("tourist", false)
                val token = PreUtils.getString("token", "")
                val isLoggedIn = !isTourist && token.isNotEmpty()
                
                if (isLoggedIn) {
                    // 用户已登录，跳转到安全页面
                    val intent = Intent(this, SecurityActivity::class.java)
                    startActivity(intent)
                    MobclickAgent.onEvent(this, "Set_up_android_Account_security")
                } else {
                    // 用户未登录，跳转到登录页面
                    val intent = Intent(this, LoginActivity::class.java)
                    startActivity(intent)
                }
            }
            R.id.tv_about -> {
                //关于我们
                val intent = Intent(this, AboutActivity::class.java)
                startActivity(intent)
                MobclickAgent.onEvent(this, "Set_up_android_About_me")
            }
            R.id.tv_del_account -> {
                //注销账号
                val intent = Intent(this, AccountDelActivity::class.java)
                startActivity(intent)
                MobclickAgent.onEvent(this, "Set_up_android_Account_cancellation")
            }
            R.id.tv_privacy -> {
                //隐私政策
                val intent = Intent(this, WebActivity::class.java)
                // The privacy page is a fixed path appended to Url.root. The agreement branch
                // below passes WEB_DATA_TYPE 1 instead of a URL.
                intent.putExtra("WEB_URL", Url.root + "/h5/androidPrivacy.html")
                intent.putExtra("WEB_NAME", getString(R.string.setting_agreement_privacy))
                startActivity(intent)
            }
            R.id.tv_logout -> {
                //处理点击事件
                val isTourist = PreUtils.getBoolean("tourist", false)
                val token = PreUtils.getString("token", "")
                val isLoggedIn = !isTourist && token.isNotEmpty()
                
                if (isLoggedIn) {
                    // 用户已登录，显示退出登录对话框
                    MyDialog(
                        this,
                        getString(R.string.are_you_sure_exit_login),
                        getString(R.string.confirm),
                        getString(android.R.string.cancel),
                        object : MyDialog.DialogClickListener {
                            // Confirming does more than clear the session: it starts a tourist
                            // login, and only its success callback wipes the prefs.
                            override fun onOkClick(dialog: Dialog) {
                                //退出登录
                                touristLogin()
                            }

                            override fun onNoClick(dialog: Dialog) {
                            }
                        }).show()
                    MobclickAgent.onEvent(this, "Set_up_android_Quit")
                } else {
                    // 用户未登录，跳转到登录页面
                    val intent = Intent(this, LoginActivity::class.java)
                    startActivity(intent)
                }
            }
            R.id.ll_clear_cache -> {
                //清除缓存
                MyDialog(
                    this, getString(R.string.setting_confirm_clean_cache),
                    getString(R.string.confirm),
                    getString(android.R.string.cancel),
                    object : MyDialog.DialogClickListener {
                        override fun onOkClick(dialog: Dialog) {
                            //清除缓存
                            FileUtils.deleteFile(Constant.BOOK_CACHE_PATH)
                            ReadSettingManager.getInstance().setTypefacePath(0, "")
                            tvCache.text = "0 M"
                            showToast(getString(R.string.setting_clean_cache_finish))
                        }

                        override fun onNoClick(dialog: Dialog) {
                        }

                    }).show()
                MobclickAgent.onEvent(this, "Set_up_android_Clear_cache")
            }
            R.id.tv_agreement -> {
                //用户协议
                val intent = Intent(this, WebActivity::class.java)
                intent.putExtra("WEB_DATA_TYPE", 1)
                intent.putExtra("WEB_NAME", getString(R.string.agreement_register_licence))
                startActivity(intent)
            }
        }
    }

    /**
     * 显示清空书架确认对话框
     */
    private fun showClearBookshelfDialog() {
        // The dialog texts are literals here rather than string resources. Both buttons dismiss
        // the dialog explicitly.
        MyDialog(
            this,
            "确定要清空整个书架吗？\n\n⚠️ 此操作不可撤销！",
            "确定清空",
            "取消",
            object : MyDialog.DialogClickListener {
                override fun onOkClick(dialog: Dialog) {
                    // 执行清空书架操作
                    clearAllBooks()
                    dialog.dismiss()
                }

                override fun onNoClick(dialog: Dialog) {
                    dialog.dismiss()
                }
            }
        ).show()
    }

    /**
     * 清空所有书籍
     */
    private fun clearAllBooks() {
        // 获取所有分类的书籍
        val allBookcaseIds = mutableListOf<String>()
        
        // 从CollectFragment的缓存中获取所有书籍ID
        CollectFragment.userBookcaseCache.values.forEach { bookList ->
            bookList.forEach { book ->
                book.bookcaseId?.let { bookcaseId ->
                    allBookcaseIds.add(bookcaseId)
                }
            }
        }

        // Ids come only from CollectFragment's in-memory cache, and books without a bookcaseId are
        // skipped. If that cache was never filled, this toast is shown and no request is sent.
        if (allBookcaseIds.isEmpty()) {
            showToast("书架为空，无需清空")
            return
        }

        // 构建请求数据
        val paramsBuilder = JSONObject()
        // All ids go out in one request under bookcaseIds. For example, three cached books produce
        // a single post carrying a three-element list.
        paramsBuilder["bookcaseIds"] = allBookcaseIds

        // 显示加载对话框
        post(Url.removeBookcase, "正在清空书架...", String::class.java, object : FFNetWorkCallBack<String>() {
            // Refresh code 4 is the same code touristLogin sends after switching account, so the
            // bookshelf is reloaded the same way in both cases.
            override fun onSuccess(response: String) {
                showToast("书架清空成功")
                // 刷新主页面书架
                MainActivity.refresh(4)
            }

            override fun onFail(response: String?): Boolean {
                showToast("清空书架失败")
                return false
            }
        }, paramsBuilder)
    }

    //游客登录
    fun touristLogin() {
        // The tourist login request carries the lowercased mode string, the device id reported by
        // PhoneInfoUtils, and the device model.
        var params = JSONObject()
        params["loginType"] = "TOURIST_MODE".lowercase()
        val phoneInfoUtils = PhoneInfoUtils(this)
        val imei = phoneInfoUtils.imei
        params["deviceId"] = imei
        params["deviceName"] = Build.MODEL

        // On success the order matters. The cache directory and every pref are cleared first, and
        // only then are the tourist flag, first-start flag and new tokens written, so nothing from
        // the previous account remains. Authorization is stored as tokenHead joined directly to
        // token.
        Bizz.login(params,{
            FileUtils.deleteFile(Constant.BOOK_CACHE_PATH)
            PreUtils.clearAll()
            PreUtils.setBoolean("tourist", true)
            PreUtils.setBoolean("APP_FIRST_START", false)
            LifeCache.clearFetchCache()
            PreUtils.setString("token", it.data.token)
            PreUtils.setString(
                "Authorization",
                it.data.tokenHead + it.data.token
            );
            PreUtils.setString("RefreshToken", it.data.refreshToken);

            // The profile fetch runs asynchronously, and its callback refreshes backgrounds.
            // Meanwhile refresh codes 3 and 4 are sent right away.
            Bizz.getUserProfile({
                MainActivity.refreshAllBg()
            },0)
            MainActivity.refresh(3)
            MainActivity.refresh(4)

            // This screen is finished, then FFBaseActivity.removeAboveActivity is called with
            // MainActivity.
            finish()
            FFBaseActivity.removeAboveActivity(MainActivity::class.java)
        },{
        } )
    }

    /**
     * Removing a still-pending long-press runnable keeps the dialog from being built for a
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        
        // 清理长按Handler
        longPressRunnable?.let { longPressHandler?.removeCallbacks(it) }
    }

    /**
     * 根据屏幕尺寸调整布局间距
     */
    private fun adjustLayoutForScreenSize() {
        val displayMetrics = resources.displayMetrics
        val screenHeight = displayMetrics.heightPixels
        val density = displayMetrics.density
        
        // 获取内容容器
        val contentContainer = findViewById<LinearLayout>(R.id.ll_setting_content)
        
        // 根据屏幕高度计算合适的内边距
        val baseMargin = when {
            screenHeight < 2000 -> 20f // 小屏幕
            screenHeight < 2400 -> 25f // 中等屏幕  
            else -> 32f // 大屏幕
        }
        
        // Vertical padding is chosen by the screen height in pixels and then scaled by density.
        // For example, height 2340 with density 3.0 gives top 25*3 = 75 px and bottom 15*3 = 45
        // px. Left and right padding are kept.
        val margin = (baseMargin * density).toInt()
        val bottomMargin = when {
            screenHeight < 2000 -> (10f * density).toInt()
            screenHeight < 2400 -> (15f * density).toInt()
            else -> (20f * density).toInt()
        }
        
        // 设置内边距
        contentContainer.setPadding(
            contentContainer.paddingLeft,
            margin,
            contentContainer.paddingRight,
            bottomMargin
        )
    }
    
    /**
     * 恢复系统导航栏样式
     */
    private fun restoreSystemNavigationBar() {
        // Makes the status and navigation bars visible. It is called from afterCreate, from
        // onResume and whenever the window regains focus, so the bars are shown each time this
        // screen comes back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ (API 30+)
            window.decorView.windowInsetsController?.apply {
                show(WindowInsets.Type.navigationBars())
                show(WindowInsets.Type.statusBars())
            }
        } else {
            // Android 10及以下版本
            window.decorView.systemUiVisibility = android.view.View.SYSTEM_UI_FLAG_VISIBLE
        }
    }
}
