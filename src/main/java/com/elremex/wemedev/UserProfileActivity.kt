package com.elremex.wemedev

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.elremex.wemedev.ui.LeaderboardActivity
import com.elremex.wemedev.ui.PrivacyPolicyActivity
import com.elremex.wemedev.ui.SdkUsageActivity
import com.elremex.wemedev.ui.UserAgreementActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.teltavik.bailing.R
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.framework.utils.PreUtils

/**
 * 设置：本机的书友资料（昵称与头像，在排行榜里修改），排行榜，服务器地址，用户协议、隐私政策与第三方 SDK 说明。
 */
open class UserProfileActivity : AppCompatActivity() {
    private lateinit var tvServerRoot: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)
        supportActionBar?.setTitle(R.string.setting)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        tvServerRoot = findViewById(R.id.tv_server_root)
        val openLeaderboard = { startActivity(Intent(this, LeaderboardActivity::class.java)) }
        findViewById<View>(R.id.ll_profile_header).setOnClickListener { openLeaderboard() }
        findViewById<TextView>(R.id.tv_leaderboard).setOnClickListener { openLeaderboard() }
        findViewById<TextView>(R.id.tv_user_agreement).setOnClickListener { startActivity(Intent(this, UserAgreementActivity::class.java)) }
        findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener { startActivity(Intent(this, PrivacyPolicyActivity::class.java)) }
        findViewById<TextView>(R.id.tv_sdk_usage).setOnClickListener { startActivity(Intent(this, SdkUsageActivity::class.java)) }
        tvServerRoot.setOnClickListener { editServerRoot() }
    }

    override fun onResume() {
        super.onResume()
        showProfile()
    }

    private fun showProfile() {
        val prefs = getSharedPreferences("user_profile", Context.MODE_PRIVATE)
        val nickname = prefs.getString("nickname", null)?.takeIf { it.isNotBlank() } ?: getString(R.string.leaderboard_default_nickname)
        findViewById<TextView>(R.id.tv_profile_nickname).text = nickname
        val avatar = prefs.getString("avatar_value", null) ?: prefs.getString("avatar_uri", "")
        val avatarView = findViewById<ImageView>(R.id.iv_profile_avatar)
        if (avatar.isNullOrBlank()) avatarView.setImageResource(R.drawable.ic_profile)
        else Glide.with(this).load(avatar).transform(CircleCrop()).error(R.drawable.ic_profile).into(avatarView)
        tvServerRoot.text = getString(R.string.profile_server_root, Url.root)
    }

    /** 服务器地址即程序 A 的 Url 读取的那一项设置（server_root），留空则恢复占位地址。 */
    private fun editServerRoot() {
        val input = EditText(this)
        input.id = android.R.id.edit
        input.setText(PreUtils.getString("server_root", ""))
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.profile_server_root_title)
            .setView(input)
            .setPositiveButton(R.string.lbl_save) { _, _ ->
                PreUtils.setString("server_root", input.text.toString().trim())
                showProfile()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
