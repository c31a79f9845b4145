/*
 * Checks a contact entered for a forgotten password before moving on to ForgetPasswordActivity.
 * The field can be prefilled from the "email" intent extra. The send button posts a verification
 * request and, on code 200, disables itself while a 60-second CountDownTimer counts down on its
 * label. The next button validates both fields and posts the code for checking, then opens the
 * password reset screen on success. restoreSystemNavigationBar runs after creation, on resume and
 * on regaining focus, so the navigation and status bars stay visible.
 */
package com.teltavik.bailing.activity

import android.content.Intent
import android.os.Build
import android.os.CountDownTimer
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.teltavik.bailing.R
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.framework.utils.StUtils
import com.teltavik.bailing.model.ReportResponse
import com.teltavik.bailing.model.fy.response.StringResponse
import com.teltavik.bailing.util.RegexUtils

class CheckPhoneActivity : BaseActivity() {
    private lateinit var tv_next: TextView
    private lateinit var ed_email: EditText
    private lateinit var ed_code: EditText
    private lateinit var tv_code: TextView

    override fun getContentViewId(): Int {
        return R.layout.activity_checkphone
    }

    override fun findView() {
        setNoTitle()
        setTitle(getString(R.string.account_forgot_password))
        rlBaseView.setBackgroundColor(getColor(R.color.white))
        tv_next = findViewById(R.id.tv_next)
        ed_email = findViewById(R.id.ed_email)
        ed_code = findViewById(R.id.ed_code)
        tv_code = findViewById(R.id.tv_code)
    }

    override fun setListener() {
        // The text must pass RegexUtils.checkPhone before any request is sent; a failing value
        // only shows a toast.
        tv_code.setOnClickListener {
            val email = ed_email.text.toString()
            if (!RegexUtils.checkPhone(email)) {
                showToast(getString(R.string.please_enter_email))
                return@setOnClickListener
            }
            sendSms(email)
        }
        // Both fields are validated in order, the input first and then a non-empty code, before
        // the code is sent for checking.
        tv_next.setOnClickListener {
            val email = ed_email.text.toString()
            val code = ed_code.text.toString()
            if (!RegexUtils.checkPhone(email)) {
                showToast(getString(R.string.please_enter_email))
                return@setOnClickListener
            }
            if (StUtils.isEmpty(code)) {
                showToast(getString(R.string.account_enter_verify_code))
                return@setOnClickListener
            }
            verifyCode(email, code)
        }
    }

    override fun afterCreate() {
        val email = intent.getStringExtra("email")
        // Only a non-empty extra is copied into the field, so a missing or empty one leaves the
        // input as laid out.
        if (email != null && !"".equals(email)) {
            ed_email.setText(email)
        }
        restoreSystemNavigationBar()
    }

    override fun onResume() {
        super.onResume()
        // 页面回到前台时再次恢复导航栏状态
        restoreSystemNavigationBar()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // 焦点返回时同样确保导航栏可见
            restoreSystemNavigationBar()
        }
    }

    private fun restoreSystemNavigationBar() {
        // 统一处理不同系统版本下恢复导航栏/状态栏的逻辑
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // windowInsetsController can be null, for example before the view is attached, so both
            // calls use safe calls.
            val controller = window.decorView.windowInsetsController
            controller?.show(WindowInsets.Type.navigationBars())
            controller?.show(WindowInsets.Type.statusBars())
        } else {
            // 使用旧方式确保系统 UI 不隐藏
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_VISIBLE)
        }
    }

    /**
     * The phone argument is sent as the mobile field with reason ResetPassword, the same reason
     * that verifyCode sends.
     */
    fun sendSms(phone: String?) {
        val params = JSONObject()
        params["mobile"] = phone
        params["reason"] = "ResetPassword"
        post(
            Url.sendEmailSms,
            null,
            StringResponse::class.java,
            object : FFNetWorkCallBack<StringResponse>() {
                override fun onSuccess(response: StringResponse) {
                    val code = response.code
                    // A missing or non-200 code shows the server message and leaves the button
                    // enabled for another try.
                    if (code == null || code != 200) {
                        showToast(response.message)
                    } else {
                        // The button stays disabled until the timer's onFinish enables it again,
                        // so it can start at most one request per 60 seconds.
                        tv_code.isEnabled = false
                        timer.start()
                    }
                }

                override fun onFail(response: StringResponse?): Boolean {
                    return false
                }
            },
            params
        )
    }

    fun verifyCode(email: String?, code: String?) {
        val params = JSONObject()
        params["mobile"] = email
        params["code"] = code
        params["reason"] = "ResetPassword"
        post(
            Url.verifyEmailCode,
            "",
            ReportResponse::class.java,
            object : FFNetWorkCallBack<ReportResponse>() {
                override fun onSuccess(response: ReportResponse) {
                    // Code 333 gets its own message; every other code that is not 200 shows the
                    // server's message.
                    when (response.code) {
                        200 -> {
                            val intent =
                                Intent(this@CheckPhoneActivity, ForgetPasswordActivity::class.java)
                            // The verified code and the input go on to ForgetPasswordActivity as
                            // nextCode and email.
                            intent.putExtra("nextCode", code)
                            intent.putExtra("email", email)
                            startActivity(intent)
                        }

                        333 -> showToast(getString(R.string.account_email_not_exists))
                        else -> showToast(response.message)
                    }
                }

                override fun onFail(response: ReportResponse?): Boolean {
                    return false
                }
            },
            params
        )
    }

    /**
     * Counts down 60000 ms in 1000 ms ticks, and each tick shows the whole seconds left. For
     * example, 45000 ms left shows 45 followed by the seconds string.
     */
    var timer: CountDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onTick(l: Long) {
            tv_code.text = (l / 1000).toString() + getString(R.string.seconds)
        }

        override fun onFinish() {
            tv_code.isEnabled = true
            tv_code.text = getString(R.string.account_send_verify_code)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the timer from writing to tv_code after the activity is destroyed.
        timer.cancel()
    }
}
