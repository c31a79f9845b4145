/*
 * Shows the settings screen: the local nickname and avatar read from the user_profile preferences,
 * and rows that open the leaderboard, user agreement, privacy policy and SDK usage screens. The
 * profile is reloaded in onResume rather than onCreate, so an edit made in another screen shows on
 * return.
 */
package com.elremex.wemedev

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.elremex.wemedev.ui.LeaderboardActivity
import com.elremex.wemedev.ui.PrivacyPolicyActivity
import com.elremex.wemedev.ui.SdkUsageActivity
import com.elremex.wemedev.ui.UserAgreementActivity
import com.teltavik.bailing.R

/**
 * 设置：本机的书友资料（昵称与头像，在排行榜里修改），排行榜，用户协议、隐私政策与第三方 SDK 说明。
 */
class UserProfileActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)
        supportActionBar?.setTitle(R.string.setting)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The profile header and the leaderboard row share this one action.
        val openLeaderboard = { startActivity(Intent(this, LeaderboardActivity::class.java)) }
        findViewById<View>(R.id.ll_profile_header).setOnClickListener { openLeaderboard() }
        findViewById<TextView>(R.id.tv_leaderboard).setOnClickListener { openLeaderboard() }
        findViewById<TextView>(R.id.tv_user_agreement).setOnClickListener { startActivity(Intent(this, UserAgreementActivity::class.java)) }
        findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener { startActivity(Intent(this, PrivacyPolicyActivity::class.java)) }
        findViewById<TextView>(R.id.tv_sdk_usage).setOnClickListener { startActivity(Intent(this, SdkUsageActivity::class.java)) }
    }

    override fun onResume() {
        super.onResume()
        showProfile()
    }

    private fun showProfile() {
        val prefs = getSharedPreferences("user_profile", Context.MODE_PRIVATE)
        // A missing or blank nickname falls back to the default leaderboard nickname string.
        val nickname = prefs.getString("nickname", null)?.takeIf { it.isNotBlank() } ?: getString(R.string.leaderboard_default_nickname)
        findViewById<TextView>(R.id.tv_profile_nickname).text = nickname
        // avatar_value takes precedence over avatar_uri; when neither is stored, the empty default
        // leaves avatar blank.
        val avatar = prefs.getString("avatar_value", null) ?: prefs.getString("avatar_uri", "")
        val avatarView = findViewById<ImageView>(R.id.iv_profile_avatar)
        // A blank value shows the ic_profile drawable; otherwise Glide loads the string as given,
        // crops it to a circle, and falls back to the same drawable if loading fails.
        if (avatar.isNullOrBlank()) avatarView.setImageResource(R.drawable.ic_profile)
        else Glide.with(this).load(avatar).transform(CircleCrop()).error(R.drawable.ic_profile).into(avatarView)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up navigation just finishes this activity, and returning true marks the event handled.
        finish()
        return true
    }
}
