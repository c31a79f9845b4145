/*
 * Inflates the security layout through view binding, titles the screen, opens
 * ResetPasswordActivity from the password row and fills the nickname from Bizz.getUserProfile once
 * BaseActivity's onCreate reaches afterCreate.
 */
package com.teltavik.bailing.activity

import android.content.Intent
import android.view.View
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.R
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.databinding.ActivitySecurityBinding

/**
 * Account and security, opened from SettingActivity when signed in: shows the nickname and leads
 * to the change-password screen.
 */
class SecurityActivity : BaseActivity() {
    private lateinit var binding: ActivitySecurityBinding

    override fun getContentViewView(): View {
        // binding must be set here, since BaseActivity calls this before findView, setListener and
        // afterCreate, which all read it.
        binding = ActivitySecurityBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun findView() {
        setTitle(getString(R.string.lbl_account_security))
    }

    override fun setListener() {
        binding.llPassword.setOnClickListener { startActivity(Intent(this, ResetPasswordActivity::class.java)) }
    }

    override fun afterCreate() {
        // A null data leaves the nickname text empty.
        Bizz.getUserProfile({ binding.tvNickName.text = it.data?.nickname }, 0)
    }
}
