// Stand-in for Readium's R2WebView, written from the callers: the WebView that the EPUB navigator stand-in
// renders a resource in.
package org.readium.r2.navigator

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class R2WebView(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs)
