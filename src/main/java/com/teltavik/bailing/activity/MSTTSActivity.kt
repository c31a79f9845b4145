/*
 * Settings screen for an online text-to-speech service, storing its URL, token and on/off flag
 * through PreUtils. findView loads the stored values into the views. setListener attaches the save
 * click and the switch listener. A toggle is persisted at once and also flips
 * FFApplication.useLocalTTS. The URL and token are written only when Save is tapped.
 */
package com.teltavik.bailing.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.teltavik.bailing.R
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.utils.PreUtils

class MSTTSActivity : BaseActivity(), View.OnClickListener {
    /**
     * These nullable views are assigned in findView, and every later use goes through ?. so a
     * missing view is skipped.
     */
    private var et_url: EditText? = null
    private var et_token: EditText? = null
    private var switch_: SwitchCompat? = null

    override fun getContentViewId(): Int {
        return R.layout.activity_msttsactivity
    }

    override fun findView() {
        setTitle(getString(R.string.ms_tts_setup))
        et_url = findViewById(R.id.ed_url)
        et_token = findViewById(R.id.ed_token)
        switch_ = findViewById(R.id.sw_enable)
        // Both fields are read back from MS_TTS_URL and MS_TTS_TOKEN, falling back to
        // this fixed text when nothing has been stored yet.
        et_url?.setText(PreUtils.getString("MS_TTS_URL", "https://eastus.tts.speech.microsoft.com/cognitiveservices/v1"))
        et_token?.setText(PreUtils.getString("MS_TTS_TOKEN", "YOUR_MS_TTS_KEY"))
        val boolean: Boolean =
            PreUtils.getBoolean("MS_TTS", false)
        // This only restores the switch state; FFApplication.useLocalTTS is changed only when the
        // switch is toggled.
        switch_?.setChecked(boolean)
    }

    override fun setListener() {
        findViewById<TextView>(R.id.tv_save).setOnClickListener(this)
        switch_?.setOnCheckedChangeListener { buttonView, isChecked ->
            // Enabling the online service turns the local TTS engine off
            FFApplication.useLocalTTS = !isChecked
            // Saved under the same MS_TTS key that findView reads back, with false as the default.
            PreUtils.setBoolean("MS_TTS", isChecked)
        }
    }

    override fun afterCreate() {
    }

    override fun onClick(v: View) {
        // Only the Save view is registered with this listener.
        if (v.getId() == R.id.tv_save) {
            // Both fields are stored untrimmed, overwriting earlier values, and no confirmation is
            // shown.
            PreUtils.setString("MS_TTS_URL", et_url?.text.toString())
            PreUtils.setString("MS_TTS_TOKEN", et_token?.text.toString())
        }
    }
}
