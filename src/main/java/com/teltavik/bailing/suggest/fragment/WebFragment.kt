/*
 * Shows web content in a WebView, either a page loaded from an address or agreement HTML fetched
 * from the server. newInstance stores the address and an optional type in the arguments.
 * onCreateView inflates the binding and then calls afterCreate, which reads those arguments back.
 * When a type is present, getAgreement posts it and its success callback passes the returned HTML
 * to addWeb as data. Otherwise addWeb loads the address directly. Because addWeb writes through
 * dataBinding, it only works after the binding has been assigned.
 */
package com.teltavik.bailing.suggest.fragment

import android.annotation.SuppressLint
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.fastjson.JSONObject
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.teltavik.bailing.R
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.config.BaseFragment
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.databinding.FragmentWebBinding
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.bean.AgreementResponse

class WebFragment : BaseFragment() {

    private lateinit var dataBinding: FragmentWebBinding

    /**
     * Called on an existing instance, it returns a new fragment. A type of -1, which is the
     * default, leaves the key out, so afterCreate reads its own -1 default and takes the URL path.
     * For example, a type of 3 is stored and later leads to a fetch of agreement 3.
     */
    fun newInstance(url: String, type: Int? = -1): WebFragment {
        val fragment = WebFragment()
        val bundle = Bundle()
        bundle.putString("WEB_URL", url)
        if (type != -1) {
            bundle.putInt("WEB_DATA_TYPE", type!!)
        }
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dataBinding = FragmentWebBinding.inflate(inflater, container, false)
        // Runs only after dataBinding is set, since both branches end in addWeb.
        afterCreate()
        return dataBinding.root
    }

    private fun afterCreate() {
        // If the arguments or the key are missing, toString on null yields the text "null", which
        // then becomes the address.
        val stringUrl = arguments?.getString("WEB_URL").toString()
        // The -1 default matches the value newInstance treats as "no type".
        val type: Int? = arguments?.getInt("WEB_DATA_TYPE", -1)
        // A data type means the content is an agreement fetched from the server
        if (type != -1) {
            getAgreement(type!!)
        } else {
            addWeb(stringUrl, false)
        }
    }

    /**
     * With isData true, webUrl holds HTML markup; with false, it holds an address. The settings
     * are applied before either load call.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun addWeb(webUrl: String, isData: Boolean) {
        dataBinding.webview.settings.useWideViewPort = true
        dataBinding.webview.settings.loadWithOverviewMode = true
        dataBinding.webview.settings.javaScriptEnabled = true
        // Uses cached resources even when they are stale, and goes to the network only for what is
        // not cached.
        dataBinding.webview.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        dataBinding.webview.settings.domStorageEnabled = false
        dataBinding.webview.settings.setSupportZoom(false)
        dataBinding.webview.settings.builtInZoomControls = false
        if (isData) {
            dataBinding.webview.settings.defaultTextEncodingName = "UTF-8"
            dataBinding.webview.loadData(webUrl, "text/html", "UTF-8")
        } else {
            dataBinding.webview.loadUrl(webUrl)
        }
        // Returning true after loading the URL into the same view keeps every link navigation
        // inside this WebView.
        dataBinding.webview.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            override fun onReceivedSslError(
                view: WebView, handler: SslErrorHandler,
                error: SslError
            ) {
                // The default WebViewClient implementation cancels the request. Both dialog
                // buttons below cancel it as well, so the page never proceeds past the certificate
                // error.
                super.onReceivedSslError(view, handler, error)
                // Throws if the fragment is no longer attached to an activity when the error
                // arrives.
                val builder = MaterialAlertDialogBuilder(activity!!)
                builder.setMessage(R.string.message_ssl_authentication_failed)
                builder.setPositiveButton(
                    R.string.confirm
                ) { dialog, which -> handler.cancel() }
                builder.setNegativeButton(
                    android.R.string.cancel
                ) { dialog, which -> handler.cancel() }
                val dialog = builder.create()
                dialog.show()
                // Applies only to loads that happen after this point.
                dataBinding.webview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }

            // Both this override and onPageFinished only delegate to the base class.
            override fun onReceivedError(
                view: WebView, errorCode: Int,
                description: String, failingUrl: String
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
            }
        }
    }

    /**
     * Sends the JSON body {"type": type} through the host activity's post helper. The cast
     * requires the host to be a BaseActivity.
     */
    private fun getAgreement(type: Int) {
        val map = JSONObject()
        map["type"] = type
        (activity as BaseActivity).post(
            Url.getAgreement, null, AgreementResponse::class.java,
            object : FFNetWorkCallBack<AgreementResponse>() {
                override fun onSuccess(response: AgreementResponse) {
                    // Throws if the response has no data or no content. Otherwise the content is
                    // rendered as UTF-8 HTML.
                    addWeb(response?.data!!.content!!, true)
                }

                override fun onFail(response: AgreementResponse?): Boolean {
                    return false
                }

            },
            map
        )
    }
}
