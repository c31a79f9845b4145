package com.teltavik.bailing.ui

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import com.google.android.material.button.MaterialButton
import com.teltavik.bailing.MainActivity
import com.teltavik.bailing.R
import java.io.File

/**
 * Gate shown before MainActivity until the user agrees; the agreed flag lives in the app_settings
 * preferences.
 */
class WelcomeActivity : AppCompatActivity() {

    companion object {
        const val INITIAL_STATE = 0
    }

    /**
     * super is never called, so back only shows a toast and the screen can be left only by
     * agreeing or disagreeing.
     */
    override fun onBackPressed() {
        // 在第一次同意或者不同意之前，禁止通过后退键返回
        Toast.makeText(this, "请选择同意或不同意", Toast.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Check if user has already agreed
        var needsAgreement = true
        try {
            // Settings older than a year are discarded, so the agreement is asked for again
            val settingsFile = File(filesDir.parent + "/shared_prefs/app_settings.xml")
            if (settingsFile.exists()) {
                // 31536000000 ms is 365 × 24 × 3600 × 1000, i.e. 365 days since the file was last
                // written.
                if (System.currentTimeMillis() - settingsFile.lastModified() > 31536000000L) {
                    settingsFile.delete()
                }
            }
            val sharedPrefs = getSharedPreferences("app_settings", MODE_PRIVATE)
            // A missing key reads as false, so a fresh install or a deleted settings file shows
            // the agreement again.
            needsAgreement = !sharedPrefs.getBoolean("user_agreed", false)
        } catch (e: Exception) {
            // If we can't read preferences, continue with initial flow
        }
        if (!needsAgreement) {
            // User has already agreed, go directly to MainActivity
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            // Returning here skips setContentView, so agreed users never inflate the welcome
            // layout.
            return
        }
        
        setContentView(R.layout.activity_welcome)
        
        // Set click listeners for links
        findViewById<TextView>(R.id.tv_user_agreement).setOnClickListener {
            // Handle user agreement link
            val intent = Intent(this, UserAgreementActivity::class.java)
            startActivity(intent)
        }
        
        findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener {
            // Handle privacy policy link
        }
        
        findViewById<TextView>(R.id.tv_sdk_usage).setOnClickListener {
            // Handle SDK usage link
        }
        
        // Set click listeners for buttons
        findViewById<MaterialButton>(R.id.btn_disagree).setOnClickListener {
            // Exit the app when user disagrees
            finish()
        }
        
        findViewById<MaterialButton>(R.id.btn_agree).setOnClickListener {
            // Save user agreement status
            try {
                // edit {} applies asynchronously by default, so the write may still be pending
                // when MainActivity starts.
                getSharedPreferences("app_settings", MODE_PRIVATE).edit {
                    putBoolean("user_agreed", true)
                }
            } catch (e: Exception) {
                // Proceed even if saving fails
            }
            // Navigate to MainActivity when user agrees
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            // Finishing removes this screen so back from MainActivity does not return to it.
            finish()
        }

        // Give the agree button initial focus
        try {
            findViewById<MaterialButton>(R.id.btn_agree).requestFocus()
        } catch (e: Exception) {
        }
    }
}
