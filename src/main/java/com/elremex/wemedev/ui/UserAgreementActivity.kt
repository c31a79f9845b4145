/*
 * Displays the user agreement in a WebView. onCreate inflates the layout, sets the action bar
 * title and up arrow, configures the WebView and then loads the page. Both back paths step through
 * the WebView's own history before leaving the screen.
 */
package com.elremex.wemedev.ui

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.teltavik.bailing.R
import com.teltavik.bailing.config.Url
import unnamed.AgreementWebViewClient

/**
 * Shows the user agreement page in a WebView.
 */
class UserAgreementActivity : AppCompatActivity() {
    
    lateinit var webView: WebView
    
    @android.annotation.SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_agreement)
        
        // Toolbar title
        supportActionBar?.setTitle("用户协议")
        
        // back button
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        
        webView = findViewById(R.id.webView)
        
        // Settings and client are applied before the load below, so the first page already runs
        // with JavaScript and zoom enabled.
        initWebView()
        
        openUserAgreement()
    }
    
    /**
     * Configures the WebView settings and client.
     */
    private fun initWebView() {
        try {
            webView.settings.javaScriptEnabled = true
            
            // zoom support without on-screen controls
            webView.settings.setSupportZoom(true)
            webView.settings.builtInZoomControls = true
            webView.settings.displayZoomControls = false
            
            // LOAD_DEFAULT uses cached copies while they are valid and fetches from the network
            // otherwise.
            webView.settings.cacheMode = android.webkit.WebSettings.LOAD_DEFAULT
            
            webView.webViewClient = AgreementWebViewClient()
        } catch (e: Exception) {
        }
    }
    
    /**
     * Loads the user agreement page.
     */
    private fun openUserAgreement() {
        // The page address is built by plain string joining onto Url.root, with no slash handling.
        val userAgreementUrl = Url.root + "/userAgreement.html"
        try {
            webView.loadUrl(userAgreementUrl)
        } catch (e: Exception) {
        }
    }
    
    override fun onSupportNavigateUp(): Boolean {
        // The toolbar up arrow reuses the back logic, so it also walks back through pages visited
        // inside the WebView first.
        onBackPressed()
        return true
    }
    
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
