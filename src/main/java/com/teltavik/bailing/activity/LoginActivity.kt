/*
 * Runs the email-and-password sign-in screen: findView binds the views and builds the agreement
 * sentence with two tappable titles, setListener attaches the click handlers, and login sends the
 * request through Bizz. The lateinit view fields are assigned only in findView, so setListener
 * must run after it or the first access throws. The tap on the login button validates the input,
 * then calls login, whose success callback stores the tokens in PreUtils, finishes the screen and
 * refreshes MainActivity. The password visibility toggle keeps its state in oneShow, and the
 * navigation-bar helper runs after creation, on each resume and whenever focus returns.
 */
package com.teltavik.bailing.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.R
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.framework.base.FFBaseActivity
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.framework.utils.StUtils
import com.teltavik.bailing.model.LoginRequest
import com.teltavik.bailing.util.PhoneInfoUtils
import com.teltavik.bailing.util.RegexUtils

class LoginActivity : BaseActivity() {
    /**
     * Tracks whether the password is shown as plain text; it starts false, matching the masked
     * default of the password field.
     */
    private var oneShow = false

    private lateinit var checkbox: CheckBox
    private lateinit var tv_agreement_text: TextView

    /**
     * 登录按钮
     */
    private lateinit var tv_login: TextView

    /**
     * 密码显示按钮
     */
    private lateinit var img_show: ImageView

    /**
     * 注册按钮
     */
    private lateinit var tv_gophone: TextView

    /**
     * 密码找回按钮
     */
    private lateinit var tv_gopassword: TextView

    /**
     * 邮箱
     */
    private lateinit var ed_email: EditText

    /**
     * 密码
     */
    private lateinit var ed_password: EditText

    override fun getContentViewId(): Int {
        return R.layout.activity_login
    }

    override fun findView() {
        setTitle(getString(R.string.login))
        getRlBaseView().setBackgroundColor(getColor(R.color.white))

        setNoTitle()

        tv_login = findViewById<TextView>(R.id.tv_login)
        img_show = findViewById<ImageView>(R.id.img_show)
        ed_email = findViewById<EditText>(R.id.ed_email)
        ed_password = findViewById<EditText>(R.id.ed_password)
        checkbox = findViewById<CheckBox>(R.id.checkbox)
        tv_agreement_text = findViewById<TextView>(R.id.tv_agreement_text)
        // The span ranges below are found by searching this literal, so any rewording must keep
        // both bracketed titles exactly as written.
        val highText = "阅读并同意百灵《用户协议》及《隐私政策》"
        val spannableString = SpannableString(highText)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@LoginActivity, WebActivity::class.java)
                intent.putExtra("WEB_DATA_TYPE", 1)
                intent.putExtra(
                    "WEB_NAME",
                    getString(R.string.agreement_register_licence)
                )
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = getColor(R.color.color_button_bg)
                ds.isUnderlineText = false
            }
        }

        val clickableSpan2 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@LoginActivity, WebActivity::class.java)
                // Unlike the first span, which passes WEB_DATA_TYPE 1 and no address, this one
                // passes a full page address built from Url.root.
                intent.putExtra("WEB_URL", Url.root + "/h5/androidPrivacy.html")
                intent.putExtra(
                    "WEB_NAME",
                    getString(R.string.setting_agreement_privacy)
                )
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = getColor(R.color.color_button_bg)
                ds.isUnderlineText = false
            }
        }

        // 设置需要设置点击事件的文字范围
        val start: Int = highText.indexOf("《用户协议》")
        // In the literal, seven characters precede the first title, so start is 7 and end is 7 + 6
        // = 13; the second title then gives start2 14 and end2 20, which equals the text length.
        val end: Int = start + "《用户协议》".length
        val start2: Int = highText.indexOf("《隐私政策》")
        val end2: Int = start2 + "《隐私政策》".length
        // indexOf returns -1 when a title is absent, and this check then skips that span instead
        // of passing setSpan an invalid range.
        if (start >= 0 && end <= highText.length) {
            spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (start2 >= 0 && end2 <= highText.length) {
            spannableString.setSpan(clickableSpan2, start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        tv_agreement_text.setText(spannableString)

        // Without LinkMovementMethod the TextView does not forward taps to the ClickableSpans, so
        // neither onClick would fire.
        tv_agreement_text.setMovementMethod(LinkMovementMethod.getInstance())
        // 去掉点击时的高亮背景
        tv_agreement_text.setHighlightColor(Color.TRANSPARENT)

        tv_gophone = findViewById<TextView>(R.id.tv_gophone)
        // Masks out only the underline bit and keeps every other paint flag as it was.
        tv_gophone.paint.setFlags(tv_gophone.paint.flags and Paint.UNDERLINE_TEXT_FLAG.inv())
        tv_gophone.paint.isAntiAlias = true

        tv_gopassword = findViewById<TextView>(R.id.tv_gopassword)
        tv_gopassword.paint.setFlags(
            tv_gopassword.paint.flags and Paint.UNDERLINE_TEXT_FLAG.inv()
        )
        tv_gopassword.paint.isAntiAlias = true
    }

    override fun setListener() {

        findViewById<View>(R.id.actionBar_back_ll).setOnClickListener { v: View? ->
            val str = intent.getStringExtra("LOGIN")
            // Only when the screen was opened with LOGIN set to MAIN does going back clear the
            // activities above MainActivity and call refresh(3); in every case the caller receives
            // RESULT_CANCELED.
            if (!TextUtils.isEmpty(str) && "MAIN" == str) {
                FFBaseActivity.removeAboveActivity(
                    MainActivity::class.java
                )
                MainActivity.refresh(3)
            }
            setResult(RESULT_CANCELED)
            finish()
        }

        tv_login.setOnClickListener { v: View? ->
            val email = ed_email.getText().toString()
            val password = ed_password.getText().toString()
            // The checks run in order: account format, non-empty password, agreement ticked. The
            // first failure shows a toast and returns, so login is reached only when all three
            // pass.
            if(!RegexUtils.checkPhone(email)) {
                showToast(getString(R.string.account_email_hint))
                return@setOnClickListener
            }

            if (StUtils.isEmpty(password)) {
                showToast(getString(R.string.please_enter_the_password))
                return@setOnClickListener
            }
            if(!checkbox.isChecked){  //未勾选同意协议
                showToast(getString(R.string.account_agree_agreement))
                return@setOnClickListener
            }
           login(email, password)
        }

        img_show.setOnClickListener { v: View? ->
            if (oneShow) {
                oneShow = false
                img_show.setImageResource(R.mipmap.mima_false)
                ed_password.setTransformationMethod(PasswordTransformationMethod.getInstance())
            } else {
                oneShow = true
                img_show.setImageResource(R.mipmap.mima_true)
                ed_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
            }
        }

        // The register screen receives the current field text under the extra "email", which is an
        // empty string if nothing was typed.
        tv_gophone.setOnClickListener { v: View? ->
            val email = ed_email.getText().toString()
            val intent = Intent(this@LoginActivity, RegisterActivity::class.java)
            intent.putExtra("email", email)
            startActivity(intent)
        }

        // The recovery screen gets the field text the same way, with the same "email" key, so both
        // targets can prefill it.
        tv_gopassword.setOnClickListener { v: View? ->
            val email = ed_email.getText().toString()
            val intent = Intent(this@LoginActivity, CheckPhoneActivity::class.java)
            intent.putExtra("email", email)
            startActivity(intent)
        }
    }

    override fun afterCreate() {
        // 确保系统导航栏显示
        restoreSystemNavigationBar()
    }

    override fun onResume() {
        super.onResume()
        // 每次恢复时确保系统导航栏显示
        restoreSystemNavigationBar()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // 确保系统导航栏显示
            restoreSystemNavigationBar()
        }
    }

    private fun restoreSystemNavigationBar() {
        // On API 30 and above the insets controller is used; it can be null before the view is
        // attached, hence the safe call. Older versions instead set systemUiVisibility to VISIBLE,
        // which clears every hide flag at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ 使用新的API
            val windowInsetsController = window.decorView.windowInsetsController
            windowInsetsController?.let {
                it.show(android.view.WindowInsets.Type.navigationBars())
                it.show(android.view.WindowInsets.Type.statusBars())
            }
        } else {
            // Android 11 以下使用旧的API
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }


    fun login(email: String,password: String){
        // The request carries the device identifier from PhoneInfoUtils, the model string from
        // Build and the fixed login type "email_password", alongside the typed credentials.
        var loginRequest = LoginRequest()
        loginRequest.email = email
        loginRequest.password = password
        loginRequest.deviceId = PhoneInfoUtils(this).imei
        loginRequest.deviceName = android.os.Build.MODEL
        loginRequest.loginType = "email_password"
        // On success the cached LifeCache data is cleared before the new credentials are written.
        // Authorization is tokenHead and token joined with nothing in between, so a head of
        // "Bearer " and a token "abc" give "Bearer abc". The avatar is also reset to
        // default_avatar_0 with type 0 on every successful login.
        Bizz.login(JSON.toJSON(loginRequest) as JSONObject, onSuccess = {
            // 清除 LifeCache 内存缓存数据
            LifeCache.clearFetchCache()

            PreUtils.setString("token", it.data.token)
            PreUtils.setString("Authorization", it.data.tokenHead + it.data.token)
            PreUtils.setString("LOGIN_METHOD", "EMAIL")
            PreUtils.setString("EMAIL", email)
            PreUtils.setBoolean("tourist", false)
            PreUtils.setString("RefreshToken", it.data.refreshToken)
            
            // 检查是否从文件选择器登录，如果是，设置登录后显示选择框的标志
            if (PreUtils.getBoolean("login_from_file_picker", false)) {
                // 设置标志，表示登录成功后需要显示选择框
                PreUtils.setBoolean("show_add_menu_after_login", true)
                // Clearing the source flag here turns it into a one-time hand-off:
                // show_add_menu_after_login is set once per login that started from the file
                // picker.
                PreUtils.setBoolean("login_from_file_picker", false)
            }

            // 初始化用户头像信息
            PreUtils.setString("user_avatar_path", "default_avatar_0")
            PreUtils.setInt("user_avatar_type", 0)

            setResult(RESULT_OK)
            this@LoginActivity.finish()
            val loginFrom = getIntent().getStringExtra("LOGIN")
            if (!TextUtils.isEmpty(loginFrom) && "MAIN" == loginFrom) {
                // This runs after finish has been requested, and refresh(4) follows for every
                // successful login, whereas the MAIN check limits only the stack clearing.
                FFBaseActivity.removeAboveActivity(MainActivity::class.java)
            }
            MainActivity.refresh(4)
        }, onError = {
            // 登录失败时不做处理
        })
    }

}
