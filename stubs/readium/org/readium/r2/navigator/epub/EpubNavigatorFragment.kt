// Stand-in for Readium's EpubNavigatorFragment (a renderer: not rebuilt), written from the callers. It shows one
// resource of the reading order at a time in a WebView (page = resource): a horizontal swipe, go(...),
// goForward() and goBackward() move between resources, taps go to the input listeners, links leaving the
// publication go to the listener, preferences become a style sheet (theme colours, font family and size, line
// height, margins, alignment, spacing, image filter), highlight decorations mark the text that their locators
// quote, and each move or scroll updates currentLocator.
package org.readium.r2.navigator.epub

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import java.io.ByteArrayInputStream
import kotlin.coroutines.resume
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import org.readium.r2.navigator.DecorableNavigator
import org.readium.r2.navigator.Decoration
import org.readium.r2.navigator.R2WebView
import org.readium.r2.navigator.input.InputListener
import org.readium.r2.navigator.input.TapEvent
import org.readium.r2.navigator.preferences.Configurable
import org.readium.r2.navigator.preferences.FontFamily
import org.readium.r2.navigator.preferences.ImageFilter
import org.readium.r2.navigator.preferences.ReadingProgression
import org.readium.r2.navigator.preferences.Theme
import org.readium.r2.shared.publication.Link
import org.readium.r2.shared.publication.Locator
import org.readium.r2.shared.publication.Publication
import org.readium.r2.shared.util.AbsoluteUrl
import org.readium.r2.shared.util.Url

class EpubNavigatorFragment internal constructor(
    val publication: Publication,
    initialLocator: Locator?,
    private var preferences: EpubPreferences,
    private val listener: Listener?
) : Fragment(), DecorableNavigator, Configurable<EpubPreferences> {

    interface Listener {
        fun onExternalLinkActivated(url: AbsoluteUrl)
    }

    private val readingOrder = publication.readingOrder
    private var index = 0
    private var loadedIndex = -1
    private var webView: R2WebView? = null
    private val main = Handler(Looper.getMainLooper())
    private val inputListeners = mutableListOf<InputListener>()
    private val decorationListeners = mutableMapOf<String, MutableList<DecorableNavigator.Listener>>()
    private val decorations = mutableMapOf<String, List<Decoration>>()
    private val locator: MutableStateFlow<Locator>
    val currentLocator: StateFlow<Locator>

    init {
        val start = initialLocator?.takeIf { indexOf(it.href) >= 0 } ?: publication.locatorFromLink(readingOrder[0])!!
        index = indexOf(start.href)
        locator = MutableStateFlow(located(start))
        currentLocator = locator.asStateFlow()
    }

    private fun indexOf(href: Url) = readingOrder.indexOfFirst { it.href.path == href.path }

    /** The locator with the title, position and total progression of the resource shown. */
    private fun located(locator: Locator): Locator {
        // Each resource of the reading order counts as one position here, and totalProgression is
        // (index + progression) / resource count: halfway through the third of four resources
        // gives (2 + 0.5) / 4 = 0.625. Readium instead splits each resource into several positions
        // according to its length.
        val progression = locator.locations.progression ?: 0.0
        return locator.copy(
            title = locator.title ?: publication.tocTitle(locator.href),
            locations = locator.locations.copy(
                progression = progression, position = index + 1,
                totalProgression = (index + progression) / readingOrder.size
            )
        )
    }

    /**
     * In this stub, animated is ignored; in Readium it asks for an animated transition.
     */
    fun go(locator: Locator, animated: Boolean = false): Boolean {
        val target = indexOf(locator.href)
        if (target < 0) return false
        index = target
        this.locator.value = located(locator)
        if (loadedIndex != index) load() else scrollToLocator()
        return true
    }

    fun go(link: Link, animated: Boolean = false): Boolean =
        publication.locatorFromLink(link)?.let { go(it, animated) } ?: false

    /**
     * In this stub, goForward and goBackward always move by a whole resource; Readium first moves
     * one page or screen within the current resource.
     */
    fun goForward(animated: Boolean = false): Boolean =
        index + 1 < readingOrder.size && go(readingOrder[index + 1], animated)

    fun goBackward(animated: Boolean = false): Boolean =
        index > 0 && go(readingOrder[index - 1], animated)

    /**
     * Here this returns the current locator; Readium returns a locator for the first element
     * visible on screen.
     */
    suspend fun firstVisibleElementLocator(): Locator? = currentLocator.value

    fun addInputListener(listener: InputListener) {
        inputListeners.add(listener)
    }

    override fun addDecorationListener(group: String, listener: DecorableNavigator.Listener) {
        decorationListeners.getOrPut(group) { mutableListOf() }.add(listener)
    }

    override suspend fun applyDecorations(decorations: List<Decoration>, group: String) = withContext(Dispatchers.Main.immediate) {
        this@EpubNavigatorFragment.decorations[group] = decorations
        mark(group, decorations)
    }

    override fun submitPreferences(preferences: EpubPreferences) {
        this.preferences = preferences
        webView?.evaluateJavascript(
            "var s=document.getElementById('$STYLE_ID');if(s)s.textContent=${JSONObject.quote(css())};", null)
    }

    /** The script's result as JSON, or null when no resource is shown. */
    suspend fun evaluateJavascript(script: String): String? = withContext(Dispatchers.Main.immediate) {
        val view = webView ?: return@withContext null
        suspendCancellableCoroutine { continuation -> view.evaluateJavascript(script) { continuation.resume(it) } }
    }

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = R2WebView(requireContext())
        val assets = requireContext().applicationContext
        view.settings.javaScriptEnabled = true
        view.addJavascriptInterface(Bridge(), "readium")
        view.webViewClient = Client(assets)
        val gestures = GestureDetector(requireContext(), Gestures())
        view.setOnTouchListener { v, event ->
            gestures.onTouchEvent(event)
            if (event.action == MotionEvent.ACTION_UP) v.postDelayed(::trackScroll, 300)
            false
        }
        webView = view
        loadedIndex = -1
        load()
        return view
    }

    override fun onDestroyView() {
        webView = null
        super.onDestroyView()
    }

    private fun load() {
        val view = webView ?: return
        loadedIndex = index
        view.loadUrl(BASE + readingOrder[index].href.path.split('/').joinToString("/") { Uri.encode(it) })
    }

    private fun scrollToLocator() {
        val fragment = locator.value.locations.fragments.firstOrNull()
        webView?.evaluateJavascript(
            if (fragment != null) "var e=document.getElementById(${JSONObject.quote(fragment)});if(e)e.scrollIntoView();"
            else "window.scrollTo(0,(document.documentElement.scrollHeight-window.innerHeight)*${locator.value.locations.progression ?: 0.0});",
            null
        )
    }

    /** After a scroll by the user: the progression inside the resource from the WebView's scroll offset. */
    private fun trackScroll() {
        val view = webView ?: return
        val range = view.contentHeight * resources.displayMetrics.density - view.height
        if (range <= 0) return
        val current = locator.value
        locator.value = located(current.copy(
            locations = current.locations.copy(fragments = emptyList(), progression = (view.scrollY / range).toDouble().coerceIn(0.0, 1.0)),
            text = Locator.Text()
        ))
    }

    /**
     * Only Highlight styles are drawn here, while Readium also draws underlines. The quoted text
     * is matched at its first occurrence in the resource, with any whitespace allowed between
     * words. The before and after text, which Readium uses to anchor the quote, is ignored.
     */
    private fun mark(group: String, decorations: List<Decoration>) {
        val items = JSONArray()
        for (decoration in decorations) {
            val text = decoration.locator.text.highlight?.trim()?.ifEmpty { null } ?: continue
            val style = decoration.style as? Decoration.Style.Highlight ?: continue
            if (indexOf(decoration.locator.href) != index) continue
            val pattern = text.split(Regex("\\s+")).joinToString("\\s+") { it.replace(Regex("[\\\\^$.*+?()\\[\\]{}|/-]")) { m -> "\\" + m.value } }
            items.put(JSONObject().put("id", decoration.id).put("p", pattern).put("c", rgba(style.tint, 0.4)).put("a", style.isActive))
        }
        webView?.evaluateJavascript("readiumMark(${JSONObject.quote(group)},$items);", null)
    }

    /**
     * In this stub, columnCount, scroll, spread, language, textNormalization and verticalText have
     * no effect, and readingProgression only flips the swipe direction in onFling. Readium applies
     * these settings to the layout.
     */
    private fun css(): String = buildString {
        val p = preferences
        val (background, text) = when (p.theme) {
            Theme.DARK -> 0xFF000000.toInt() to 0xFFFEFEFE.toInt()
            Theme.SEPIA -> 0xFFFAF4E8.toInt() to 0xFF121212.toInt()
            else -> 0xFFFFFFFF.toInt() to 0xFF121212.toInt()
        }
        append("html,body{background-color:${rgba(p.backgroundColor?.int ?: background, 1.0)} !important;")
        append("color:${rgba(p.textColor?.int ?: text, 1.0)} !important}")
        p.fontSize?.let { append("html{font-size:${it * 100}% !important}") }
        p.fontFamily?.let { family ->
            val generic = family in listOf(FontFamily.SANS_SERIF, FontFamily.SERIF, FontFamily.MONOSPACE)
            if (!generic) append("@font-face{font-family:'${family.name}';src:url('/$FONTS${Uri.encode(family.name)}')}")
            append("body,body *{font-family:${if (generic) family.name else "'${family.name}'"} !important}")
        }
        append("body{")
        p.pageMargins?.let { append("padding:0 ${it}em !important;") }
        p.lineHeight?.let { append("line-height:$it !important;") }
        p.fontWeight?.let { append("font-weight:${(it * 400).toInt()} !important;") }
        p.letterSpacing?.let { append("letter-spacing:${it}em !important;") }
        p.wordSpacing?.let { append("word-spacing:${it}em !important;") }
        p.hyphens?.let { append("hyphens:${if (it) "auto" else "manual"} !important;") }
        append("}")
        p.textAlign?.let { append("body,body p{text-align:${it.name.lowercase()} !important}") }
        p.lineHeight?.let { append("body p{line-height:$it !important}") }
        p.paragraphSpacing?.let { append("body p{margin-bottom:${it}em !important}") }
        p.imageFilter?.let { append("img{filter:${if (it == ImageFilter.DARKEN) "brightness(80%)" else "invert(100%)"}}") }
    }

    private inner class Gestures : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean =
            inputListeners.any { it.onTap(TapEvent(PointF(e.x, e.y))) }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            val dx = e2.x - (e1 ?: return false).x
            if (abs(dx) < 100 || abs(dx) < 2 * abs(e2.y - e1.y)) return false
            return if ((dx < 0) != (preferences.readingProgression == ReadingProgression.RTL)) goForward() else goBackward()
        }
    }

    private inner class Bridge {
        @JavascriptInterface
        fun activated(group: String, id: String) = main.post {
            val decoration = decorations[group]?.firstOrNull { it.id == id } ?: return@post
            decorationListeners[group]?.any { it.onDecorationActivated(DecorableNavigator.OnActivatedEvent(decoration, group)) }
        }
    }

    private inner class Client(private val context: Context) : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url.toString()
            if (!url.startsWith(BASE)) (Url(url) as? AbsoluteUrl)?.let { listener?.onExternalLinkActivated(it) }
            else Url(request.url.path.orEmpty().removePrefix("/") + (request.url.fragment?.let { "#$it" } ?: ""))
                ?.let { go(Link(it)) }
            return true
        }

        override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
            if (!request.url.toString().startsWith(BASE)) return null
            val path = request.url.path.orEmpty().removePrefix("/")
            var type = "application/octet-stream"
            val bytes = if (path.startsWith(FONTS)) {
                context.assets.list("fonts")?.firstOrNull { it.startsWith(path.removePrefix(FONTS), ignoreCase = true) }
                    ?.let { font -> type = "font/ttf"; context.assets.open("fonts/$font").use { it.readBytes() } }
            } else {
                Url(path)?.let { publication.linkWithHref(it) }?.let { link ->
                    type = link.mediaType?.toString() ?: type
                    publication.get(link)?.read()?.getOrNull()?.let { if (link.mediaType?.isHtml == true) withStyle(String(it)) else it }
                }
            }
            return WebResourceResponse(type, "utf-8", ByteArrayInputStream(bytes ?: ByteArray(0)))
        }

        override fun onPageFinished(view: WebView, url: String) {
            scrollToLocator()
            decorations.forEach { (group, list) -> mark(group, list) }
        }
    }

    /** The HTML with the preferences' style sheet and the highlight script at the end of its head. */
    private fun withStyle(html: String): ByteArray {
        val head = "<style id=\"$STYLE_ID\">${css()}</style><script>$MARK_SCRIPT</script>"
        val at = html.indexOf("</head>", ignoreCase = true)
        return (if (at >= 0) html.substring(0, at) + head + html.substring(at) else head + html).toByteArray()
    }

    private companion object {
        const val BASE = "https://publication.stand-in/"
        const val FONTS = "~fonts/"
        const val STYLE_ID = "readium-stand-in"

        /** Replaces the marks of group g by one mark per item over the first text matching its pattern p. */
        const val MARK_SCRIPT = "function readiumMark(g,items){" +
            "document.querySelectorAll('mark[data-group=\"'+g+'\"]').forEach(function(m){var p=m.parentNode;" +
            "while(m.firstChild)p.insertBefore(m.firstChild,m);p.removeChild(m);p.normalize();});" +
            "items.forEach(function(d){var w=document.createTreeWalker(document.body,NodeFilter.SHOW_TEXT),n,r,re=new RegExp(d.p);" +
            "while((n=w.nextNode())){if((r=re.exec(n.data))){var range=document.createRange();" +
            "range.setStart(n,r.index);range.setEnd(n,r.index+r[0].length);var m=document.createElement('mark');" +
            "m.setAttribute('data-group',g);m.style.backgroundColor=d.c;m.style.color='inherit';" +
            "m.onclick=function(){readium.activated(g,d.id);};range.surroundContents(m);" +
            "if(d.a)m.scrollIntoView({block:'center'});break;}}});}"

        fun rgba(color: Int, alpha: Double) =
            "rgba(${color shr 16 and 0xFF},${color shr 8 and 0xFF},${color and 0xFF},$alpha)"
    }
}
