package unnamed

import android.webkit.WebViewClient

/**
 * Keeps the agreement and privacy pages, and the links inside them, in the screen's own WebView.
 */
class AgreementWebViewClient : WebViewClient()
