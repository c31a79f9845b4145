/*
 * Shows user profile fields and offers an export link. afterCreate fetches the profile and, on
 * code 200, fills in the nickname, the masked mobile number and the user number. setListener makes
 * the export row request a URL from getExportUserUrl and open it in WebActivity under the account
 * export title. Both paths write to or listen on the views bound in findView, so findView has to
 * run before them.
 */
package com.teltavik.bailing.activity

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.teltavik.bailing.R
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.framework.http.FFNetWork
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.ReportResponse
import com.teltavik.bailing.model.UserProfileRequest

class InformationActivity : BaseActivity() {
    private var tv_nickName: TextView? = null
    private var tv_userNum: TextView? = null
    private var tv_phone: TextView? = null
    private var cl_daochu: ConstraintLayout? = null

    override fun getContentViewId(): Int {
        return R.layout.activity_information
    }

    override fun findView() {
        tv_nickName = findViewById(R.id.tv_nickName)
        tv_userNum = findViewById(R.id.tv_userNum)
        tv_phone = findViewById(R.id.tv_phone)
        cl_daochu = findViewById(R.id.cl_daochu)

    }

    override fun setListener() {
        cl_daochu!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Each tap creates its own FFNetWork and posts with no request parameters.
                val getExportUserUrlRequest = FFNetWork(javaClass)
                getExportUserUrlRequest.post(Url.getExportUserUrl, null, object :
                    FFNetWorkCallBack<ReportResponse>() {
                    override fun onFail(response: ReportResponse?): Boolean {
                        return false
                    }
                    override fun onSuccess(response: ReportResponse) {
                        // The page opens only on code 200; WebActivity receives the returned data
                        // as WEB_URL and the account export string as WEB_NAME.
                        if(response.code == 200){
                            val intent = Intent(this@InformationActivity, WebActivity::class.java)
                            intent.putExtra("WEB_URL", response.data)
                            intent.putExtra("WEB_NAME", getString(R.string.account_export))
                            startActivity(intent)
                        }

                    }
                }, ReportResponse::class.java)
            }

        })
    }

    override fun afterCreate() {
        // The profile request carries no parameters; the reply is parsed as UserProfileRequest.
        post(Url.getUserProfile, null, UserProfileRequest::class.java, object :
            FFNetWorkCallBack<UserProfileRequest>() {
            override fun onFail(response: UserProfileRequest?): Boolean {
                return false
            }

            override fun onSuccess(response: UserProfileRequest) {
                // The fields are filled only on code 200; with any other code the views keep
                // whatever text the layout gave them.
                if(response.code==200){
                    tv_nickName!!.text = response.data.nickname
                    // Keeps the first three characters and everything from index 7 on. For
                    // example, "13812345678" becomes "138****5678". A mobile shorter than 7
                    // characters is shown as it is.
                    val mobile = response.data.mobile ?: ""
                    val phone = if (mobile.length >= 7) mobile.substring(0,3) + "****" + mobile.substring(7) else mobile
                    tv_phone!!.text = phone

                    tv_userNum!!.text = response.data.userNumber
                }
            }

        })
    }

}
