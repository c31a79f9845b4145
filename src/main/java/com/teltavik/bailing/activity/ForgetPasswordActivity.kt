/*
 * Resets an account password after an earlier verification step. The screen reads nextCode and
 * email from its launching intent and lets the user type the new password twice, with an eye
 * toggle on each field, then posts them to the reset endpoint. The two visibility flags are local
 * UI state only. forgetPassword runs every check before any network call, and only a reply
 * containing "200" moves on to LoginActivity.
 */
package com.teltavik.bailing.activity

import android.content.Intent
import android.os.Build
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.teltavik.bailing.R
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.framework.utils.StUtils

class ForgetPasswordActivity : BaseActivity() {
    /**
     * These are assigned in findView; a listener that reads them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ed_password_one: EditText
    private lateinit var ed_password_two: EditText
    private lateinit var img_show_one: ImageView
    private lateinit var img_show_two: ImageView
    private lateinit var tv_ok: TextView

    /**
     * True while the matching field shows plain text; starting false means the first tap reveals
     * the text.
     */
    private var oneShow = false
    private var twoShow = false

    override fun getContentViewId(): Int {
        return R.layout.activity_forgetpassword
    }

    override fun findView() {
        setNoTitle()
        setTitle(getString(R.string.account_forgot_password))
        rlBaseView.setBackgroundColor(getColor(R.color.white))
        ed_password_one = findViewById<EditText>(R.id.ed_password_one)
        ed_password_two = findViewById<EditText>(R.id.ed_password_two)
        img_show_one = findViewById<ImageView>(R.id.img_show_one)
        img_show_two = findViewById<ImageView>(R.id.img_show_two)
        tv_ok = findViewById<TextView>(R.id.tv_ok)
    }

    override fun setListener() {
        img_show_one.setOnClickListener {
            // Each tap flips the flag and swaps both the icon and the transformation method, so
            // the icon and the masking stay in step.
            if (oneShow){
                oneShow = false
                img_show_one.setImageResource(R.mipmap.mima_false)
                ed_password_one.setTransformationMethod(PasswordTransformationMethod.getInstance())
            }else{
                oneShow = true
                img_show_one.setImageResource(R.mipmap.mima_true)
                ed_password_one.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }

        }
        img_show_two.setOnClickListener {
            if (twoShow){
                twoShow = false
                img_show_two.setImageResource(R.mipmap.mima_false)
                ed_password_two.setTransformationMethod(PasswordTransformationMethod.getInstance())
            }else{
                twoShow = true
                img_show_two.setImageResource(R.mipmap.mima_true)
                ed_password_two.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        }
    }

    override fun afterCreate() {
        // Either extra may be null if the launcher did not set it; both are passed through
        // unchanged into the request body.
        var nextCode = getIntent().getStringExtra("nextCode")
        var email = getIntent().getStringExtra("email")
        tv_ok.setOnClickListener {
            forgetPassword(nextCode, email)
        }
        // This is also called from onResume and on focus gain, so the bars are shown again each
        // time the screen returns or regains focus.
        restoreSystemNavigationBar()
    }

    /**
     * 从后台返回时恢复导航栏
     */
    override fun onResume() {
        super.onResume()
        restoreSystemNavigationBar()
    }

    /**
     * 窗口获得焦点时恢复导航栏
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            restoreSystemNavigationBar()
        }
    }

    /**
     * 恢复系统导航栏和状态栏显示
     */
    private fun restoreSystemNavigationBar() {
        // On API 30+ nothing happens if windowInsetsController is null; older versions clear every
        // systemUiVisibility flag at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ (API 30+)
            window.decorView.windowInsetsController?.let { controller ->
                controller.show(android.view.WindowInsets.Type.navigationBars())
                controller.show(android.view.WindowInsets.Type.statusBars())
            }
        } else {
            // Android 10及以下版本
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = 0
        }
    }

    fun forgetPassword(nextCode: String?, email: String?) {
        var password_one: String
        var password_two: String

        password_one = ed_password_one.text.toString()
        password_two = ed_password_two.text.toString()
        // The checks stop at the first failure with a single toast, in this order: empty first
        // field, empty second field, mismatch, then StUtils.isInvalidPassword, where a false
        // result rejects the password. The second isInvalidPassword call sees the same text, since
        // the fields already matched.
        if (StUtils.isEmpty(password_one)) {
            showToast(getString(R.string.please_enter_the_password))
            return
        } else if (StUtils.isEmpty(password_two)) {
            showToast(getString(R.string.please_enter_the_password))
            return
        } else if (password_one != password_two) {
            showToast(getString(R.string.verify_password_equal))
            return
        } else if (!StUtils.isInvalidPassword(password_one)) {
            showToast(getString(R.string.verify_password_error))
            return
        } else if (!StUtils.isInvalidPassword(password_two)) {
            showToast(getString(R.string.verify_password_error))
            return
        }

        val obj = JSONObject()
        // The email extra is sent under the "mobile" key, and the body goes in as the last
        // argument of post.
        obj.put("mobile", email)
        obj.put("nextCode", nextCode)
        obj.put("password", password_one)
        post(Url.resetPassword, "", String::class.java, object : FFNetWorkCallBack<String>() {
            override fun onSuccess(response: String) {
                // Success is judged only by the raw reply text containing "200"; any other reply
                // leaves the user on this screen with no message.
                if (response.contains("200")) {
                    var intent = Intent(this@ForgetPasswordActivity, LoginActivity::class.java)
                    intent.putExtra("LOGIN", "MAIN")
                    startActivity(intent)
                    // finish() removes this screen from the back stack, so Back from the login
                    // screen does not return here.
                    finish()

                }
            }

            override fun onFail(response: String?): Boolean {
                // Returns false to the callback without showing any toast of its own.
                return false;
            }

        }, obj)
    }


}
