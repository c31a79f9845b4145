/*
 * Decides login state from the stored "token" and "tourist" preferences, and opens LoginActivity
 * when no token is stored. isLogin looks only at whether the token is empty; the tourist flag
 * changes nothing but the log message. isTourist and setTourist read and write that same "tourist"
 * key.
 */
package com.teltavik.bailing.my

import android.content.Context
import android.content.Intent
import android.util.Log

import com.teltavik.bailing.activity.LoginActivity
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.framework.utils.StUtils

object LoginUtils {

    // 登录方式枚举
    enum class LoginType {
        TOURIST_MODE,//游客登录
        EMAIL,//邮箱登录
        FACEBOOK//FACEBOOK登录
    }

    fun isLogin(context: Context?): Boolean {
        val token = PreUtils.getString("token", "")
        val tourist = PreUtils.getBoolean("tourist", false)
        
        Log.d("LoginUtils", "isLogin检查 - token: ${if (token!!.length > 0) "有token" else "无token"}, tourist: $tourist")
        
        // 只要没有token就跳转到登录页面
        if (StUtils.isEmpty(token)) {
            Log.d("LoginUtils", "无token，跳转登录页面")
            when (context) {
                is FFApplication -> {
                    val intent = Intent(context, LoginActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
                else -> {
                    // Any other non-null context, such as an Activity, starts the page normally. A
                    // null context opens nothing, but isLogin still returns false.
                    context?.startActivity(Intent(context, LoginActivity::class.java))
                }
            }
            return false
        }
        
        // 有token就可以正常使用，不管是游客模式还是正式登录
        if (tourist) {
            Log.d("LoginUtils", "游客模式，但有有效token，允许正常使用")
        } else {
            Log.d("LoginUtils", "正式登录模式，token有效")
        }
        
        return true
    }

    /**
     * Reads with a default of true when the key is unset, whereas isLogin reads the same key with
     * a default of false.
     */
    fun isTourist() = PreUtils.getBoolean("tourist", true)

    fun setTourist(isTourist: Boolean) { PreUtils.setBoolean("tourist", isTourist) }
}
