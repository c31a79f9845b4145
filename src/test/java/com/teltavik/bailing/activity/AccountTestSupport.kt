package com.teltavik.bailing.activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.TestServer
import com.teltavik.bailing.framework.utils.PreUtils
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URI

/** Accounts on the stand-in for the account tests, made and signed in through the app's own calls. */
object AccountTestSupport {
    private var next = 0

    /** A new account name of the form the screens accept (checkPhone: 11 digits from 1). */
    fun newAccount() = "139" + (System.nanoTime() % 100_000_000 + next++).toString().padStart(8, '0')

    /** The code the stand-in "mailed" to account for reason (Register or ResetPassword), read from its outbox. */
    fun mailedCode(account: String, reason: String): String? =
        URI("http://localhost:${TestServer.server.port()}/mail?to=$account").toURL().readText()
            .lines().firstOrNull { it.startsWith("$reason ") }?.substringAfter(' ')

    /** A member registered with the stand-in as RegisterActivity and PasswordActivity do it. */
    fun member(account: String = newAccount(), password: String = "secret12"): String {
        call("sendEmailSms", "mobile" to account, "reason" to "Register")
        call("register", "mobile" to account, "nextCode" to mailedCode(account, "Register"), "password" to password)
        return account
    }

    /** Signs in with account and password and keeps the session as LoginActivity does. */
    fun signIn(account: String, password: String = "secret12") {
        var done = false
        Bizz.login(JSONObject().apply {
            put("loginType", "email_password"); put("email", account); put("password", password)
        }, {
            LifeCache.clearFetchCache()
            PreUtils.setString("token", it.data.token)
            PreUtils.setString("Authorization", it.data.tokenHead + it.data.token)
            PreUtils.setBoolean("tourist", false)
            PreUtils.setString("RefreshToken", it.data.refreshToken)
            done = true
        })
        TestServer.waitFor { done }
    }

    /** Sends one API call to the stand-in, with the signed-in session, and returns the reply. */
    fun call(name: String, vararg params: Pair<String, Any?>): JSONObject {
        val http = URI("http://localhost:${TestServer.server.port()}/api/$name").toURL().openConnection() as HttpURLConnection
        http.requestMethod = "POST"
        http.doOutput = true
        http.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        http.setRequestProperty("Authorization", PreUtils.getString("Authorization", ""))
        http.outputStream.use { it.write(JSONObject(params.toMap()).toJSONString().toByteArray()) }
        return JSON.parseObject(http.inputStream.readBytes().toString(Charsets.UTF_8))
    }

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
}
