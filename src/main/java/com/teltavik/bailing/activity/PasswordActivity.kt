/*
 * Registers an account from a twice-typed password, then logs in with the same credentials. Each
 * password field can switch between masked and plain text. afterCreate reads the phone number and
 * code from the launching intent and wires the confirm button. findView must run before the
 * listeners and register because they use its lateinit views. A successful two-argument login
 * stores the tokens and email in preferences, loads the user profile, closes the activities above
 * MainActivity and asks it to refresh with 3. The system bars are shown again on creation, on
 * resume and when focus returns.
 */
package com.teltavik.bailing.activity

import android.os.Build
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.R
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.framework.base.FFBaseActivity
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.framework.utils.StUtils
import com.teltavik.bailing.model.LoginRequest
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.util.PhoneInfoUtils

class PasswordActivity : BaseActivity() {
    private lateinit var ed_password_one: EditText
    private lateinit var ed_password_two: EditText

    private lateinit var img_show_one: ImageView
    private lateinit var img_show_two: ImageView

    /**
     * These flags record whether each field shows plain text. They start false, so the first tap
     * on an eye icon reveals that field.
     */
    private var oneShow = false
    private var twoShow = false

    private lateinit var tv_ok: TextView

    override fun getContentViewId(): Int {
        return R.layout.activity_password
    }

    override fun findView() {
        setNoTitle()
        setTitle(getString(R.string.account_register))
        rlBaseView!!.setBackgroundColor(getColor(R.color.white))

        ed_password_one = findViewById(R.id.ed_password_one)
        ed_password_two = findViewById(R.id.ed_password_two)

        img_show_one = findViewById(R.id.img_show_one)
        img_show_two = findViewById(R.id.img_show_two)

        tv_ok = findViewById(R.id.tv_ok)
    }

    override fun setListener() {
        // Each tap flips the flag and changes the icon and the transformation method together,
        // which keeps the icon and the masking in step for that field.
        img_show_one.setOnClickListener { view ->
            if (oneShow) {
                oneShow = false
                img_show_one.setImageResource(R.mipmap.mima_false)
                ed_password_one.transformationMethod = PasswordTransformationMethod.getInstance()
            } else {
                oneShow = true
                img_show_one.setImageResource(R.mipmap.mima_true)
                ed_password_one.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
        }

        img_show_two.setOnClickListener { view ->
            if (twoShow) {
                twoShow = false
                img_show_two.setImageResource(R.mipmap.mima_false)
                ed_password_two.transformationMethod = PasswordTransformationMethod.getInstance()
            } else {
                twoShow = true
                img_show_two.setImageResource(R.mipmap.mima_true)
                ed_password_two.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
        }
    }

    override fun afterCreate() {
        // Both extras are read once here. If either is missing it stays null and goes into the
        // request body as null.
        val code = intent.getStringExtra("nextCode")
        val address = intent.getStringExtra("mobile")
        // The device ID is read when the button is clicked, not when the screen is created.
        tv_ok.setOnClickListener { v -> register(code,address,PhoneInfoUtils(this).IMEI) }
        // 恢复系统导航栏
        restoreSystemNavigationBar()
    }

    override fun onResume() {
        super.onResume()
        restoreSystemNavigationBar()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            restoreSystemNavigationBar()
        }
    }

    /**
     * On API 30 and later the insets controller shows both bar types. Older versions set
     * systemUiVisibility to 0, which clears every visibility flag, including any hide or
     * fullscreen flags.
     */
    private fun restoreSystemNavigationBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The controller can be null, for example before the view is attached. The safe call
            // then skips showing the bars.
            val windowInsetsController = window.decorView.windowInsetsController
            windowInsetsController?.apply {
                show(WindowInsets.Type.navigationBars())
                show(WindowInsets.Type.statusBars())
            }
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = 0
        }
    }

    fun register(nextCode: String?, mobile: String?,daviceId:String?) {
        val password1 = ed_password_one.text.toString()
        val password2 = ed_password_two.text.toString()
        // The checks run in order and stop at the first failure with a toast: first field empty,
        // second field empty, fields differ, then the isInvalidPassword test. Because the fields
        // are equal by the last check, the second isInvalidPassword call tests the same text
        // again.
        if (StUtils.isEmpty(password1)) showToast(getString(R.string.please_enter_the_password))
        else if (StUtils.isEmpty(password2)) showToast(getString(R.string.please_enter_the_password))
        else if (password1 != password2) showToast(getString(R.string.verify_password_equal))
        else if (!StUtils.isInvalidPassword(password1)) showToast(getString(R.string.verify_password_error))
        else if (!StUtils.isInvalidPassword(password2)) showToast(getString(R.string.verify_password_error))
        else {
            val request = JSONObject()
            request["mobile"] = mobile
            request["nextCode"] = nextCode
            // password1 is sent because at this point it equals password2.
            request["password"] = password1
            request["deviceId"] = daviceId
            post(Url.register, null, String::class.java, object :
                FFNetWorkCallBack<String>() {

                override fun onSuccess(message: String) {
                    // Success means the raw response text contains "200" anywhere. Any other body
                    // is parsed as BaseResponse, and its message is shown only if it is non-empty.
                    if (message.contains("200")){
                        // The registered mobile number is passed to login as the email argument.
                        login(mobile,password1)
                    }else {
                        val response: BaseResponse<*>? =
                            JSON.parseObject(message, BaseResponse::class.java)
                        if (response != null) {
                            if (!TextUtils.isEmpty(response.message)) showToast(response.message)
                        }
                    }
                }

                override fun onFail(message: String?): Boolean {
                    return false
                }
            }, request)
        }
    }

    /**
     * This variant takes the device ID from the caller. It stores the same preferences except
     * LOGIN_METHOD and goes straight to MainActivity without loading the profile.
     */
    fun login(email: String?, password: String?,daviceId:String?) {
        val info = LoginRequest()
        info.email = email
        info.password = password
        info.deviceId = daviceId
        info.deviceName = Build.MODEL
        info.loginType = "email_password"
        // fastjson turns the bean into a JSONObject, so the cast holds for a plain object like
        // LoginRequest.
        val request = JSON.toJSON(info) as JSONObject
        Bizz.login(request, {
            PreUtils.setString("token", it.data.token)
            // Authorization is tokenHead joined to token with nothing between. For example, head
            // "X " and token "abc" give "X abc".
            PreUtils.setString("Authorization", it.data.tokenHead + it.data.token)
            PreUtils.setString("EMAIL", email)
            PreUtils.setBoolean("tourist", false)
            PreUtils.setString("RefreshToken", it.data.refreshToken)
            FFBaseActivity.removeAboveActivity(MainActivity::class.java)
            MainActivity.refresh(3)
        }, {})
    }

    fun login(email: String?, password: String?) {
        val info = LoginRequest()
        info.email = email
        info.password = password
        info.deviceId = PhoneInfoUtils(this).IMEI
        info.deviceName = Build.MODEL
        info.loginType = "email_password"
        val request = JSON.toJSON(info) as JSONObject
        Bizz.login(request, {
            PreUtils.setString("token", it.data.token)
            PreUtils.setString("Authorization", it.data.tokenHead + it.data.token)
            PreUtils.setString("LOGIN_METHOD", "EMAIL")
            PreUtils.setString("EMAIL", email)
            PreUtils.setBoolean("tourist", false)
            PreUtils.setString("RefreshToken", it.data.refreshToken)
            // Navigation waits for the getUserProfile callback. The failure lambda of login is
            // empty, so a failed login leaves this activity open with no further action here.
            Bizz.getUserProfile({
                FFBaseActivity.removeAboveActivity(MainActivity::class.java)
                MainActivity.refresh(3)
            }, 0)
        }, {})
    }

}
