/*
 * Loads the page at Url.root plus /privacyPolicy.html into a WebView, using the user agreement
 * layout and AgreementWebViewClient, with a titled action bar whose up arrow finishes the
 * activity.
 */
package com.elremex.wemedev.ui

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.teltavik.bailing.R
import com.teltavik.bailing.config.Url
import unnamed.AgreementWebViewClient

/**
 * Shows the privacy policy page in a WebView.
 */
class PrivacyPolicyActivity : AppCompatActivity() {

    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_agreement)
        supportActionBar?.setTitle("隐私政策")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        webView = findViewById(R.id.webView)
        webView.webViewClient = AgreementWebViewClient()
        // The address is built from Url.root, so it follows whatever root the app is configured
        // with.
        webView.loadUrl(Url.root + "/privacyPolicy.html")
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
