/*
 * Shows either a remote page or a server-supplied agreement inside a WebView. afterCreate picks
 * the path from WEB_DATA_TYPE: -1 loads WEB_URL directly, and any other value is posted by
 * getAgreement, whose returned HTML is shown as inline data. addWeb configures the view and
 * registers JsToJava as "android". It also installs clients that keep navigation in the view,
 * return empty responses for hosts absent from the current URL, pad inline HTML and push the
 * access token into the help page. The token only reaches pages whose host equals that of
 * Url.root.
 */
package com.teltavik.bailing.activity

import android.net.Uri
import android.net.http.SslError
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.alibaba.fastjson.JSONObject
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.teltavik.bailing.R
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.model.bean.AgreementResponse
import java.util.concurrent.CountDownLatch
import java.util.concurrent.FutureTask

class WebActivity : BaseActivity() {

    private lateinit var webView: WebView
    /**
     * Set from WEB_NAME and later from each page title the WebView reports.
     */
    private var webTitle: String = ""

    override fun getContentViewId(): Int {
        return R.layout.activity_web
    }

    override fun findView() {
        webView = findViewById(R.id.webview)

        // Adds the top-right toolbar layout; afterCreate hides its language icon and repurposes
        // its share icon.
        addLayout(R.layout.include_bookdetail_right_top)
    }

    override fun afterCreate() {
        val webUrl = intent.getStringExtra("WEB_URL")
        // The default -1 selects URL mode; any other value is sent to the server as the agreement
        // type.
        val type = intent.getIntExtra("WEB_DATA_TYPE", -1)
        val snap = intent.getBooleanExtra("snap", false)
        // Placeholder title, replaced by WEB_NAME or by the page's own title.
        setTitle(getString(R.string.loading))
        intent.getStringExtra("WEB_NAME")?.let { setTitle(it); webTitle = it }
        if (type == -1) {
            // If WEB_URL is also missing, the !! in addWeb throws.
            addWeb(webUrl, false)
        } else {
            getAgreement(type)
        }
        findViewById<View>(R.id.ivLanguageSelect)?.visibility = View.GONE
        findViewById<ImageView>(R.id.ivShare)?.let {
            // The share icon stays visible only when "snap" is true, and a click shows a fixed
            // toast message.
            if (!snap) it.visibility = View.GONE
            it.setImageResource(R.mipmap.my_setting)
            it.setOnClickListener {
                FFApplication.showToast("网页导入功能已移除")
            }
        }
    }

    override fun setListener() {

    }


    /** Only pages of the app's own server get the user's token. */
    private fun isOwnPage(url: String?) = url != null && Uri.parse(url).host == Uri.parse(Url.root).host

    fun addWeb(webUrl: String?, isData: Boolean) {
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        // JavaScript must be on for the bridge and the injected scripts; cached copies are used
        // first and the network only when none exists.
        webView.settings.javaScriptEnabled = true
        webView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        webView.settings.domStorageEnabled = false
        webView.settings.setSupportZoom(false)
        webView.settings.builtInZoomControls = false
        val jsToJava = JsToJava()
        // The interface becomes visible to page scripts on the next load, so it is registered
        // before loadData or loadUrl.
        webView.addJavascriptInterface(jsToJava, "android")

        if (isData) {
            // In data mode webUrl holds the HTML markup itself, not an address.
            webView.loadData(webUrl!!, "text/html", "UTF-8")

        } else {
            webView.loadUrl(webUrl!!)
            e(webUrl)
        }


        webView.webViewClient = object : WebViewClient() {
            // The token is read once, when the client is built, so later token changes are not
            // seen. A null token is written into the script as the text "null".
            var jsCall: String = "javascript:vm.sendUserToken('${PreUtils.getString("ACCESS_TOKEN", null)}')"

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Every link is loaded again in this same view instead of going to another app.
                view.loadUrl(url)
                return true
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // The default handling cancels the load, and both dialog buttons cancel as well;
                // afterwards, mixed content is refused for this view.
                super.onReceivedSslError(view, handler, error)
                val builder = MaterialAlertDialogBuilder(this@WebActivity)
                builder.setMessage(R.string.message_ssl_authentication_failed)
                builder.setPositiveButton(R.string.confirm) { _, _ ->
                    handler.cancel()
                }
                builder.setNegativeButton(
                    android.R.string.cancel
                ) { _, _ -> handler.cancel() }
                val dialog = builder.create()
                dialog.show()
                webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }

            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                var ads = false
                println("url: ${request?.url}")

                val latch = CountDownLatch(1)
                runOnUiThread {
                    try {
                        if (view != null && request != null) {
                            if (view.url!!.indexOf(request.url.host.toString()) == -1) {
                                ads = true
                            }
                        }
                    } finally {
                        // The finally block makes sure await returns even if the check throws.
                        latch.countDown()
                    }
                }
                latch.await()
                if (ads) {
                    // A response with null type, encoding and data is empty, so the resource is
                    // never fetched.
                    return WebResourceResponse(null, null, null)
                }
                return super.shouldInterceptRequest(view, request)
            }

            @Deprecated(
                "Deprecated in Java",
                ReplaceWith("super.onReceivedError(view, errorCode, description, failingUrl)", "android.webkit.WebViewClient")
            )
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Only inline agreement HTML gets the 24px body padding; remote pages keep their
                // own layout.
                if (isData) {
                    val js = """
                    javascript:(function() {
                        var style = document.createElement('style');
                        style.innerHTML = 'body { padding: 24px !important; }';
                        document.head.appendChild(style);
                    })();
                    """.trimIndent()
                    webView.evaluateJavascript(js, null)
                }
                // The token is sent by calling the page's vm.sendUserToken, and only on the
                // server's own help.html.
                if (isOwnPage(url) && url.endsWith("h5/help.html")){
                    webView.evaluateJavascript(jsCall){}
                }
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                super.onReceivedTitle(view, title)
                // A title containing '<' is skipped, and the previous title stays.
                if (title != null && !title.contains("<")) {
                    setTitle(title)
                    webTitle = title
                }
            }
        }
    }

    private fun getAgreement(type: Int) {
        val json = JSONObject()
        json["type"] = type
        post(Url.getAgreement, null, AgreementResponse::class.java, object : FFNetWorkCallBack<AgreementResponse>() {
            override fun onSuccess(response: AgreementResponse) {
                val data = response.data
                // When data is missing, the page loads as empty inline HTML.
                addWeb(data?.content ?: "", true)
            }

            override fun onFail(response: AgreementResponse?): Boolean {
                return false
            }
        }, json)
    }

    inner class JsToJava {
        /**
         * 获取用户 token
         */
        @JavascriptInterface
        fun getUserToken(): String {
            // Bridge calls arrive off the UI thread, so the URL is read there through a
            // FutureTask, and get() waits for it. Other hosts, or a missing stored token, get an
            // empty string.
            val page = FutureTask { webView.url }.also { runOnUiThread(it) }.get()
            return if (isOwnPage(page)) PreUtils.getString("ACCESS_TOKEN", null) ?: "" else ""
        }

        @JavascriptInterface
        fun showToast(toast: String?) {
            FFApplication.showToast(toast)
        }

        @JavascriptInterface
        fun fontCountErr() {
            // Sends the input-length hint string through the same toast bridge.
            showToast(getString(R.string.input_5_500_hint))
        }

        @JavascriptInterface
        fun upperSuccess(isAndroid: Boolean) {
            // Only logs the flag it receives.
            i("upperSuccess --- >>$isAndroid")
        }
    }

}
