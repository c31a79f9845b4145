package com.teltavik.bailing

import android.content.Context
import standin.Accounts
import standin.Json
import java.net.HttpURLConnection
import java.net.URL

/**
 * Signs the app in on the stand-in server and keeps the session where Welcome and LoginActivity
 * keep it: a tourist by device id, or a member registered by e-mail (the code that the server
 * would mail is read from its store).
 */
object SignIn {
    fun tourist(context: Context): String =
        save(context, call("login", """{"loginType":"tourist_mode","deviceId":"device-${System.nanoTime()}"}"""), true)

    fun member(context: Context): String {
        val email = "reader${System.nanoTime()}@example.com"
        call("sendEmailSms", """{"mobile":"$email","reason":"Register"}""")
        val codes = Accounts::class.java.getDeclaredField("codes").apply { isAccessible = true }.get(TestServer.server.accounts) as Map<*, *>
        call("register", """{"mobile":"$email","nextCode":"${codes["Register:$email"]}","password":"secret1"}""")
        return save(context, call("login", """{"loginType":"email_password","email":"$email","password":"secret1"}"""), false)
    }

    /** Calls an API of the stand-in server as the app does and returns the data of its reply. */
    fun call(api: String, json: String, authorization: String? = null): Any? {
        val connection = URL("http://localhost:${TestServer.server.port()}/api/$api").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        authorization?.let { connection.setRequestProperty("Authorization", it) }
        connection.outputStream.use { it.write(json.toByteArray()) }
        val reply = Json.parse(connection.inputStream.readBytes().toString(Charsets.UTF_8)) as Map<*, *>
        check(reply["code"].toString() == "200") { "$api: $reply" }
        return reply["data"]
    }

    private fun save(context: Context, data: Any?, tourist: Boolean): String {
        data as Map<*, *>
        val authorization = "${data["tokenHead"]}${data["token"]}"
        context.getSharedPreferences("bailing_pre", Context.MODE_PRIVATE).edit()
            .putBoolean("tourist", tourist).putString("token", data["token"].toString())
            .putString("Authorization", authorization).putString("RefreshToken", data["refreshToken"].toString())
            .putLong("ExpireIn", System.currentTimeMillis() + 7_200_000).commit()
        return authorization
    }
}
