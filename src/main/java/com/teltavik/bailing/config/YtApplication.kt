/*
 * Tracks the front activity and clears a reader entry when a non-reading screen stops. The app
 * registers itself for lifecycle callbacks in onCreate. onActivityResumed sets currentActivity and
 * onActivityDestroyed clears it, while onActivityStopped resets READER_CL0SE_BOOK_INFO unless the
 * stopped activity is a ReadActivity.
 */
package com.teltavik.bailing.config

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.utils.FFLogUtil
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.readActivity.ReadActivity

open class YtApplication : FFApplication(), Application.ActivityLifecycleCallbacks {

    companion object {
        /**
         * Stays set through pause and stop, and goes back to null only when that same activity is
         * destroyed.
         */
        var currentActivity: Activity? = null
        val instance: YtApplication
            @JvmStatic
            get() = app as YtApplication
    }

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {
        FFLogUtil.i("onActivityStopped", " ---- 关闭的Activity:   ${activity.localClassName}")
        if (activity !is ReadActivity) {
            PreUtils.setString(Constants.READER_CL0SE_BOOK_INFO, null)//关闭
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        FFLogUtil.i("onActivityDestroyed", "关闭的Activity:   ${activity.localClassName}")
        // With A and then B resumed, destroying A leaves currentActivity on B.
        if (currentActivity === activity) currentActivity = null

    }
}
