package com.teltavik.bailing

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.teltavik.bailing.activity.MainActivity
import com.teltavik.bailing.fragment.CollectFragment
import com.teltavik.bailing.service.MSTextToSpeechService
import com.teltavik.bailing.service.TextToSpeechService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The app's Application for the tests (named in robolectric.properties). Android hands a bound
 * service's binder to the app; Robolectric hands null unless told which binder each service
 * gives, so this tells it before FFApplication binds the two reading-aloud services.
 */
class TestIbylinApplication : IbylinApplication() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Each test is a new start of the app, but the tests share one JVM: the app's static state
        // is emptied as a new process would have it.
        MainActivity.instance = null
        CollectFragment.userBookcaseCache.clear()
        Bizz.fetchCache.clear()
        Bizz.fetchTimer.clear()
        for (service in listOf(TextToSpeechService::class.java, MSTextToSpeechService::class.java)) {
            val intent = Intent(this, service)
            val binder = Robolectric.buildService(service, intent).create().get().onBind(intent)
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(this, service), binder)
        }
    }
}
