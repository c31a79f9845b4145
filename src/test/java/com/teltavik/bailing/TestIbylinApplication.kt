package com.teltavik.bailing

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.teltavik.bailing.service.MSTextToSpeechService
import com.teltavik.bailing.service.TextToSpeechService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The app's Application as tests start it (robolectric.properties names it). Robolectric connects
 * a bound service with no component and no binder unless told which; this hands it the two speech
 * services that FFApplication binds at start, as a device would.
 */
class TestIbylinApplication : IbylinApplication() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        bind(TextToSpeechService::class.java)
        bind(MSTextToSpeechService::class.java)
    }

    private fun bind(service: Class<out Service>) {
        val intent = Intent(this, service)
        val binder = Robolectric.buildService(service, intent).create().get().onBind(intent)
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(this, service), binder)
    }
}
