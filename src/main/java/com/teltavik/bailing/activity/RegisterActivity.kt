/*
 * Drives a registration screen that takes an address and a verification code, asks the server to
 * send the code, verifies it and then opens PasswordActivity with both values. findView binds the
 * views and builds two tappable agreement links. setListener checks the input before either
 * network call. afterCreate pre-fills the address from the launching intent. The lateinit views
 * must be bound by findView before the listeners or the timer use them, and one 60-second
 * CountDownTimer keeps the send button disabled between a successful send and onFinish.
 */
package com.teltavik.bailing.activity

import android.content.Intent
import android.os.Build
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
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
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RegisterActivity : BaseActivity() {
    private lateinit var tv_next: TextView
    private lateinit var ed_email: EditText
    private lateinit var ed_code: EditText
    private lateinit var tv_code: TextView
    private lateinit var checkbox: CheckBox
    private lateinit var tv_agreement_text: TextView

    /**
     * Counts down 60 seconds in one-second ticks, so with 59000 ms left the button reads "59"
     * followed by the seconds string. onFinish re-enables the button that sendSms disabled and
     * restores its label.
     */
    var timer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            val valueof = (millisUntilFinished / 1000).toString() + getString(R.string.seconds)
            tv_code.text = valueof
        }

        override fun onFinish() {
            tv_code.isEnabled = true
            tv_code.text = getString(R.string.account_send_verify_code)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_register
    }

    override fun findView() {
        setNoTitle()
        setTitle(getString(R.string.register_account))
        rlBaseView.setBackgroundColor(getColor(R.color.white))
        tv_next = findViewById(R.id.tv_next)
        ed_email = findViewById(R.id.ed_email)
        ed_code = findViewById(R.id.ed_code)
        tv_code = findViewById(R.id.tv_code)
        checkbox = findViewById(R.id.checkbox)
        tv_agreement_text = findViewById(R.id.tv_agreement_text)

        // 创建一个 SpannableString
        val spannableString = SpannableString("阅读并同意百灵《用户协议》及《隐私政策》")

        // 设置《用户协议》的跳转
        val clickableSpan1 = object : ClickableSpan() {
            // This link opens WebActivity by passing type 1, while the privacy link passes a full
            // address built from Url.root.
            override fun onClick(widget: View) {
                val intent = Intent(this@RegisterActivity, WebActivity::class.java)
                intent.putExtra("WEB_DATA_TYPE", 1)
                intent.putExtra("WEB_NAME", getString(R.string.agreement_register_licence))
                this@RegisterActivity.startActivity(intent)
            }

            // super runs first, so the span's default link colour and underline are then replaced
            // with the button colour and no underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = getColor(R.color.color_button_bg)
                ds.isUnderlineText = false
            }
        }

        // 设置《隐私政策》的跳转
        val clickableSpan2 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val url = Url.root + "/h5/androidPrivacy.html"  // 隐私政策 URL
                val intent = Intent(this@RegisterActivity, WebActivity::class.java)
                intent.putExtra("WEB_URL", url)
                intent.putExtra("WEB_NAME", getString(R.string.setting_agreement_privacy))
                this@RegisterActivity.startActivity(intent)
            }
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = getColor(R.color.color_button_bg)
                ds.isUnderlineText = false
            }
        }

        // 设置要跳转的文字区域
        spannableString.setSpan(
            clickableSpan1,
            7,
            13,  // 《用户协议》的范围
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Offsets count characters of the hard-coded sentence, and the end index is exclusive. The
        // first 《 sits at index 7 and its 》 at 12, so 7..13 covers the first title and 14..20 the
        // second. Changing the sentence means recomputing both ranges.
        spannableString.setSpan(
            clickableSpan2,
            14,
            20,  // 《隐私政策》的范围
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 设置到 TextView
        tv_agreement_text.text = spannableString
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        tv_agreement_text.movementMethod = LinkMovementMethod.getInstance()
        // A fully transparent highlight, so a tapped link shows no selection background.
        tv_agreement_text.highlightColor = 0x00000000
    }

    override fun setListener() {
        // Checks run in order and stop at the first failure with a toast: address format, then a
        // non-empty code, then the agreement checkbox. verifyCode is called only when all three
        // pass.
        tv_next.setOnClickListener(View.OnClickListener {
            val email = ed_email.text.toString()
            val code = ed_code.text.toString()
            if (!RegexUtils.checkPhone(email)) {
                showToast(getString(R.string.account_email_hint))
                return@OnClickListener
            }
            if (StUtils.isEmpty(code)) {
                showToast(getString(R.string.account_enter_verify_code))
                return@OnClickListener
            }
            if (!checkbox.isChecked) {
                showToast(getString(R.string.account_agree_agreement))
                return@OnClickListener
            }
            verifyCode(email, code)
        })
        // Only the address is checked here, because the code field and checkbox are not needed to
        // request a code.
        tv_code.setOnClickListener(View.OnClickListener {
            val email = ed_email.text.toString()
            if (!RegexUtils.checkPhone(email)) {
                showToast(getString(R.string.account_email_hint))
                return@OnClickListener
            }
            sendSms(email)
        })
    }

    override fun afterCreate() {
        val email = intent.getStringExtra("email")!!
        // The field is filled only when the caller passed a non-empty value.
        if (email.isNotEmpty()) {
            ed_email.setText(email)
        }

        restoreSystemNavigationBar()
    }

    /*验证码*/
    private fun sendSms(phone: String) {
        // The body carries the address under "mobile" with reason "Register". verifyCode sends the
        // same two keys plus the code.
        val `object` = JSONObject()
        `object`.put("mobile", phone)
        `object`.put("reason", "Register")
        post(Url.sendEmailSms, null, StringResponse::class.java, object :
            FFNetWorkCallBack<StringResponse>() {
            override fun onSuccess(baseResponse: StringResponse) {
                // Only code 200 disables the button and starts the timer. Any other code shows the
                // server's message and leaves the button usable for a retry.
                when (baseResponse.code) {
                    200 -> {
                        tv_code.setEnabled(false)
                        timer.start()
                    }
                    else -> showToast(baseResponse.message)
                }
            }

            // A failed request shows only a network-check toast, and the timer is not started.
            override fun onFail(baseResponse: StringResponse?): Boolean {
                showToast(getString(R.string.system_check_network))
                return false
            }
        }, `object`)
    }

    private fun verifyCode(mobile: String, code: String) {
        val `object` = JSONObject()
        `object`.put("mobile", mobile)
        `object`.put("code", code)
        `object`.put("reason", "Register")
        post(
            Url.verifyEmailCode, "", ReportResponse::class.java, object :
                FFNetWorkCallBack<ReportResponse>() {
                override fun onSuccess(baseResponse: ReportResponse) {
                    // On 200 the verified code and address are passed on to PasswordActivity as
                    // "nextCode" and "mobile". 328 shows the account-exists message, and every
                    // other code shows the server's message.
                    when (baseResponse.code) {
                        200 -> {
                            var intent =
                                Intent(this@RegisterActivity, PasswordActivity::class.java)
                            intent.putExtra("nextCode", code)
                            intent.putExtra("mobile", mobile)
                            this@RegisterActivity.startActivity(intent)
                        }

                        328 -> showToast(getString(R.string.account_account_exists))
                        else -> showToast(baseResponse.message)
                    }
                }

                // Unlike sendSms, a failure here shows no toast.
                override fun onFail(baseResponse: ReportResponse?): Boolean {
                    return false
                }
            }, `object`
        )
    }

    override fun onResume() {
        super.onResume()
        // Bars are shown again each time the screen resumes, as well as on creation.
        restoreSystemNavigationBar()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus can return without a resume, so the bars are reapplied here too.
        if (hasFocus) {
            restoreSystemNavigationBar()
        }
    }

    private fun restoreSystemNavigationBar() {
        // On API 30 and above the insets controller shows both the navigation and status bars; if
        // the controller is null nothing happens. Older versions set systemUiVisibility to 0,
        // which clears every visibility flag at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val controller = window.decorView.windowInsetsController
            controller?.apply {
                show(android.view.WindowInsets.Type.navigationBars())
                show(android.view.WindowInsets.Type.statusBars())
            }
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = 0
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onTick and onFinish from writing to tv_code after the activity is
        // destroyed.
        timer.cancel()
    }

    // 根据 yyyyMMdd 格式的生日计算年龄
    private fun currentAge(birthday: Long): Double {
        val df = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        val mD = df.format(Date())
        val dCu = mD.toDouble()
        return (dCu - birthday) / 10000
    }
}
