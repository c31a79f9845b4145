/*
 * Shows the app version on the about screen and, in debug builds, a button that switches between
 * the test and production server. afterCreate uses the lateinit views, so it depends on findView
 * having run first; otherwise Kotlin throws UninitializedPropertyAccessException.
 */
package com.teltavik.bailing.activity

import android.content.pm.PackageManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.teltavik.bailing.R
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.framework.base.FFBaseActivity
import com.teltavik.bailing.framework.config.FFConfig
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.readActivity.utils.Constant
import com.teltavik.bailing.readActivity.utils.FileUtils

class AboutActivity : BaseActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_about
    }

    override fun findView() {
        setTitle(resources.getString(R.string.about_app))
        tv_version = findViewById(R.id.tv_version)
        btn_server = findViewById(R.id.btn_switch_server)
    }

    override fun afterCreate() {
        tv_version.setText(getVerName())

        if (FFConfig.DEBUG) {
            btn_server.visibility = View.VISIBLE

            if (Url.isDebug) {
                btn_server.text = "切换到正式服"
            } else {
                btn_server.text = "切换到测试服"
            }

            // Clearing preferences must come before storing server_debug, or the new flag would be
            // wiped. The stored value is the inverse of the current Url.isDebug, and the book
            // cache and all open activities are discarded along with it.
            btn_server.setOnClickListener {
                FileUtils.deleteFile(Constant.BOOK_CACHE_PATH)
                PreUtils.clearAll()
                PreUtils.setBoolean("server_debug", !Url.isDebug)
                FFBaseActivity.removeAllActivity()
            }
        }
    }

    override fun setListener() {

    }

    /**
     * Falls back to "1.0.0" when the package lookup fails and prefixes "V", so a versionName of
     * 2.3 becomes "V2.3".
     */
    private fun getVerName(): String {
        var verName: String
        try {
            verName = this.packageManager.getPackageInfo(this.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            verName = "1.0.0"
        }
        return "V$verName"
    }

    private lateinit var tv_version: TextView
    private lateinit var btn_server: Button
}
