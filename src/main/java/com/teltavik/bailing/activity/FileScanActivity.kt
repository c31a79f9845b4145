/*
 * Scans external storage for txt, epub, docx and doc files and lists them. A tap on a row returns
 * that file to the caller; a long press starts a multi-select mode that passes the chosen files to
 * an upload screen. A scan runs on a worker thread in two passes: the first counts matching files
 * and the second collects them while posting progress. The result then replaces the shared
 * fileItems list on the UI thread and is cached as JSON in SharedPreferences, so the next launch
 * can show it without scanning. Picking more than three files goes through login and VIP checks. A
 * file waiting on that outcome is held in pendingFileItem and mirrored in preferences, and both
 * onActivityResult and onResume handle it after refreshing the user profile. The adapter reads
 * fileItems, selectedFileItems and isMultiSelectMode directly, so every change to them is followed
 * by notifyDataSetChanged.
 */
package com.teltavik.bailing.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.R
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.databinding.ItemFileScanCardBinding
import com.teltavik.bailing.framework.http.FFNetWork
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.framework.utils.StUtils
import com.teltavik.bailing.model.FileItem
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.my.LoginUtils
import com.teltavik.bailing.widget.FileOptionsBottomSheet
import com.teltavik.bailing.widget.PopRecharge
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.math.RoundingMode
import java.security.MessageDigest
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FileScanActivity : BaseActivity() {
    /**
     * Each view is resolved on first access, so none of these may be touched before the layout
     * from getContentViewId has been set.
     */
    private val tvFile: TextView by lazy { findViewById(R.id.tv_file) }
    private val btnScan: Button by lazy { findViewById(R.id.btn_scan) }
    private val lvResult: ListView by lazy { findViewById(R.id.lv_result) }
    private val swipeRefreshLayout: SwipeRefreshLayout by lazy { findViewById(R.id.swipe_refresh_layout) }
    private val loadingView: View by lazy { findViewById(R.id.loading_view) }
    private val tvScanTip: TextView by lazy { findViewById(R.id.tv_scan_tip) }
    private val scanProgressBar: ProgressBar by lazy { findViewById(R.id.scan_progress_bar) }
    private val tvScanPercentage: TextView by lazy { findViewById(R.id.tv_scan_percentage) }
    private val tvCurrentFile: TextView by lazy { findViewById(R.id.tv_current_file) }
    /**
     * The list the adapter renders. It is only cleared and refilled on the UI thread, by
     * loadCachedData and by the runOnUiThread block in scan; the scan thread builds a separate
     * local list.
     */
    private val fileItems: ArrayList<FileItem> = ArrayList()
    private val adapter: FileAdapter by lazy { FileAdapter(this) }
    /**
     * Formats each row's modification time to minute precision; dateFormatForDay below keeps only
     * the day and serves as the key for the once-per-day hint.
     */
    private val dateFormat: SimpleDateFormat by lazy { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()) }
    private val dateFormatForDay: SimpleDateFormat by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()) }
    /**
     * Holds the scan cache, the last-entry day and the two pending-file keys, all in one private
     * preferences file.
     */
    private val sharedPreferences: SharedPreferences by lazy {
        getSharedPreferences("file_scan_cache", MODE_PRIVATE)
    }
    private val gson: Gson = Gson()
    private var isMultiSelectMode: Boolean = false
    /**
     * contains and remove on this set match the FileItem objects that the adapter passes from
     * fileItems.
     */
    private val selectedFileItems = mutableSetOf<FileItem>() // 记录勾选的文件
    /**
     * toggleFileSelection adds freely while fewer than this many are selected. The next add goes
     * through handleVipSelection, so with 3 selected a fourth needs login and VIP.
     */
    private val MAX_FREE_SELECTION = 3 // 免费用户最大选择数量
    private var fileOptionsDialog: FileOptionsBottomSheet? = null
    /**
     * Tags the LoginActivity launch so that onActivityResult only reacts to that result.
     */
    private val LOGIN_REQUEST_CODE = 1001
    /**
     * The file whose selection waits on login or VIP. While it is non-null, handleVipSelection
     * refuses to start another such flow.
     */
    private var pendingFileItem: FileItem? = null
    private var loginSuccessCallback: (() -> Unit)? = null
    /**
     * Set just before LoginActivity is started so that the next onResume keeps multi-select mode;
     * onResume clears it again.
     */
    private var isReturningFromLogin: Boolean = false
    /**
     * Preference keys for the pending file's path and name, so the pending choice survives the
     * activity being recreated while the login screen is open.
     */
    private val PENDING_FILE_KEY = "pending_file_path"
    private val PENDING_FILE_NAME = "pending_file_name"
    /**
     * Decides whether scan shows the full loading view and whether its completion hides it. It is
     * true only for the automatic scan started from an empty list.
     */
    private var isFirstScan: Boolean = true // 标记是否是首次扫描
    
    override fun getContentViewId(): Int {
        return R.layout.activity_file_scan
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Sets the title, hides the navigation bar and wires the two ways a user can rescan.
     */
    override fun findView() {
        super.findView()
        setTitle(resources.getString(R.string.auto_scan))
        // 隐藏系统导航栏
        hideSystemNavigationBar()
        // A manual scan clears isFirstScan and shows the loading view itself, because scan only
        // shows it on a first scan.
        btnScan.setOnClickListener {
            isFirstScan = false // 手动触发扫描时，不再是首次扫描
            showLoadingView()
            scan()
        }
        
        // 设置下拉刷新
        setupSwipeRefresh()
    }
    
    /**
     * 设置下拉刷新
     */
    private fun setupSwipeRefresh() {
        // Pull-to-refresh keeps the list visible; the SwipeRefreshLayout spinner runs until scan's
        // UI block sets isRefreshing back to false.
        swipeRefreshLayout.setOnRefreshListener {
            isFirstScan = false // 下拉刷新时，不再是首次扫描
            scan()
        }
        
        // 设置刷新指示器的颜色
        swipeRefreshLayout.setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
        )
    }

    /**
     * The adapter is attached before the cache is loaded, so cached rows show immediately. A full
     * scan runs only when nothing usable was cached.
     */
    override fun afterCreate() {
        super.afterCreate()
        lvResult.adapter = adapter
        loadCachedData()
        // Empty here covers no cache, a cache that failed to parse, and a cache whose files no
        // longer exist.
        if (fileItems.isEmpty()) {
            isFirstScan = true // 标记为首次扫描
            showLoadingView() // 如果没有缓存数据，显示loading
            scan()
        } else {
            isFirstScan = false // 有缓存数据时，不是首次扫描
            adapter.notifyDataSetChanged()
            updateBookCount()
        }
        
        // 检查是否是今天第一次进入当前页面，如果是则显示提示
        checkAndShowFirstEnterTodayToast()
    }
    
    /**
     * 检查并显示当天第一次进入页面的toast
     */
    private fun checkAndShowFirstEnterTodayToast() {
        // Compares today's date string with the stored one, so a first launch with nothing stored
        // also shows the hint, and the hint appears at most once per calendar day.
        val today = dateFormatForDay.format(Date())
        val lastEnterDate = sharedPreferences.getString("last_enter_date", "")
        
        if (lastEnterDate != today) {
            // 今天第一次进入，显示长按提示
            Toast.makeText(this, "长按可以多选", Toast.LENGTH_SHORT).show()
            
            // 更新最后进入日期
            sharedPreferences.edit()
                .putString("last_enter_date", today)
                .apply()
        }
    }

    /**
     * Only the LOGIN_REQUEST_CODE result is handled. RESULT_OK refreshes the profile and re-runs
     * the login and VIP checks for the pending file; result codes other than OK and CANCELED are
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == LOGIN_REQUEST_CODE) {
            when (resultCode) {
                RESULT_OK -> {
                    Log.d("FileScanActivity", "登录成功，强制刷新用户信息")
                    
                    // 强制刷新用户信息以确保获取到最新的VIP状态
                    forceRefreshUserProfile { success ->
                        if (success) {
                            Log.d("FileScanActivity", "用户信息刷新完成，处理待处理的文件项")
                            
                            // 处理待处理的文件项
                            pendingFileItem?.let { fileItem ->
                                Log.d("FileScanActivity", "处理待处理的文件项: ${fileItem.file?.name}")
                                
                                // A RESULT_OK is not taken as proof of login; tourist status and
                                // token are read again after the refresh.
                                val isLoggedInAfterLogin = checkLoginStatusOnly()
                                Log.d("FileScanActivity", "登录后重新检查: isLoggedIn=$isLoggedInAfterLogin")
                                
                                if (isLoggedInAfterLogin) { // 用户已登录
                                    // 刷新后再次检查VIP状态
                                    var isVip = isVipUserInValidPeriod()
                                    Log.d("FileScanActivity", "强制刷新VIP状态检查: isVip=$isVip")
                                    
                                    if (isVip) {
                                        Log.d("FileScanActivity", "VIP用户，直接选定文件")
                                        selectedFileItems.add(fileItem)
                                        adapter.notifyDataSetChanged()
                                    } else {
                                        Log.d("FileScanActivity", "非VIP用户，弹出订阅页面")
                                        showVipSubscriptionDialog()
                                    }
                                } else {
                                    Log.d("FileScanActivity", "登录后仍为游客模式，弹出登录页面")
                                    showLoginDialog {}
                                }
                                pendingFileItem = null
                            }
                        } else {
                            Log.e("FileScanActivity", "用户信息刷新失败")
                        }
                    }
                }

                // onActivityResult runs before onResume, so dropping the saved copy here stops
                // onResume from restoring the cancelled file. Multi-select stays on because
                // isReturningFromLogin is still set.
                RESULT_CANCELED -> {
                    Log.d("FileScanActivity", "用户取消登录")
                    pendingFileItem = null
                    clearPendingFileItem()
                    // 如果在多选模式，保持多选状态
                    if (isMultiSelectMode) {
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    // 进入多选模式
    private fun enterMultiSelectMode() {
        // The selection is cleared before the long-pressed row is toggled, so that row becomes the
        // first of the three free picks. The list shrinks to 95% over 200 ms and redraws once the
        // animation ends.
        isMultiSelectMode = true
        selectedFileItems.clear()
        
        // 添加更平滑的进入动画
        lvResult.animate()
            .scaleX(0.95f)
            .scaleY(0.95f)
            .setDuration(200)
            .withEndAction {
                adapter.notifyDataSetChanged()
            }
            .start()
    }
    
    // 退出多选模式
    private fun exitMultiSelectMode() {
        // Clears the selection and scales the list back to full size; the selection icons
        // disappear when the rows redraw at the end of the animation.
        isMultiSelectMode = false
        selectedFileItems.clear()
        
        // 添加更平滑的退出动画
        lvResult.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(200)
            .withEndAction {
                adapter.notifyDataSetChanged()
            }
            .start()
    }

    // 切换文件选中状态
    private fun toggleFileSelection(fileItem: FileItem) {
        Log.d("FileScanActivity", "=== toggleFileSelection 开始 ===")
        Log.d("FileScanActivity", "当前选中文件数量: ${selectedFileItems.size}")
        Log.d("FileScanActivity", "最大免费选择数量: $MAX_FREE_SELECTION")
        Log.d("FileScanActivity", "文件名称: ${fileItem.file?.name}")
        
        // With 3 selected, tapping a selected row removes it and leaves 2. Tapping an unselected
        // fourth row hands it to handleVipSelection, and the return skips the refresh below
        // because that path adds and refreshes on its own.
        if (selectedFileItems.contains(fileItem)) {
            Log.d("FileScanActivity", "取消选择文件: ${fileItem.file?.name}")
            selectedFileItems.remove(fileItem)
        } else {
            if (selectedFileItems.size >= MAX_FREE_SELECTION) {
                Log.d("FileScanActivity", "第4个文件，需要判断VIP状态: ${fileItem.file?.name}")
                // 第4个文件，需要判断VIP状态
                handleVipSelection(fileItem)
                return
            } else {
                Log.d("FileScanActivity", "前3个文件，直接选择: ${fileItem.file?.name}")
            }
            selectedFileItems.add(fileItem)
        }
        
        // 如果有动画在进行，延迟执行 adapter 更新，避免冲突
        if (isMultiSelectMode && lvResult.animation != null) {
            // 使用 post 延迟执行，等待动画完成
            lvResult.post {
                adapter.notifyDataSetChanged()
            }
        } else {
            // 在多选模式下，直接调用 notifyDataSetChanged，由 getView 方法处理图标更新
            adapter?.notifyDataSetChanged()
        }

        // 更新底部弹窗的上传文本（如果弹窗正在显示）
        Handler(Looper.getMainLooper()).postDelayed({
            fileOptionsDialog?.updateUploadSelectedText(selectedFileItems.size)
        }, 50)
        
        Log.d("FileScanActivity", "=== toggleFileSelection 结束 ===")
    }
    
    // 处理VIP选择逻辑
    private fun handleVipSelection(fileItem: FileItem) {
        Log.d("FileScanActivity", "=== handleVipSelection 开始 ===")
        Log.d("FileScanActivity", "处理文件: ${fileItem.file?.name}")
        
        // 防止多次进入
        if (pendingFileItem != null) {
            Log.d("FileScanActivity", "已有待处理的文件项，跳过当前处理")
            return
        }
        
        // 1. 先判断是否登录（只验证登录状态，不验证VIP状态）
        val isLoggedIn = checkLoginStatusOnly()
        Log.d("FileScanActivity", "handleVipSelection: isLoggedIn = $isLoggedIn")
        
        // 【调试】检查VIP状态
        Log.d("FileScanActivity", "当前VIP状态调试:")
        Log.d("FileScanActivity", "LifeCache.isVip = ${LifeCache.isVip()}")
        Log.d("FileScanActivity", "LifeCache.userProfile = ${LifeCache.getUserProfile()}")
        val userProfile = LifeCache.getUserProfile()
        val vipInfo = userProfile?.data?.vipInfo
        Log.d("FileScanActivity", "vipInfo = $vipInfo")
        
        // The file is kept in memory and in preferences before LoginActivity opens, so either
        // onActivityResult or a restored onResume can finish the selection.
        if (!isLoggedIn) {
            Log.d("FileScanActivity", "用户未登录，弹出登录页面")
            // 2. 未登录弹出登录界面，并保存待处理的文件项
            pendingFileItem = fileItem
            savePendingFileItem(fileItem)
            showLoginDialog {}
            Log.d("FileScanActivity", "=== handleVipSelection 结束（未登录） ===")
            return
        }
        
        Log.d("FileScanActivity", "用户已登录，判断VIP状态")
        // 3. 已登录，继续判断VIP
        handleVipSelectionAfterLogin(fileItem)
        Log.d("FileScanActivity", "=== handleVipSelection 结束（已登录） ===")
    }
    
    // 只验证登录状态，不验证VIP状态
    private fun checkLoginStatusOnly(): Boolean {
        Log.d("FileScanActivity", "=== checkLoginStatusOnly 开始 ===")
        
        // 检查用户是否已登录
        val isTourist = LoginUtils.isTourist()
        Log.d("FileScanActivity", "checkLoginStatusOnly: 游客模式检查 = $isTourist")
        
        if (isTourist) {
            Log.d("FileScanActivity", "checkLoginStatusOnly: 游客模式，返回false，需要正式登录")
            Log.d("FileScanActivity", "=== checkLoginStatusOnly 结束（游客模式） ===")
            return false
        }
        
        val token = PreUtils.getString("token", "")
        val tokenValid = !StUtils.isEmpty(token)
        Log.d("FileScanActivity", "checkLoginStatusOnly: 非游客模式，token检查 = $tokenValid")
        Log.d("FileScanActivity", "token长度: ${token.length}")
        Log.d("FileScanActivity", "=== checkLoginStatusOnly 结束（非游客模式） ===")
        return tokenValid
    }
    
    // 保存待处理的文件项到SharedPreferences
    private fun savePendingFileItem(fileItem: FileItem) {
        // A FileItem without a File is not saved, so only the in-memory pendingFileItem would
        // remember it.
        val file = fileItem.file
        if (file != null) {
            sharedPreferences.edit().apply {
                putString(PENDING_FILE_KEY, file.absolutePath)
                putString(PENDING_FILE_NAME, file.name)
                apply()
            }
            Log.d("FileScanActivity", "保存待处理文件项: ${file.absolutePath}")
        }
    }
    
    // 从SharedPreferences恢复待处理的文件项
    private fun restorePendingFileItem(): FileItem? {
        // Both keys must be present and the file must still exist on disk. The returned FileItem
        // is built from the path, not taken from fileItems.
        val filePath = sharedPreferences.getString(PENDING_FILE_KEY, null)
        val fileName = sharedPreferences.getString(PENDING_FILE_NAME, null)
        
        if (filePath != null && fileName != null) {
            val file = File(filePath)
            if (file.exists()) {
                val fileItem = FileItem(file)
                Log.d("FileScanActivity", "恢复待处理文件项: ${file.absolutePath}")
                return fileItem
            }
        }
        
        Log.d("FileScanActivity", "没有找到待处理文件项")
        return null
    }
    
    // 清除保存的待处理文件项
    private fun clearPendingFileItem() {
        sharedPreferences.edit().apply {
            remove(PENDING_FILE_KEY)
            remove(PENDING_FILE_NAME)
            apply()
        }
        Log.d("FileScanActivity", "清除待处理文件项信息")
    }
    
    // 强制刷新用户信息
    private fun forceRefreshUserProfile(callback: (Boolean) -> Unit) {
        // Reports success only for response code 200. The timeout posts false after 3000 ms unless
        // the response arrives first and removes it.
        Log.d("FileScanActivity", "强制刷新用户信息")
        
        // 设置超时时间，避免回调失效
        val handler = Handler(Looper.getMainLooper())
        val timeoutRunnable = Runnable {
            Log.e("FileScanActivity", "强制刷新用户信息超时")
            callback(false)
        }
        handler.postDelayed(timeoutRunnable, 3000) // 3秒超时
        
        Bizz.getUserProfile({ success ->
            handler.removeCallbacks(timeoutRunnable) // 取消超时处理
            callback(success.code == 200)
        }, 0)
    }
    
    override fun onResume() {
        super.onResume()
        Log.d("FileScanActivity", "onResume - 检查登录状态和VIP状态")
        
        // 如果从其他页面（登录页除外）返回且处于多选模式，退出多选模式
        if (isMultiSelectMode && !isReturningFromLogin) {
            Log.d("FileScanActivity", "onResume - 退出多选模式")
            exitMultiSelectMode()
        }
        // Reset here so that only the single resume right after a login launch is exempt.
        isReturningFromLogin = false
        
        // onResume 时优先检查是否有待处理文件
        if (pendingFileItem == null) {
            pendingFileItem = restorePendingFileItem()
        }
        
        // Same flow as onActivityResult, but here both the VIP and non-VIP branches also clear the
        // saved copy. A tourist result keeps it for a later resume, and a failed refresh leaves
        // everything pending.
        if (pendingFileItem != null) {
            Log.d("FileScanActivity", "onResume - 发现待处理的文件项，强制刷新用户信息")
            forceRefreshUserProfile { success ->
                if (success) {
                    Log.d("FileScanActivity", "onResume - 用户信息刷新完成，处理待处理的文件项")
                    pendingFileItem?.let { fileItem ->
                        Log.d("FileScanActivity", "onResume - 处理待处理的文件项: ${fileItem.file?.name}")
                        
                        val isLoggedInAfterLogin = checkLoginStatusOnly()
                        Log.d("FileScanActivity", "onResume - 登录后重新检查: isLoggedIn=$isLoggedInAfterLogin")
                        
                        if (isLoggedInAfterLogin) {
                            val isVip = isVipUserInValidPeriod()
                            Log.d("FileScanActivity", "onResume - 强制刷新VIP状态检查: isVip=$isVip")
                            
                            if (isVip) {
                                Log.d("FileScanActivity", "onResume - VIP用户，直接选定文件")
                                selectedFileItems.add(fileItem)
                                // 在多选模式下延迟更新 adapter
                                if (isMultiSelectMode && lvResult.animation != null) {
                                    lvResult.post {
                                        adapter.notifyDataSetChanged()
                                    }
                                } else {
                                    adapter.notifyDataSetChanged()
                                }
                                clearPendingFileItem()
                            } else {
                                Log.d("FileScanActivity", "onResume - 非VIP用户，弹出订阅页面")
                                showVipSubscriptionDialog()
                                clearPendingFileItem()
                            }
                        } else {
                            Log.d("FileScanActivity", "onResume - 登录后仍为游客模式，弹出登录页面")
                            showLoginDialog {}
                        }
                        pendingFileItem = null
                    }
                } else {
                    Log.e("FileScanActivity", "onResume - 用户信息刷新失败")
                }
            }
        } else {
            // 正常刷新
            Log.d("FileScanActivity", "onResume - 正常刷新UI")
            // 在多选模式下延迟更新 adapter
            if (isMultiSelectMode && lvResult.animation != null) {
                lvResult.post {
                    adapter.notifyDataSetChanged()
                }
            } else {
                adapter.notifyDataSetChanged()
            }
        }
    }
    
    // 处理登录后的VIP选择逻辑
    private fun handleVipSelectionAfterLogin(fileItem: FileItem) {
        // Adds the file when the cached profile shows an unexpired VIP; otherwise it shows the
        // recharge popup and the file stays unselected.
        val isVip = isVipUserInValidPeriod()
        Log.d("FileScanActivity", "handleVipSelectionAfterLogin: isVip = $isVip")
        
        if (isVip) {
            Log.d("FileScanActivity", "VIP用户，直接选定文件")
            // VIP用户，直接选定文件
            selectedFileItems.add(fileItem)
            adapter.notifyDataSetChanged()
        } else {
            Log.d("FileScanActivity", "非VIP用户，弹出订阅页面")
            // 非VIP用户，弹出订阅页面
            showVipSubscriptionDialog()
        }
    }
    
    // 显示登录弹窗
    private fun showLoginDialog(onLoginSuccess: () -> Unit) {
        // The flag is set before the launch because onResume fires on return before anything else
        // can set it. The lambda is kept in loginSuccessCallback.
        val intent = Intent(this, LoginActivity::class.java)
        isReturningFromLogin = true
        startActivityForResult(intent, LOGIN_REQUEST_CODE)
        
        // 保存登录成功后的回调
        this.loginSuccessCallback = onLoginSuccess
    }
    
    // 检查用户是否为有效期内的VIP（重新鉴权以确保准确性）
    private fun isVipUserInValidPeriod(): Boolean {
        // Reads the cached profile, so the answer is only as fresh as the last profile fetch.
        // expiredTime is compared against System.currentTimeMillis, so it is read as epoch
        // milliseconds; a value equal to now counts as expired.
        val userProfile = LifeCache.getUserProfile()
        val vipInfo = userProfile?.data?.vipInfo
        val currentTime = System.currentTimeMillis()
        
        Log.d("FileScanActivity", "isVipUserInValidPeriod - 重新鉴权:")
        Log.d("FileScanActivity", "  userProfile=$userProfile")
        Log.d("FileScanActivity", "  vipInfo=$vipInfo")
        Log.d("FileScanActivity", "  currentTime=$currentTime")
        
        if (userProfile == null) {
            Log.d("FileScanActivity", "  userProfile为空，返回false")
            return false
        }
        
        if (vipInfo == null) {
            Log.d("FileScanActivity", "  vipInfo为空，返回false")
            return false
        }
        
        Log.d("FileScanActivity", "  vipInfo.isIsVip=${vipInfo.isIsVip}")
        Log.d("FileScanActivity", "  vipInfo.expiredTime=${vipInfo.expiredTime}")
        Log.d("FileScanActivity", "  vipInfo.expiredTime > currentTime=${vipInfo.expiredTime > currentTime}")
        
        // 检查是否为VIP且在有效期内
        val isVip = vipInfo.isIsVip
        val isExpired = vipInfo.expiredTime <= currentTime
        
        Log.d("FileScanActivity", "  isVip=$isVip, isExpired=$isExpired")
        
        val result = isVip && !isExpired
        Log.d("FileScanActivity", "isVipUserInValidPeriod: 重新鉴权结果 = $result")
        
        return result
    }
    
    // 隐藏底部菜单
    private fun hideBottomMenu() {
        // Dismisses and drops the options sheet, so later updateUploadSelectedText calls do
        // nothing until a new sheet is created.
        fileOptionsDialog?.dismiss()
        fileOptionsDialog = null
    }
    
    // 显示VIP订阅弹窗
    private fun showVipSubscriptionDialog() {
        // The options sheet is closed before the recharge popup opens. After a successful purchase
        // a profile refresh is requested, but its empty callback means nothing here waits for it.
        hideBottomMenu()
        val popRecharge = PopRecharge()
        popRecharge.popup(this) { success ->
            if (success) {
                showToast("VIP订阅成功！现在可以多选更多文件了")
                // 重新获取用户信息以更新VIP状态
                Bizz.getUserProfile({ }, 0)
            }
        }
    }
    
    // 显示文件操作底部弹窗
    private fun showFileOptionsMenu(fileItem: FileItem) {
        // The sheet's upload action hands the selection to the upload screen and its cancel action
        // leaves multi-select mode. The 100 ms delayed update fills in the count after the sheet
        // is shown.
        fileOptionsDialog = FileOptionsBottomSheet(
            context = this,
            onUploadSelected = { 
                uploadSelectedFiles() 
            },
            onCancel = { 
                exitMultiSelectMode() 
            }
        ).apply {
            show(lvResult)
        }
        
        // 更新选中文件数量
        Handler(Looper.getMainLooper()).postDelayed({
            fileOptionsDialog?.updateUploadSelectedText(selectedFileItems.size)
        }, 100)
    }

    // 上传已选中的文件
    private fun uploadSelectedFiles() {
        // An empty selection stops with a toast. Multi-select stays on until onResume, after
        // returning from the upload screen, exits it.
        Log.d("FileScanActivity", "uploadSelectedFiles called, selectedFileItems size: ${selectedFileItems.size}")
        if (selectedFileItems.isEmpty()) {
            showToast("请先选择要添加的文件")
            return
        }
        
        // 创建MultiUploadProgressActivity来处理文件上传
        val intent = Intent(this, MultiUploadProgressActivity::class.java)
        // The copy travels as a Serializable ArrayList extra, so each FileItem must serialize as
        // well.
        intent.putExtra("extra_file_items", ArrayList(selectedFileItems))
        Log.d("FileScanActivity", "Starting MultiUploadProgressActivity with ${selectedFileItems.size} files")
        startActivity(intent)
    }
    
    // 逐个上传文件
    private fun uploadFilesSequentially(fileList: List<FileItem>) {
        if (fileList.isEmpty()) {
            showToast("所有文件添加完成")
            exitMultiSelectMode() // 退出多选模式
            // 通知MainActivity刷新
            MainActivity.refresh(0, "files_uploaded")
            finish()
            return
        }
        
        val currentFile = fileList[0]
        val remainingFiles = fileList.drop(1)
        
        uploadSingleFile(currentFile) { success ->
            if (success) {
                showToast("文件 ${currentFile.file?.name} 添加成功")
            } else {
                showToast("文件 ${currentFile.file?.name} 添加失败")
            }
            
            // 继续上传下一个文件
            Handler(Looper.getMainLooper()).postDelayed({
                uploadFilesSequentially(remainingFiles)
            }, 1000) // 延迟1秒上传下一个文件
        }
    }
    
    // 上传单个文件
    private fun uploadSingleFile(fileItem: FileItem, callback: (Boolean) -> Unit) {
        // A missing or vanished file fails at once through the callback without any network call.
        val file = fileItem.file
        if (file == null || !file.exists()) {
            showToast("文件不存在: ${fileItem.name}")
            callback(false)
            return
        }
        
        Log.d("FileScanActivity", "开始上传文件: ${file.absolutePath}")
        
        // 计算文件MD5（FileId）
        val filePath = file.absolutePath
        // The whole file is hashed on the calling thread before the request is built; the hash
        // goes into the JSON body as fileId.
        val fileIdMd5 = fileMd5(filePath)
        Log.d("FileScanActivity", "上传文件MD5: $fileIdMd5")
        
        val map = mapOf("file" to file)
        val jsonObject = JSONObject()
        jsonObject.put("fileId", fileIdMd5)
        
        Log.d("FileScanActivity", "上传参数: $jsonObject")
        
        val workUtils = FFNetWork(this@FileScanActivity)
        workUtils.postFile(
            Url.bookImport, null, map,
            object : FFNetWorkCallBack<BaseResponse<Int>>() {
                override fun onSuccess(response: BaseResponse<Int>) {
                    val data = response.data
                    val message = response.message
                    Log.d("FileScanActivity", "上传响应: $data, message: $message")
                    
                    // Only data 0 counts as success; null data shows the server message and any
                    // other code shows a generic failure.
                    when (data) {
                        0 -> {
                            Log.d("FileScanActivity", "文件上传成功: ${file.name}")
                            showToast("文件 ${file.name} 上传成功")
                            // 标记有上传的书籍，确保书架会自动刷新
                            val prefs = getSharedPreferences("bookshelf_prefs", Context.MODE_PRIVATE)
                            prefs.edit().putBoolean("has_uploaded_books", true).apply()
                            // 预设书架刷新标志，确保书架会自动刷新
                            prefs.edit().putBoolean("should_refresh_bookshelf", true).apply()
                            callback(true)
                        }
                        null -> {
                            Log.e("FileScanActivity", "上传响应data为null: ${response.message}")
                            showToast("文件 ${file.name} 上传失败: ${response.message}")
                            callback(false)
                        }
                        else -> {
                            Log.e("FileScanActivity", "上传失败，返回码: $data")
                            showToast("文件 ${file.name} 上传失败")
                            callback(false)
                        }
                    }
                }

                override fun onFail(t: BaseResponse<Int>?): Boolean {
                    Log.e("FileScanActivity", "上传失败: ${t?.message}")
                    showToast("文件 ${file.name} 上传失败: ${t?.message}")
                    callback(false)
                    return true
                }
            }, BaseResponse::class.java as Class<BaseResponse<Int>>, jsonObject)
    }
    
    // fileMd5函数
    private fun fileMd5(filePath:String):String{
        // use closes the stream even when the digest throws, and also when returning from inside
        // the block.
        FileInputStream(filePath).use {
            return fileMd5(it)
        }
    }

    /**
     * Reads 8192-byte chunks until read returns -1 and prints each digest byte as two lowercase
     * hex digits, giving a 32-character string. Inside also, it is the read count, not the stream.
     */
    private fun fileMd5(it:InputStream):String{
        val md = MessageDigest.getInstance("MD5")
        var len = 0
        val buf = ByteArray(8192)
        while (it.read(buf).also { len = it } != -1) {
            md.update(buf, 0, len)
        }
        val sb = StringBuilder()
        md.digest().forEach {
            val hexStr = String.format("%02x", it)
            sb.append(hexStr)
        }
        return sb.toString()
    }

    /**
     * Rebuilds fileItems from the JSON list, drops entries whose file no longer exists, and sorts
     * the rest newest first. Any parse error deletes the cache, so the next start scans afresh.
     */
    private fun loadCachedData() {
        val cachedDataJson = sharedPreferences.getString("cached_file_items", null)
        if (cachedDataJson != null) {
            try {
                val type = object : TypeToken<List<CachedFileItem>>() {}.type
                val cachedItems: List<CachedFileItem> = gson.fromJson(cachedDataJson, type)

                fileItems.clear()
                for (cachedItem in cachedItems) {
                    val file = File(cachedItem.filePath)
                    if (file.exists()) {
                        // 直接创建FileItem对象，保持原始的name、path等属性
                        val fileItem = FileItem(
                            file, 
                            cachedItem.name, 
                            cachedItem.path, 
                            cachedItem.size, 
                            cachedItem.lastModified
                        )
                        fileItems.add(fileItem)
                    }
                }

                if (fileItems.size > 1) {
                    fileItems.sortByDescending { it.lastModified }
                }
            } catch (e: Exception) {
                sharedPreferences.edit().remove("cached_file_items").apply()
            }
        }
    }

    /**
     * Saves the list exactly as shown, including name, path, size and time, so a reload skips the
     * scan. A failure leaves the previous cache in place.
     */
    private fun saveCachedData() {
        try {
            val cachedItems = fileItems.map { fileItem ->
                CachedFileItem(
                    filePath = fileItem.file?.absolutePath ?: "",
                    name = fileItem.name,
                    path = fileItem.path,
                    size = fileItem.size,
                    lastModified = fileItem.lastModified
                )
            }
            val json = gson.toJson(cachedItems)
            sharedPreferences.edit().putString("cached_file_items", json).apply()
        } catch (e: Exception) {
        }
    }

    /**
     * The field names are the JSON keys. Renaming one makes existing caches unreadable, and
     * loadCachedData then deletes them.
     */
    data class CachedFileItem(
        val filePath: String,
        val name: String?,
        val path: String?,
        val size: Long?,
        val lastModified: Long?
    )

    /**
     * 统计总文件数
     */
    private fun countTotalFiles(directory: File, extensions: List<String>, minSizeBytes: Long): Int {
        /**
         * Must apply the same extension and size filter as scanFilesWithProgress, or the
         * percentage would not line up with the files actually collected. An unreadable directory,
         * where listFiles returns null, counts as 0.
         */
        if (!directory.exists() || !directory.isDirectory) {
            return 0
        }
        var count = 0
        val files = directory.listFiles() ?: return 0
        for (file in files) {
            if (file.isDirectory) {
                count += countTotalFiles(file, extensions, minSizeBytes)
            } else {
                val fileExtension = file.extension.lowercase()
                if (extensions.contains(fileExtension)) {
                    if (file.length() >= minSizeBytes) {
                        count++
                    }
                }
            }
        }
        return count
    }

    /**
     * 扫描文件并更新进度（使用总文件数计算百分比）
     */
    private fun scanFilesWithProgress(directory: File, extensions: List<String>, minSizeBytes: Long): List<File> {
        val fileList = mutableListOf<File>()
        if (!directory.exists() || !directory.isDirectory) {
            return fileList
        }
        val files = directory.listFiles()
        if (files != null) {
            for (file in files) {
                if (file.isDirectory) {
                    fileList.addAll(scanFilesWithProgress(file, extensions, minSizeBytes))
                } else {
                    val fileExtension = file.extension.lowercase()
                    if (extensions.contains(fileExtension)) {
                        if (file.length() >= minSizeBytes) {
                            fileList.add(file)
                        }
                    }
                    // 更新已扫描文件数和进度
                    if (!extensions.contains(fileExtension) || file.length() < minSizeBytes) continue
                    scannedFiles++
                    if (totalFiles > 0 && scannedFiles % 10 == 0) { // 每10个文件更新一次UI，减少UI更新频率
                        // Percent of matching files seen so far. Both scannedFiles and totalFiles
                        // count only matching files; the cap keeps the value at 100 if files
                        // appear between the two passes.
                        val progress = (scannedFiles * 100 / totalFiles).coerceAtMost(100)
                        updateScanProgress(file.name, progress)
                    }
                }
            }
        }
        return fileList
    }

    /**
     * Posts every entry name, directories included, to tvFile, and blanks it when each directory
     * call finishes, nested ones too. Each name costs one runOnUiThread post.
     */
    private fun scanFiles(directory: File, extensions: List<String>, minSizeBytes: Long): List<File> {
        val fileList = mutableListOf<File>()
        if (!directory.exists() || !directory.isDirectory) {
            return fileList
        }
        val files = directory.listFiles()
        if (files != null) {
            for (file in files) {
                updateText(file.name)
                if (file.isDirectory) {
                    fileList.addAll(scanFiles(file, extensions, minSizeBytes))
                } else {
                    val fileExtension = file.extension.lowercase()
                    if (extensions.contains(fileExtension)) {
                        if (file.length() >= minSizeBytes) {
                            fileList.add(file)
                        }
                    }
                }
            }
        }
        updateText("")
        return fileList
    }

    // 总文件数
    private var totalFiles = 0
    // 已扫描文件数
    private var scannedFiles = 0

    /**
     * The button stays disabled until the UI block at the end of the scan re-enables it. Each call
     * starts a new raw Thread.
     */
    private fun scan() {
        Log.d("FileScanActivity", "=== 开始扫描 ===")
        btnScan.isEnabled = false
        
        // 只有首次加载且不是下拉刷新时才显示loading视图
        if (isFirstScan && !swipeRefreshLayout.isRefreshing) {
            Log.d("FileScanActivity", "显示loading视图")
            showLoadingView() // 显示loading视图
        }
        
        Thread {
            Log.d("FileScanActivity", "扫描线程开始执行")
            
            val rootDir = Environment.getExternalStorageDirectory()
            Log.d("FileScanActivity", "扫描根目录: ${rootDir.absolutePath}")
            
            val extensions = listOf("txt", "epub", "docx", "doc")
            // A minimum of 0 keeps every matching file, including empty ones.
            val minSizeBytes = 0L

            // 首先统计总文件数
            Log.d("FileScanActivity", "开始统计总文件数")
            // The whole tree is walked twice, once to count and once to collect. totalFiles must
            // be set before scannedFiles is reset and the second pass begins.
            totalFiles = countTotalFiles(rootDir, extensions, minSizeBytes)
            scannedFiles = 0
            
            Log.d("FileScanActivity", "总文件数: $totalFiles")

            // 然后进行扫描，并更新进度
            Log.d("FileScanActivity", "开始扫描文件")
            val files = scanFilesWithProgress(rootDir, extensions, minSizeBytes)
            // This local list shadows the field; the field is only touched inside runOnUiThread
            // below.
            val fileItems = files.map {
                FileItem(it)
            }.toMutableList()
            
            Log.d("FileScanActivity", "扫描完成，找到 ${fileItems.size} 个文件")
            

            if (fileItems.size > 1) {
                fileItems.sortByDescending { it.lastModified }
            }

            // The scan builds its list off the UI thread. The swap into the adapter's list, one
            // clear and addAll, runs on the UI thread right before the adapter is told.
            runOnUiThread {
                Log.d("FileScanActivity", "UI线程更新开始")
                this.fileItems.clear()
                this.fileItems.addAll(fileItems)
                
                // 只有首次加载时才隐藏loading视图
                if (isFirstScan) {
                    hideLoadingView() // 隐藏loading视图
                }
                
                adapter.notifyDataSetChanged()
                updateBookCount()
                btnScan.isEnabled = true
                
                // 停止下拉刷新动画
                swipeRefreshLayout.isRefreshing = false

                // The cache is written after the new list is in place, so it always matches what
                // is shown.
                saveCachedData()
                Log.d("FileScanActivity", "=== 扫描完成 ===")
            }
        }.start()
    }

    private fun updateText(text: String) {
        runOnUiThread {
            tvFile.text = text
        }
    }

    /**
     * The title shows the count after the label, e.g. 12 files give the label plus " 12本". With an
     * empty list the bare label is shown.
     */
    private fun updateBookCount() {
        runOnUiThread {
            val titleText = if (fileItems.isEmpty()) {
                resources.getString(R.string.auto_scan)
            } else {
                resources.getString(R.string.auto_scan) + " " + fileItems.size + "本"
            }
            setTitle(titleText)
        }
    }

    /**
     * 显示loading视图，隐藏列表
     */
    private fun showLoadingView() {
        // Swaps the list out for the loading view and resets the progress to 0%, so a rescan does
        // not start from the previous run's value.
        runOnUiThread {
            loadingView.visibility = View.VISIBLE
            swipeRefreshLayout.visibility = View.GONE
            // 重置进度
            scanProgressBar.progress = 0
            tvScanPercentage.text = "0%"
            tvCurrentFile.text = ""
        }
    }

    /**
     * 隐藏loading视图，显示列表
     */
    private fun hideLoadingView() {
        runOnUiThread {
            loadingView.visibility = View.GONE
            swipeRefreshLayout.visibility = View.VISIBLE
        }
    }

    /**
     * 更新扫描进度
     */
    private fun updateScanProgress(currentFile: String, progress: Int) {
        // Called from the scan thread; the view updates are posted to the UI thread.
        runOnUiThread {
            android.util.Log.d("FileScanActivity", "更新进度: $progress%, 当前文件: $currentFile")
            scanProgressBar.progress = progress
            tvScanPercentage.text = "$progress%"
            tvCurrentFile.text = currentFile
        }
    }

    /**
     * Thresholds are strict: 1024 gives "1024 bytes" and 2047 gives 1.99 floored to "1.9KB". For
     * MB the first division is Long division, so 1,100,000 becomes 1074, and 1074 / 1024 gives
     * "1MB" because #.# drops the zero.
     */
    private fun formatSize(sz: Long): String {
        var b = 0.00f
        val a = DecimalFormat("#.#").apply {
            roundingMode = RoundingMode.FLOOR
        }

        var result = ""

        if (sz > 1024 * 1024) {
            b = sz / 1024 / 1024.0f
            result = a.format(b) + "MB"
        } else if (sz > 1024) {
            b = sz / 1024.0f
            result = a.format(b) + "KB"
        } else {
            result = sz.toString() + " bytes"
        }

        return result
    }

    /**
     * Reads the activity's fields directly, so it has no data of its own; item ids are simply
     * positions.
     */
    inner class FileAdapter(private val context: Context) : BaseAdapter() {
        override fun getCount(): Int = fileItems.size
        override fun getItem(position: Int): Any = fileItems[position]
        override fun getItemId(position: Int): Long = position.toLong()

        inner class ViewHolder {
            lateinit var root: CardView
            lateinit var tvFileName: TextView
            lateinit var tvPath: TextView
            lateinit var tvDesc: TextView
            lateinit var tvFileType: TextView
            lateinit var tvOrderNumber: TextView
            lateinit var imgMultiSelect: ImageView
        }

        /**
         * Reuses recycled rows through the ViewHolder in the view tag. Size and time are read from
         * disk at every bind, not taken from the cached FileItem values.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val holder: ViewHolder
            val view: View
            if (convertView == null) {
                val viewBinding = ItemFileScanCardBinding.inflate(LayoutInflater.from(context))
                view = viewBinding.root
                holder = ViewHolder().apply {
                    root = view as CardView
                    tvFileName = viewBinding.tvFilename
                    tvPath = viewBinding.tvPath
                    tvDesc = viewBinding.tvDesc
                    tvFileType = viewBinding.tvFileType
                    tvOrderNumber = viewBinding.tvOrderNumber
                    imgMultiSelect = viewBinding.imgMultiSelect
                }
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ViewHolder
            }

            val fileItem = fileItems[position]
            val file = fileItem.file
            if (file != null) {
                holder.tvFileName.text = file.name
                holder.tvPath.text = file.parent
                holder.tvPath.visibility = View.VISIBLE // 显示路径
                
                val descText = "${formatSize(file.length())}    ${dateFormat.format(Date(file.lastModified()))}"
                holder.tvDesc.text = descText
                
                // 设置文件类型标签背景色和文字
                holder.tvFileType.text = getFileType(file)
                holder.tvFileType.setBackgroundResource(getFileTypeBackground(file))
                
                // 设置序号
                holder.tvOrderNumber.text = "#${position + 1}"

                // 设置多选相关UI
                if (isMultiSelectMode) {
                    holder.imgMultiSelect.visibility = View.VISIBLE
                    if (selectedFileItems.contains(fileItem)) {
                        holder.imgMultiSelect.setImageResource(R.drawable.bookde2)
                        holder.imgMultiSelect.alpha = 1.0f
                    } else {
                        // 取消选择时，保持图标正常显示，不要透明
                        holder.imgMultiSelect.setImageResource(R.drawable.morefile)
                        holder.imgMultiSelect.alpha = 1.0f
                    }
                } else {
                    holder.imgMultiSelect.visibility = View.GONE
                }

                // Listeners are set again at every bind because recycled rows would otherwise act
                // on an older item. Outside multi-select, a tap returns the absolute path as
                // "filename" with RESULT_OK and closes the screen.
                holder.root.setOnClickListener {
                    if (isMultiSelectMode) {
                        toggleFileSelection(fileItem)
                    } else {
                        val intent = Intent()
                        intent.putExtra("filename", file.absolutePath)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }

                // The order matters: entering the mode clears the selection, the toggle then
                // selects this row as the first pick, and the sheet opens last. Returning true
                // consumes the press, so no click follows.
                holder.root.setOnLongClickListener {
                    if (!isMultiSelectMode) {
                        // 进入多选模式，同时选中当前项
                        enterMultiSelectMode()
                        toggleFileSelection(fileItem)
                        // 自动弹出菜单
                        showFileOptionsMenu(fileItem)
                    }
                    true
                }
            }
            return view
        }
    }

    /**
     * 获取文件类型标签
     */
    private fun getFileType(file: File): String {
        // The scan only collects these four extensions, so other only appears for a file whose
        // extension falls outside them.
        val extension = file.extension.lowercase()
        return when (extension) {
            "doc" -> getString(R.string.file_type_doc)
            "txt" -> getString(R.string.file_type_txt)
            "docx" -> getString(R.string.file_type_docx)
            "epub" -> getString(R.string.file_type_epub)
            else -> getString(R.string.other)
        }
    }
    
    /**
     * 获取文件类型标签背景色
     */
    private fun getFileTypeBackground(file: File): Int {
        val extension = file.extension.lowercase()
        return when (extension) {
            "doc" -> R.drawable.bg_file_type_white
            "txt" -> R.drawable.bg_file_type_white
            "docx" -> R.drawable.bg_file_type_white
            "epub" -> R.drawable.bg_file_type_white
            else -> R.drawable.bg_file_type_white
        }
    }

    /**
     * 隐藏系统导航栏和状态栏
     */
    private fun hideSystemNavigationBar() {
        // On API 30 and above only the navigation bar is hidden, and a swipe shows it for a
        // moment. On older versions the flags hide both the navigation and status bars in sticky
        // immersive mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11.0+ 使用新的API
            window.decorView.windowInsetsController?.let { controller ->
                controller.hide(android.view.WindowInsets.Type.navigationBars())
                controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            // Android 10 及以下版本使用旧的API
            window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
            )
        }
    }
}
