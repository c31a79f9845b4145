/*
 * Runs the splash screen, which decides between opening a file handed in by another app, showing
 * the user-agreement panel on first launch, and going straight to the main screen. afterCreate
 * sends file intents straight to gotoMain. Otherwise the "agreement" preference picks the panel or
 * the 2-second delay that ends in login. login opens MainActivity at once and then refreshes the
 * stored token, or logs in as a tourist, in the background. Both login paths write the same
 * preference keys ("tourist", "token", "Authorization", "ExpireIn", "RefreshToken"), which the
 * next launch reads to choose its path.
 */
package com.teltavik.bailing.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.OpenableColumns
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.R
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.framework.config.FFConfig
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.framework.utils.StUtils
import com.teltavik.bailing.model.LoginRequest
import com.teltavik.bailing.model.LoginResponse
import com.teltavik.bailing.readActivity.utils.Constant
import com.teltavik.bailing.readActivity.utils.FileUtils
import com.teltavik.bailing.util.PhoneInfoUtils
import java.io.File
import java.io.FileOutputStream

/**
 * @F: 欢迎页
 */

class Welcome : BaseActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_splash
    }

    /**
     * Hands the root FrameLayout to the base-class helper so the splash content can extend edge to
     * edge.
     */
    private fun fullScreen() {
        fullScreen(findViewById(R.id.fl_root))
    }

    override fun findView() {
        setNoTitle()
        fullScreen()

        // 设置背景 - 使用Window方式确保背景铺满整个屏幕
        Log.d("Welcome", "开始设置背景")

        // 检查用户是否已经同意协议
        val hasAgreed = PreUtils.getBoolean("agreement", false)
        Log.d("Welcome", "协议状态: $hasAgreed")

        // The background must match what afterCreate shows: white with the logo once agreed,
        // gradient with the agreement panel before that.
        if (hasAgreed) {
            // 如果用户已经同意协议，直接设置白色背景
            Log.d("Welcome", "用户已同意协议，设置白色背景")
            setWhiteBackground()
        } else {
            // 如果用户未同意协议，显示绿色渐变背景
            Log.d("Welcome", "用户未同意协议，设置绿色背景")
            setGreenBackground()
        }

        // 设置状态栏透明，让背景内容延伸到状态栏下方
        window.statusBarColor = Color.TRANSPARENT
        Log.d("Welcome", "已设置状态栏透明")



        // 设置用户协议和隐私政策的可点击文本
        val agreementText = getString(R.string.agreement_read_agreement)
        Log.d("Welcome", "协议文本: $agreementText")
        Log.d("Welcome", "文本长度: ${agreementText.length}")

        // Both bracketed titles must appear in the string resource. indexOf returns -1 for a
        // missing one, and setSpan would then be given a negative start and throw.
        val spannableString = SpannableString(agreementText)

        // 查找用户协议和隐私政策的位置
        val userAgreementText = "《用户协议》"
        val privacyText = "《隐私政策》"

        val userAgreementStart = agreementText.indexOf(userAgreementText)
        // The end index is exclusive, so a title found at index 5 with 6 characters spans indices
        // 5 to 10, brackets included.
        val userAgreementEnd = userAgreementStart + userAgreementText.length

        val privacyStart = agreementText.indexOf(privacyText)
        val privacyEnd = privacyStart + privacyText.length

        Log.d("Welcome", "《用户协议》位置: $userAgreementStart 到 $userAgreementEnd")
        Log.d("Welcome", "《隐私政策》位置: $privacyStart 到 $privacyEnd")

        // 设置用户协议可点击
        val userAgreementClickable = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@Welcome, WebActivity::class.java)
                // The agreement page is chosen by data type 1, but the privacy page below passes a
                // full URL instead, so WebActivity must handle both extras.
                intent.putExtra("WEB_DATA_TYPE", 1)
                intent.putExtra("WEB_NAME", getString(R.string.agreement_register_licence))
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Overriding the draw state keeps the link text in the app's colour and without
                // the default underline.
                ds.isUnderlineText = false
                ds.color = Color.parseColor("#1EB4A2") // 设置链接颜色
            }
        }

        // 设置隐私政策可点击
        val privacyClickable = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@Welcome, WebActivity::class.java)
                // The address is built from Url.root, so it follows whatever server Url currently
                // points at, including the debug switch set in afterCreate.
                intent.putExtra("WEB_URL", Url.root + "/h5/androidPrivacy.html")
                intent.putExtra("WEB_NAME", getString(R.string.setting_agreement_privacy))
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = Color.parseColor("#1EB4A2") // 设置链接颜色
            }
        }

        // 应用Span
        spannableString.setSpan(userAgreementClickable, userAgreementStart, userAgreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(privacyClickable, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 设置到TextView
        val agreementTextView = findViewById<TextView>(R.id.tv_agreement)
        agreementTextView.text = spannableString
        // Without LinkMovementMethod the spans draw but never receive taps, and the transparent
        // highlight hides the tap flash.
        agreementTextView.movementMethod = LinkMovementMethod.getInstance()
        agreementTextView.highlightColor = Color.TRANSPARENT
    }

    /**
     * Accepting records consent, stores a device ID, fetches config and then continues to login
     * after the same 2-second delay as a returning user. Declining only finishes this activity.
     */
    override fun setListener() {
        // 同意按钮点击事件
        findViewById<Button>(R.id.btn_agree).setOnClickListener {
            // 隐藏协议菜单
            findViewById<View>(R.id.ll_agreement).visibility = View.GONE

            // 隐藏底部装饰图片
            findViewById<View>(R.id.img_bottom_decoration)?.visibility = View.GONE

            // 显示logo
            findViewById<View>(R.id.img_logo)?.visibility = View.VISIBLE

            // 保存协议状态
            PreUtils.setBoolean("agreement", true)

            // 获取设备ID
            val deviceId = PhoneInfoUtils(this).uniqueID
            // Stored once at consent time, while the login requests below read imei from
            // PhoneInfoUtils on each call instead.
            PreUtils.setString("deviceId", deviceId)

            // 获取应用配置
            getAppConfig()

            // 设置背景为白色，并延时登录
            setWhiteBackground()
            setAlphaAnimation()
        }

        // 不同意按钮点击事件
        findViewById<Button>(R.id.btn_exit).setOnClickListener {
            // 退出应用
            finish()
        }
    }

    /**
     * A file-opening intent is checked first so a shared document opens even before the agreement
     * has been accepted, and none of the splash setup below runs for it.
     */
    override fun afterCreate() {
        Log.d("Welcome", "afterCreate开始")

        // 设置导航栏透明
        window.navigationBarColor = Color.TRANSPARENT

        Log.d("Welcome", "afterCreate: 已设置导航栏透明")

        // 确保状态栏也透明
        window.statusBarColor = Color.TRANSPARENT
        Log.d("Welcome", "afterCreate: 已设置状态栏透明")

        // 详细检查Intent信息
        Log.d("Welcome", "检查intent.data: ${intent.data}")
        Log.d("Welcome", "检查intent.action: ${intent.action}")
        Log.d("Welcome", "检查intent.type: ${intent.type}")
        Log.d("Welcome", "检查intent.scheme: ${intent.data?.scheme}")
        Log.d("Welcome", "检查intent.path: ${intent.data?.path}")
        Log.d("Welcome", "检查intent.flags: ${intent.flags}")
        Log.d("Welcome", "检查intent.categories: ${intent.categories}")
        
        // 首先检查是否有文件intent
        val isFileIntent = intent.data != null || 
                          intent.action == Intent.ACTION_VIEW || 
                          intent.type?.startsWith("text/") == true ||
                          intent.type?.startsWith("application/") == true
        
        // The check is broader than gotoMain's. An ACTION_VIEW or text/application type without
        // data still lands here, and gotoMain then opens MainActivity with no file.
        if (isFileIntent) {
            Log.d("Welcome", "检测到文件intent，立即处理")
            gotoMain()
            return
        }
        
        Log.d("Welcome", "没有检测到文件intent")
        
        // 只有在没有文件intent的情况下才进行配置检查和协议处理
        if (FFConfig.DEBUG) {
            // The debug server flag is only read in debug builds, so release builds keep Url's
            // default.
            Url.debug = PreUtils.getBoolean("server_debug", false)
        }

        // 启动次数第一次增加
        launchesFirst()

        // 检查协议状态，如果已经同意，直接隐藏协议菜单
        if (PreUtils.getBoolean("agreement", false)) {
            // A returning user skips the panel, refreshes config without waiting on the result,
            // and moves on after the splash delay.
            findViewById<View>(R.id.ll_agreement).visibility = View.GONE
            // 隐藏底部装饰图片
            findViewById<View>(R.id.img_bottom_decoration)?.visibility = View.GONE
            // 显示logo
            findViewById<View>(R.id.img_logo)?.visibility = View.VISIBLE
            getAppConfig()
            setAlphaAnimation()
        } else {
            // 如果还没有同意协议，隐藏logo，显示底部装饰图片
            findViewById<View>(R.id.img_logo)?.visibility = View.GONE
            findViewById<View>(R.id.img_bottom_decoration)?.visibility = View.VISIBLE
        }

        // 创建目录
        val file = File(Constant.AUTDIO_CACHE)
        // mkdirs also creates missing parent folders. Its result is not checked, so a failure here
        // goes unnoticed at this point.
        if (!file.exists()) {
            file.mkdirs()
        }
    }

    /**
     * 设置白色背景
     */
    private fun setWhiteBackground() {
        // Setting the root view, window and decor view together keeps no area, such as behind the
        // transparent status bar, showing the previous background.
        Log.d("Welcome", "设置白色背景")

        // 设置根布局背景
        findViewById<View>(R.id.fl_root).setBackgroundResource(R.drawable.splash_white_background)

        // 设置窗口背景
        window.setBackgroundDrawableResource(R.drawable.splash_white_background)

        // 设置DecorView背景
        window.decorView.setBackgroundResource(R.drawable.splash_white_background)
    }

    /**
     * 设置绿色背景
     */
    private fun setGreenBackground() {
        Log.d("Welcome", "设置绿色背景")

        // 设置根布局背景
        findViewById<View>(R.id.fl_root).setBackgroundResource(R.drawable.splash_gradient_background)

        // 设置窗口背景
        window.setBackgroundDrawableResource(R.drawable.splash_gradient_background)

        // 设置DecorView背景
        window.decorView.setBackgroundResource(R.drawable.splash_gradient_background)
    }

    private fun setAlphaAnimation() {
        // The delay is not tied to the activity, so login still runs 2 seconds later even if the
        // user leaves the splash first.
        Handler(mainLooper).postDelayed({
            login()
        }, 2000)
    }

    /**
     * Navigation happens first. Every login call below passes silent = true so the callbacks only
     * save tokens and never start MainActivity a second time.
     */
    private fun login() {
        gotoMain()
        // "tourist" defaults to true, so a fresh install with no saved token takes the tourist
        // branch.
        if (PreUtils.getBoolean("tourist", true) || StUtils.isEmpty(
                PreUtils.getString(
                    "token",
                    ""
                )
            )
        ) {
            val expireIn = PreUtils.getLong("ExpireIn", 0)
            // ExpireIn is an absolute time in milliseconds. While it is still ahead of now, the
            // login is deferred 10 seconds after launch; otherwise it runs at once.
            if (System.currentTimeMillis() < expireIn) {
                // 发起静默登录
                Handler(mainLooper).postDelayed({
                    touristLogin(true)
                }, 10000)
            } else {
                // Expired token: log in at once; silent = true since login() already called
                // gotoMain.
                touristLogin(true)
            }
        } else {
            val expireIn = PreUtils.getLong("ExpireIn", 0)
            if (System.currentTimeMillis() < expireIn) {
                // 发起静默登录
                Handler(mainLooper).postDelayed({
                    loginByToken(true)
                }, 10000)
            } else {
                loginByToken(true)
            }
        }
    }

    /**
     * Trades the saved refresh token for a new token set. The failure callback is empty, so on
     * error the stored values stay as they were.
     */
    private fun loginByToken(silent: Boolean) {
        val request = LoginRequest()
        request.deviceId = PhoneInfoUtils(this).imei
        request.deviceName = Build.MODEL
        request.loginType = "refresh_token"
        // A null default means a missing refresh token is sent as-is, and the server decides the
        // outcome.
        request.refreshToken = PreUtils.getString("RefreshToken", null)
        Bizz.login(JSON.toJSON(request) as JSONObject, { data: LoginResponse ->
            PreUtils.setBoolean("tourist", false)
            PreUtils.setString("token", data.data.token)
            // tokenHead and token are joined with nothing between them, so any separator has to
            // come from tokenHead.
            PreUtils.setString("Authorization", data.data.tokenHead + data.data.token)
            // expiresIn is in seconds. For example, 7200 becomes now plus 7,200,000 ms, which
            // login compares against on the next launch.
            PreUtils.setLong(
                "ExpireIn",
                System.currentTimeMillis() + data.data.expiresIn * 1000L
            )
            PreUtils.setString("RefreshToken", data.data.refreshToken)

            if (!silent) {
                gotoMain()
            }
        }) {
        }
    }

    /**
     * Gets a tourist session for this device and stores it under the same keys as loginByToken,
     * but with "tourist" set to true so later launches keep taking the tourist branch.
     */
    private fun touristLogin(silent: Boolean) {
        val jsonBody = JSONObject()
        // The login type is sent as "tourist_mode".
        jsonBody["loginType"] = "TOURIST_MODE".lowercase()
        jsonBody["deviceId"] = PhoneInfoUtils(this).imei
        jsonBody["deviceName"] = Build.MODEL
        Bizz.login(jsonBody, { data: LoginResponse ->
            PreUtils.setBoolean("tourist", true)
            PreUtils.setString("token", data.data.token)
            PreUtils.setString("Authorization", data.data.tokenHead + data.data.token)
            PreUtils.setLong(
                "ExpireIn",
                System.currentTimeMillis() + data.data.expiresIn * 1000L
            )
            PreUtils.setString("RefreshToken", data.data.refreshToken)

            if (!silent) {
                gotoMain()
            }
        }) {
        }
    }

    /**
     * 获取文件名
     * @param uri 文件 uri
     */
    private fun getFileName(uri: Uri): String? {
        // A content URI is asked for its display name first. Any other URI, or a content URI
        // without that column, falls back to the last path segment.
        var result: String? = null
        //如果接收的是content路径
        if (uri.scheme == "content") {
            //该方法是ContentResolver返回指定的Content的Cursor，里面封装了文件的相关信息
            val cursor = contentResolver.query(uri, null, null, null, null)
            cursor.use {
                // The cursor can be null or empty. use closes it either way, even when no row is
                // read.
                if (cursor != null && cursor.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (columnIndex != -1) {
                        //得到文件名
                        result = cursor.getString(columnIndex)
                    }
                }
            }
        }
        if (result == null) {
            var path: String = uri.path!!
            // For the path "/storage/books/a.txt" this gives "a.txt". A path with no slash is used
            // whole.
            val cut = path.lastIndexOf('/')
            if (cut != -1) {
                path = path.substring(cut + 1)
            }
            result = path
        }
        return result
    }

    /**
     * Copies the shared content into the app's cache so the reader gets a real file path. Any
     * failure returns null, and gotoMain then opens MainActivity without a file.
     */
    private fun rewriteFile(fileUri: Uri, filename: String): File? {
        return try {
            Log.d("Welcome", "开始复制文件: $fileUri 到: $filename")
            val inputStream = contentResolver.openInputStream(fileUri)
            if (inputStream == null) {
                Log.e("Welcome", "无法打开输入流")
                return null
            }
            
            // 只取文件名部分，防止目标路径跳出缓存目录
            val outputFile = File(FileUtils.getCachePath(), File(filename).name)
            Log.d("Welcome", "目标文件路径: ${outputFile.absolutePath}")
            
            // The nested use blocks close both streams even when copyTo throws midway.
            inputStream.use { input ->
                FileOutputStream(outputFile).use { output ->
                    input.copyTo(output)
                }
            }
            
            Log.d("Welcome", "文件复制完成，文件大小: ${outputFile.length()} bytes")
            outputFile
        } catch (e: Exception) {
            Log.e("Welcome", "文件复制失败", e)
            e.printStackTrace()
            null
        }
    }

    /**
     * Both exits start MainActivity on tab 0 and finish the splash. The file exit additionally
     * passes the absolute path of the cached copy under "file".
     */
    internal fun gotoMain() {
        Log.d("Welcome", "gotoMain开始执行")
        Log.d("Welcome", "intent.data: ${intent.data}")
        Log.d("Welcome", "intent.action: ${intent.action}")
        Log.d("Welcome", "intent.type: ${intent.type}")
        
        if (intent.data != null) { // 从文件进来的
            val data = intent.data!!
            Log.d("Welcome", "检测到文件URI: $data")
            
            val filename = getFileName(data)
            Log.d("Welcome", "解析的文件名: $filename")
            
            var file: File? = null
            // With no resolvable name nothing is copied, and control falls through to the plain
            // launch below.
            if (filename != null) {
                file = rewriteFile(data, filename)
                Log.d("Welcome", "文件复制结果: ${file?.absolutePath}")
            }
            
            println("intent data: $data")
            
            if (file != null) {
                Log.d("Welcome", "准备跳转到MainActivity，文件路径: ${file.absolutePath}")
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("file", file.absolutePath)
                intent.putExtra("TAB_CURRENT_ITEM", 0)
                startActivity(intent)
                finish()
                println("intent data: ${file.absolutePath}")
                // Returning here stops the plain launch below from starting a second MainActivity.
                return
            }
        } else {
            Log.d("Welcome", "intent.data为null，检查其他intent信息")
            // 检查是否是ACTION_VIEW但没有data的情况（Chrome的特殊情况）
            if (intent.action == Intent.ACTION_VIEW) {
                Log.d("Welcome", "检测到ACTION_VIEW但没有data，可能是Chrome的特殊情况")
                // 尝试从type中获取文件信息
                val type = intent.type
                Log.d("Welcome", "intent.type: $type")
                // This case is only logged. No path can be read from the type, so the plain launch
                // follows.
                if (type != null && (type.startsWith("text/") || type.startsWith("application/"))) {
                    Log.d("Welcome", "检测到文件类型，但无法获取文件路径")
                }
            }
        }
        
        Log.d("Welcome", "没有检测到文件，跳转到MainActivity")
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("TAB_CURRENT_ITEM", 0) // 设置tab选中第0项
        startActivity(intent)
        finish()
    }

    /**
     * 启动次第一增加
     */
    @SuppressLint("CheckResult")
    private fun launchesFirst() {
        // Run on every normal launch, but never when the app is opened with a file intent, because
        // afterCreate returns before reaching it.
        PhoneInfoUtils.launchesFirst()
    }

    /**
     * 获取App配置信息
     */
    @SuppressLint("CheckResult")
    private fun getAppConfig() {
        // The result callback is empty, so the splash never waits on the config or reacts to
        // failure. Any use of the response has to happen inside Bizz.
        Bizz.getAppConfig {

        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
