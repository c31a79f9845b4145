/*
 * Shows a two-option language picker and marks the option that matches the stored choice, which is
 * read under the key CHANGE_LANGUAGE and falls back to the device language. Picking an option
 * applies the new locale, shows progress and, one second later, relaunches the app at Welcome in a
 * new task before ending this process.
 */
package com.teltavik.bailing.my.activity

import android.content.Context
import android.content.Intent
import android.os.Process
import android.view.LayoutInflater
import android.view.View
import com.teltavik.bailing.R
import com.teltavik.bailing.activity.Welcome
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.databinding.ActivityLanguageBinding
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.util.LocaleUtils
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlin.system.exitProcess

//语言设置
class LanguageActivity : BaseActivity() {
    private val mBinding: ActivityLanguageBinding by lazy {
        ActivityLanguageBinding.inflate(
            LayoutInflater.from(this),
            null,
            false
        )
    }

    override fun getContentViewId(): Int {
        return 0
    }

    override fun getContentViewView(): View {
        return mBinding.root
    }

    override fun findView() {
        selectLanguage()
    }

    override fun setListener() {
        // Any checked id still shows progress and schedules the restart, even one not matched
        // below. selectLanguage checks a button, so it must run before this listener is attached,
        // or opening the screen would restart the app.
        mBinding.rgLanguage.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbEN -> LocaleUtils.updateLanguage(this, Locale.ENGLISH)
                R.id.rbTW -> LocaleUtils.updateLanguage(this, Locale.CHINESE)
            }
            showProgress(null)
            // Restart the app shortly after the language change
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    restartApp(this@LanguageActivity, Welcome::class.java)
                }
            }, 1000)
        }
    }

    override fun afterCreate() {
        title = getString(R.string.setting)
    }

    private fun selectLanguage() {
        // rbTW is checked only when the stored or default value equals Chinese's language code;
        // anything else checks rbEN.
        if (PreUtils.getString("CHANGE_LANGUAGE", Locale.getDefault().language) == Locale.CHINESE.language) {
            mBinding.rbTW.isChecked = true
        } else {
            mBinding.rbEN.isChecked = true
        }
    }

    internal fun restartApp(context: Context, homeClass: Class<*>) {
        val intent = Intent(context, homeClass)
        // NEW_TASK with CLEAR_TASK drops the existing back stack so Welcome starts as the root of
        // a fresh task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        Process.killProcess(Process.myPid())
        exitProcess(0)
    }
}
