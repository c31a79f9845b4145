package com.teltavik.bailing

import android.content.Context
import com.teltavik.bailing.activity.MainActivity
import com.teltavik.bailing.fragment.CollectFragment

/**
 * The app's Application for the tests (named in robolectric.properties). Each test is a new start
 * of the app, but the tests share one JVM: the app's static state is emptied as a new process
 * would have it.
 */
class TestIbylinApplication : IbylinApplication() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MainActivity.instance = null
        CollectFragment.userBookcaseCache.clear()
        Bizz.fetchCache.clear()
        Bizz.fetchTimer.clear()
    }
}
