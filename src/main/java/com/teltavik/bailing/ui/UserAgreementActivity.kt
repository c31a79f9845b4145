/*
 * Screen that only displays the activity_user_agreement layout; the welcome screen's user
 * agreement link opens it.
 */
package com.teltavik.bailing.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.teltavik.bailing.R

class UserAgreementActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_agreement)
    }
}
