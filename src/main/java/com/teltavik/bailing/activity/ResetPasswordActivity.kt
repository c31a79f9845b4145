/*
 * Lets a signed-in user change their password, then switches the app to a fresh tourist session.
 * setListener wires three eye icons that show or mask their matching fields. afterCreate binds the
 * confirm button to updatePassword, which checks the input in a fixed order and stops at the first
 * failure with a toast. Only after the server accepts the change does touristLogin request a
 * tourist-mode login with device details, replace all stored preferences with the new tokens,
 * clear the book cache and open LoginActivity.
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
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.R
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.framework.base.FFBaseActivity
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.framework.utils.StUtils
import com.teltavik.bailing.readActivity.utils.Constant
import com.teltavik.bailing.readActivity.utils.FileUtils
import com.teltavik.bailing.util.PhoneInfoUtils
import java.util.Locale

class ResetPasswordActivity : BaseActivity() {
    /**
     * Each flag records whether its matching field shows plain text; all start false, so every
     * field begins masked and the first tap reveals it.
     */
    private var oneShow = false
    private var twoShow = false
    private var threeShow = false
    private lateinit var ed_password_one: EditText
    private lateinit var ed_password_two: EditText
    private lateinit var ed_password_three: EditText
    private lateinit var img_show_one: ImageView
    private lateinit var img_show_two: ImageView
    private lateinit var img_show_three: ImageView
    private lateinit var tv_ok: TextView

    override fun getContentViewId() = R.layout.activity_resetpassword

    /**
     * The listeners read these lateinit views, so they must be assigned here before any click
     * handler runs, or access throws UninitializedPropertyAccessException.
     */
    override fun findView() {
        setNoTitle()
        setTitle(getString(R.string.account_change_password))
        rlBaseView.setBackgroundColor(getColor(R.color.white))
        ed_password_one = findViewById(R.id.ed_password_one)
        ed_password_two = findViewById(R.id.ed_password_two)
        ed_password_three = findViewById(R.id.ed_password_three)
        img_show_one = findViewById(R.id.img_show_one)
        img_show_two = findViewById(R.id.img_show_two)
        img_show_three = findViewById(R.id.img_show_three)
        tv_ok = findViewById(R.id.tv_ok)
    }

    override fun setListener() {
        // A tap flips the flag, swaps the icon between mima_true and mima_false, and switches the
        // field between PasswordTransformationMethod (masked) and HideReturnsTransformationMethod
        // (plain text); the next two handlers repeat this for their own field and flag.
        img_show_one.setOnClickListener {
            if (oneShow) {
                oneShow = false
                img_show_one.setImageResource(R.mipmap.mima_false)
                ed_password_one.setTransformationMethod(PasswordTransformationMethod.getInstance())
            } else {
                oneShow = true
                img_show_one.setImageResource(R.mipmap.mima_true)
                ed_password_one.setTransformationMethod(
                    HideReturnsTransformationMethod.getInstance()
                )
            }
        }
        img_show_two.setOnClickListener {
            if (twoShow) {
                twoShow = false
                img_show_two.setImageResource(R.mipmap.mima_false)
                ed_password_two.setTransformationMethod(PasswordTransformationMethod.getInstance())
            } else {
                twoShow = true
                img_show_two.setImageResource(R.mipmap.mima_true)
                ed_password_two.setTransformationMethod(
                    HideReturnsTransformationMethod.getInstance()
                )
            }
        }
        img_show_three.setOnClickListener {
            if (threeShow) {
                threeShow = false
                img_show_three.setImageResource(R.mipmap.mima_false)
                ed_password_three.setTransformationMethod(PasswordTransformationMethod.getInstance())
            } else {
                threeShow = true
                img_show_three.setImageResource(R.mipmap.mima_true)
                ed_password_three.setTransformationMethod(
                    HideReturnsTransformationMethod.getInstance()
                )
            }
        }
    }

    override fun afterCreate() {
        tv_ok.setOnClickListener { updatePassword() }
    }

    private fun updatePassword() {
        val oldPassword = ed_password_one.text.toString()
        val newPassword = ed_password_two.text.toString()
        val verifyPassword = ed_password_three.text.toString()
        // Checks run as emptiness, then match, then differs from old, then format, so new "abc"
        // with confirm "abd" gets verify_password_equal before any format rule is tried.
        if (StUtils.isEmpty(oldPassword)) {
            showToast(getString(R.string.please_enter_the_password))
            return
        }
        if (StUtils.isEmpty(newPassword)) {
            showToast(getString(R.string.please_enter_the_password))
            return
        }
        if (StUtils.isEmpty(verifyPassword)) {
            showToast(getString(R.string.please_enter_the_password))
            return
        }
        if (newPassword != verifyPassword) {
            showToast(getString(R.string.verify_password_equal))
            return
        }
        if (oldPassword == newPassword) {
            showToast(getString(R.string.account_new_password_equal_old_password))
            return
        }
        // Here a false result from StUtils.isInvalidPassword is what rejects the new password.
        if (!StUtils.isInvalidPassword(newPassword)) {
            showToast(getString(R.string.verify_password_error))
            return
        }
        if (!StUtils.isInvalidPassword(verifyPassword)) {
            showToast(getString(R.string.verify_password_error))
            return
        }
        // The lambda is Bizz's success callback, so the session switch happens only once the
        // server has accepted the change.
        Bizz.updatePassword(oldPassword, newPassword) {
            touristLogin()
        }
    }

    private fun touristLogin() {
        val requestBody = JSONObject()
        requestBody["loginType"] = "TOURIST_MODE".lowercase(Locale.ROOT)
        requestBody["deviceId"] = PhoneInfoUtils(this).imei
        requestBody["deviceName"] = Build.MODEL
        // The failure callback is empty, so on a failed login no toast is shown and the user stays
        // on this screen with the password already changed.
        Bizz.login(requestBody, {
            FileUtils.deleteFile(Constant.BOOK_CACHE_PATH)
            // Clearing must come before the writes below; reversing the order would erase the new
            // token along with the old user's data.
            PreUtils.clearAll()
            PreUtils.setBoolean("tourist", true)
            PreUtils.setBoolean("APP_FIRST_START", false)
            PreUtils.setString("token", it.data.token)
            PreUtils.setString(
                "Authorization",
                it.data.tokenHead + it.data.token
            )
            PreUtils.setString("RefreshToken", it.data.refreshToken)
            MainActivity.refresh(4)
            FFBaseActivity.removeAboveActivity(MainActivity::class.java)
            val intent = Intent(this, LoginActivity::class.java)
            intent.putExtra("LOGIN", "MAIN")
            startActivity(intent)
            // finish closes this screen so that pressing back from LoginActivity does not return
            // to the password form.
            finish()
        }, {
        })
    }
}
