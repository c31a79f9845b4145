/*
 * Lets the signed-in user enter an invite code and migrate data under their current principal id,
 * on one button that first submits and then, after success, closes the screen. The layout comes
 * from the lazily built binding through getContentViewView. findView only sets the title, and
 * afterCreate wires the button. The migration callback changes the button text to the close
 * string, and that text is the only state a later click checks.
 */
package com.teltavik.bailing.activity

import android.view.LayoutInflater
import android.view.View
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.R
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.databinding.ActivityInviteCodeBinding

class InviteCodeActivity : BaseActivity() {

    /**
     * Inflated on first access with no parent; getContentViewView returns its root as the screen's
     * view.
     */
    internal val mBinding: ActivityInviteCodeBinding by lazy {
        ActivityInviteCodeBinding.inflate(LayoutInflater.from(this), null, false)
    }

    /**
     * There is no layout resource id here; the view is supplied by getContentViewView instead.
     */
    override fun getContentViewId(): Int = 0

    override fun getContentViewView(): View = mBinding.root

    override fun findView() {
        initView()
    }

    override fun afterCreate() {
        mBinding.tvOk.setOnClickListener {
            // Once the migration has succeeded the button reads "close" and just leaves the screen
            if (mBinding.tvOk.text == getString(R.string.close)) {
                finish()
                return@setOnClickListener
            }

            // Trimming means input made only of spaces counts as empty and gets the invalid-code
            // toast.
            val code = mBinding.etInviteCode.text.toString().trim()
            if (code.isEmpty()) {
                showToast(getString(R.string.invite_code_invalid))
                return@setOnClickListener
            }
            // With no cached profile the click does nothing and shows no message.
            LifeCache.getUserProfile()?.let { profile ->
                val newPri = profile.data.principalId
                Bizz.migrateUserData(newPri, code) { response ->
                    mBinding.tvOk.text = getString(R.string.close)
                    mBinding.etInviteCode.isEnabled = false
                    mBinding.tvMsg.text = response.message ?: ""
                    mBinding.llSuccess.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun initView() {
        setTitle(getString(R.string.invite_code))
    }
}
