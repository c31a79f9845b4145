/*
 * Base class for the app's screens. onCreate applies the saved language and inflates the layout
 * from getContentId. It then runs initData, initWidget, initClick and processLogic in that order,
 * registers the screen in a shared list and sets the display density. Density and locale are
 * applied again on each resume. Back presses go to onCallBack.
 */
package com.teltavik.bailing.readActivity.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.teltavik.bailing.framework.utils.DensityUtils
import com.teltavik.bailing.util.LocaleUtils
import io.reactivex.disposables.CompositeDisposable

abstract class BaseActivity : AppCompatActivity() {
    companion object {
        /**
         * Each instance is added in onCreate and removed in onDestroy, so removeAllActivity
         * finishes every screen still registered.
         */
        val allActivities = arrayListOf<Activity>()
        fun removeAllActivity() {
            allActivities.forEach {
                it.finish()
            }
        }
    }

    protected var mDisposable: CompositeDisposable? = null
    private var mToolbar: Toolbar? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This runs before setContentView so that any language change is already in effect when
        // the layout is inflated.
        LocaleUtils.updateLanguage(this, LocaleUtils.languageLocale, false)

        setContentView(getContentId())

        // Data setup comes first so that widgets and click handlers can use it, and processLogic
        // runs last.
        initData(savedInstanceState)
        initWidget()
        initClick()
        processLogic()
        allActivities.add(this)
        DensityUtils.setCustomDensity(this)

        // An enabled callback replaces the default back handling, so back does nothing unless a
        // subclass overrides onCallBack.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onCallBack()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        DensityUtils.setCustomDensity(this)
        LocaleUtils.setConfiguration(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The null check is needed because subclasses may never create the container.
        mDisposable?.dispose()
        allActivities.remove(this)
    }

    protected abstract fun getContentId(): Int

    protected open fun initData(savedInstanceState: Bundle?) {}

    protected open fun initWidget() {}

    protected open fun initClick() {}

    protected open fun processLogic() {}

    protected fun startActivity(activity: Class<out AppCompatActivity>) {
        val intent = Intent(this, activity)
        startActivity(intent)
    }

    protected open fun initToolbar(toolbar: Toolbar) {}

    /**
     * Installs the toolbar as the action bar and gives it an up arrow that finishes this screen;
     * returns null when no action bar results.
     */
    protected fun supportActionBar(toolbar: Toolbar): ActionBar? {
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowHomeEnabled(true)
        mToolbar = toolbar
        mToolbar!!.setNavigationOnClickListener { finish() }
        return actionBar
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the incoming context so resources use the app's locale from the first attach.
        super.attachBaseContext(LocaleUtils.attachBaseContext(newBase))
        LocaleUtils.setConfiguration(newBase)
    }

     open fun onCallBack() {
    }

}
