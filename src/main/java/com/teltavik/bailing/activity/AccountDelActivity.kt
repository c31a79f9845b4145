/*
 * Lets the user delete their account. The cancel view finishes the screen, while the confirm view
 * opens a MyDialog and, on its OK button, posts to Url.deleteUser with a progress message and
 * reads the reply as a String. A successful deletion clears preferences, removes all activities,
 * opens Welcome and deletes the book cache directory. Both views are lateinit fields set in
 * findView, so setListener must run after it.
 */
package com.teltavik.bailing.activity

import android.app.Dialog
import android.content.Intent
import android.widget.TextView
import com.teltavik.bailing.R
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.framework.base.FFBaseActivity
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.framework.widget.MyDialog
import com.teltavik.bailing.readActivity.utils.Constant
import com.teltavik.bailing.readActivity.utils.FileUtils

class AccountDelActivity : BaseActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_accountdel
    }

    override fun findView() {
        setTitle(this@AccountDelActivity.getString(R.string.account_logoff))
        dialog_no = findViewById(R.id.dialog_no)
        dialog_ok  = findViewById(R.id.dialog_ok)
    }

    override fun setListener() {
        dialog_no.setOnClickListener {  finish() }
        dialog_ok.setOnClickListener {
            MyDialog(this@AccountDelActivity, this@AccountDelActivity.getString(R.string.account_logoff_confirm),  this@AccountDelActivity.getString(R.string.confirm),
                getString(android.R.string.cancel), object : MyDialog.DialogClickListener {
                    override fun onOkClick(dialog: Dialog) {
                        post(Url.deleteUser, this@AccountDelActivity.getString(R.string.account_logoffing), String::class.java, object : FFNetWorkCallBack<String?>() {
                            override fun onSuccess(response: String?) {
                                // Success is a substring test on the raw reply: a body such as
                                // {"code":200} passes, while a null body, or any body without
                                // "200" anywhere, leaves the stored data and screens untouched.
                                if (response?.contains("200") == true ) {
                                    PreUtils.clearAll()
                                    FFBaseActivity.removeAllActivity()
                                    val intent = Intent(this@AccountDelActivity, Welcome::class.java)
                                    startActivity(intent)
                                    FileUtils.deleteFile(Constant.BOOK_CACHE_PATH)
                                }
                            }

                            override fun onFail(response: String?): Boolean {
                                return false
                            }
                        })
                    }

                    // Cancelling does nothing here beyond what MyDialog itself does.
                    override fun onNoClick(dialog: Dialog) {

                    }
                })
                .show()
        }
    }

    override fun afterCreate() {

    }

    private lateinit var dialog_no: TextView
    private lateinit var dialog_ok: TextView

}
