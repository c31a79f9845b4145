/*
 * Gates entry to MainActivity behind a stored consent flag. When the "user_agreed" preference is
 * already true, onCreate forwards straight to MainActivity and finishes; otherwise it shows the
 * consent layout and wires each link and button to a WelcomeClickListener. onPause and onResume
 * share the resumed flag to detect a resume that arrives without a pause in between, and back
 * presses are swallowed.
 */
package com.elremex.wemedev.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.elremex.wemedev.MainActivity
import com.google.android.material.button.MaterialButton
import com.teltavik.bailing.R
import unnamed.ConsentManager
import unnamed.WelcomeClickListener

/**
 * Welcome screen that asks the user to accept the agreements.
 */
class WelcomeActivity : AppCompatActivity() {
    
    /**
     * Set true at the end of each onResume and cleared in each onPause, so it is still true only
     * when onResume runs twice in a row.
     */
    var resumed = false
    
    /**
     * The outer check skips locking once ConsentManager.instance is set, and the second check
     * inside the lock keeps two racing threads from each creating an instance.
     */
    val consentManager: ConsentManager = ConsentManager.instance ?: synchronized(ConsentManager) {
        ConsentManager.instance ?: ConsentManager().also { ConsentManager.instance = it }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        val intent = intent
        intent.toString()
        intent.action
        intent.component.toString()
        
        // Skip the welcome screen once the user has agreed
        var shouldShowWelcome = true
        // Any failure while reading the preference counts as not agreed, so the consent screen is
        // shown rather than skipped.
        val agreed = try {
            getSharedPreferences("privacy_consent", MODE_PRIVATE).getBoolean("user_agreed", false)
        } catch (e: Exception) {
            false
        }
        shouldShowWelcome = !agreed
        
        if (!shouldShowWelcome) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            // Returning here keeps the consent layout from being inflated and wired on an activity
            // that is already finishing.
            return
        }
        
        setContentView(R.layout.activity_welcome)
        
        // Each view gets its own listener, and the listeners differ only by the integer passed
        // with this activity, 0 through 4.
        findViewById<View>(R.id.tv_user_agreement).setOnClickListener(WelcomeClickListener(this, 0))
        
        findViewById<View>(R.id.tv_privacy_policy).setOnClickListener(WelcomeClickListener(this, 1))
        
        findViewById<View>(R.id.tv_sdk_usage).setOnClickListener(WelcomeClickListener(this, 2))
        
        findViewById<View>(R.id.btn_disagree).setOnClickListener(WelcomeClickListener(this, 3))
        
        findViewById<View>(R.id.btn_agree).setOnClickListener(WelcomeClickListener(this, 4))
        
        // give the agree button the initial focus
        try {
            val agreeButton = findViewById<MaterialButton>(R.id.btn_agree)
            agreeButton?.requestFocus()
        } catch (e: Exception) {
        }
    }
    
    override fun onPause() {
        super.onPause()
        resumed = false
    }
    
    override fun onResume() {
        super.onResume()
        
        // a second resume without a pause in between restarts MainActivity in a fresh task
        if (resumed) {
            try {
                if (resumed) {
                    val intent = Intent(this, MainActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                    startActivity(intent)
                    finish()
                } else {
                    resumed = true
                }
            } catch (e: Exception) {
                // ignore
            }
        }
        // This is set after the check, so the first resume after a pause never restarts
        // MainActivity.
        resumed = true
    }
    
    companion object {
    }
    
    // back is disabled on this screen
    override fun onBackPressed() {
    }
}
