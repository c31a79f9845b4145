/*
 * Hosts one reading page: a fragment whose layout holds an EpubNavigatorFragment as a child, plus
 * a chapter-title row and a page-number label. The caller must assign navigatorFactory and locator
 * before onCreate. onCreate installs the child fragment factory built from them before
 * super.onCreate creates or restores the child. onViewCreated then adds the navigator on a fresh
 * start and looks it up by tag in every case. After that, updatePageInfo fills the chapter and
 * page labels, and setBackgroundImage places a picture behind the page by painting the root view,
 * clearing backgrounds inside the navigator and injecting CSS into it.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.add
import androidx.fragment.app.commitNow
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import com.teltavik.bailing.R
import kotlinx.coroutines.flow.collectIndexed
import kotlinx.coroutines.launch
import org.readium.r2.navigator.epub.EpubNavigatorFactory
import org.readium.r2.navigator.epub.EpubNavigatorFragment
import org.readium.r2.shared.publication.Locator

// 每个页面的Fragment
class ReaderPageFragment : Fragment() {

    /**
     * Assigned in onViewCreated from the child fragment manager. The background methods and the
     * locator collector read it, so they need the view to exist first; the two background methods
     * catch the error raised when it is still unset.
     */
    lateinit var navigator: EpubNavigatorFragment

    // 导航器工厂，在 onCreate 中用于创建子 Fragment 工厂
    var navigatorFactory: EpubNavigatorFactory? = null

    // 导航器的初始定位
    var locator: Locator? = null

    // 章节与页码 UI 元素
    private lateinit var chapterInfoContainer: LinearLayout
    /**
     * These label views are bound in onViewCreated. setPageNumber and setChapterTitle throw if
     * called before then, though updatePageInfo catches that.
     */
    private lateinit var pageNumberText: TextView
    private lateinit var chapterTitleText: TextView
    /**
     * Lives on the fragment instance, not the view, so once set it stays true when the view is
     * re-created and later onViewCreated calls skip the collector setup.
     */
    private var initialized: Boolean = false

    companion object {
        // 清除view的背景 - 使用思源笔记的实现方式
        internal fun clearBackgrounds(v: View) {
            // Walks the tree depth first. A WebView is made transparent, given a hardware layer
            // and then a null background, and its children are not visited. Other ViewGroups are
            // recursed into, and FrameLayout and LinearLayout containers are also made
            // transparent. Plain non-group views are left as they are.
            if (v is WebView) {
                v.setBackgroundColor(Color.TRANSPARENT)
                v.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                v.background = null
                return
            }
            if (v is ViewGroup) {
                if (v is FrameLayout) v.setBackgroundColor(Color.TRANSPARENT)
                if (v is LinearLayout) v.setBackgroundColor(Color.TRANSPARENT)
                for (i in 0 until v.childCount) {
                    clearBackgrounds(v.getChildAt(i))
                }
            }
        }
    }

    // 设置当前页的自定义背景图（参考思源笔记的实现）
    fun setBackgroundImage(imagePath: String, opacity: Float) {
        // The steps run in order: paint the root view, make the navigator container transparent,
        // strip backgrounds inside the navigator, then inject CSS twice. An exception ends the
        // remaining steps silently.
        try {
            //设置WebView本身的背景图片
            view?.let { mainView ->
                mainView as? ViewGroup ?: return@let


                // decodeFile gives null for a missing or undecodable file. In that case the root
                // background is left unchanged, but the later steps still run.
                val bitmap = BitmapFactory.decodeFile(imagePath)
                bitmap?.let { bmp ->
                    val overlay = Bitmap.createBitmap(bmp.width, bmp.height, Bitmap.Config.ARGB_8888)


                    // Drawing through a Paint with alpha onto a blank ARGB_8888 bitmap bakes the
                    // opacity into the pixels. For example, opacity 0.5 gives alpha
                    // (0.5*255).toInt() = 127, so opacity is expected in 0..1.
                    Canvas(overlay).apply {
                        Paint().let {
                            it.alpha = (opacity * 255).toInt()   // 透明度 0–255
                            drawBitmap(bmp, 0f, 0f, it)
                        }
                    }
                    // The faded copy becomes the root view's background and shows through wherever
                    // the container and navigator are transparent.
                    mainView.background = BitmapDrawable(resources, overlay)
                }
            }


            // 把 container 背景设为透明，让底部壁纸透出
            view?.findViewById<ViewGroup>(R.id.fragment_reader_container)
                ?.setBackgroundColor(Color.TRANSPARENT)


            // 递归清理 Navigator 背景
            navigator.view?.let { clearBackgrounds(it) }



            // 重新设置WebView背景图
            injectBackgroundStyle(imagePath, opacity)

            // 异步再次注入背景样式
            lifecycleScope.launch {
                // Repeats the injection through lifecycleScope. Running it twice does not stack
                // styles, because the script first removes the element with the same id.
                injectBackgroundStyle(imagePath, opacity)
            }

        } catch (e: Exception) {
            // 错误时不输出日志
        }
    }

    // 向WebView注入背景图样式
    fun injectBackgroundStyle(imagePath: String, opacity: Float) {
        try {

            val js = """
                (function() {
                    try {
                        // 移除之前的背景样式
                        var existingStyle = document.getElementById('custom-background-style');
                        if (existingStyle) {
                            existingStyle.remove();
                        }
                        
                        // 创建新的样式 - 基于思源笔记的实现方式
                        var style = document.createElement('style');
                        style.id = 'custom-background-style';
                        style.innerHTML = `
                            /* 设置根元素背景 */
                            :root {
                                --custom-bg-image: url('file://$imagePath');
                                --custom-bg-opacity: $opacity;
                            }
                            
                            /* 设置body背景 */
                            body {
                                background-image: var(--custom-bg-image) !important;
                                background-size: cover !important;
                                background-position: center !important;
                                background-repeat: no-repeat !important;
                                background-attachment: fixed !important;
                                background-color: transparent !important;
                            }
                            
                            /* 设置html背景 */
                            html {
                                background-image: var(--custom-bg-image) !important;
                                background-size: cover !important;
                                background-position: center !important;
                                background-repeat: no-repeat !important;
                                background-attachment: fixed !important;
                                background-color: transparent !important;
                            }
                            
                            /* 使用伪元素作为背景层 */
                            body::before {
                                content: '';
                                position: fixed;
                                top: 0;
                                left: 0;
                                width: 100vw;
                                height: 100vh;
                                background-image: var(--custom-bg-image);
                                background-size: cover;
                                background-position: center;
                                background-repeat: no-repeat;
                                background-attachment: fixed;
                                opacity: var(--custom-bg-opacity);
                                z-index: -999;
                                pointer-events: none;
                            }
                            
                            /* 确保内容在背景之上 */
                            body > * {
                                position: relative;
                                z-index: 1;
                            }
                        `;
                        document.head.appendChild(style);
                        
                        // 强制刷新样式
                        document.body.style.display = 'none';
                        document.body.offsetHeight; // 触发重排
                        document.body.style.display = '';
                        
                        console.log('WebView背景图片已设置，透明度: $opacity');
                        return 'success';
                    } catch (e) {
                        console.error('设置WebView背景失败:', e);
                        return 'error: ' + e.message;
                    }
                })();
            """.trimIndent()

            // 直接在WebView中执行JavaScript
            val navigatorView = navigator.view
            // The script runs only when the navigator fragment's own root view is a WebView;
            // otherwise nothing is injected. The empty callback discards the returned success or
            // error string.
            if (navigatorView is WebView) {
                navigatorView.evaluateJavascript(js, {})
            }

        } catch (e: Exception) {
            // 忽略异常
        }
    }

    // 设置章节标题显示
    fun setChapterTitle(chapterTitle: String) {
        // An empty or whitespace-only title hides the whole chapter row with GONE, so it takes no
        // space. Any other title shows the row and sets the text.
        if (chapterTitle.isBlank()) {
            chapterInfoContainer.visibility = View.GONE
        } else {
            chapterInfoContainer.visibility = View.VISIBLE
            chapterTitleText.text = chapterTitle

        }
    }

    // 更新页码和章节信息
    fun updatePageInfo(locator: Locator) {
        // requireActivity throws if the fragment is not attached. The outer catch swallows that,
        // and the labels keep their old text.
        try {
            // 更新章节标题
            val activityRef = requireActivity() as? ReadiumEpubReaderActivity
            // Title priority is the activity's current chapter title, then the locator's title,
            // then a fixed placeholder. So a null from the activity with a titled locator shows
            // the locator title.
            val chapterTitle = activityRef?.getCurrentChapterTitle()
                ?: locator.title
                ?: "未知章节"
            setChapterTitle(chapterTitle)

            // 更新页码信息
            val activity = activityRef
            val pageInfo = activity?.let { it.pageInfo }


            // Without page info from the activity, the label shows the locator position alone. For
            // example, position 7 shows "7", and a null position shows "1".
            if (pageInfo == null) {
                // 如果分页计算还未完成，显示默认信息
                setPageNumber((locator.locations.position ?: 1).toString())
                return
            }

            // 显示页码
            try {
                // When the activity's paused flag is true, the label counts down. For example,
                // totalPages 120 and currentPage 45 pass 75 to the pages_remaining string.
                // Otherwise it reads "45 / 120".
                val isPageCountDown = activity?.paused ?: false
                val pageText: String
                if (isPageCountDown) {
                    // 显示剩余页数
                    val remainingPages = pageInfo.totalPages - pageInfo.currentPage
                    pageText = getString(R.string.pages_remaining, remainingPages)
                } else {
                    // 显示当前页码
                    pageText = "${pageInfo.currentPage} / ${pageInfo.totalPages}"
                }
                setPageNumber(pageText)
            } catch (e: Exception) {
            }

        } catch (e: Exception) {
            // 忽略异常
        }
    }

    // 设置页码显示
    fun setPageNumber(pageNumber: String) {
        pageNumberText.text = pageNumber
    }

    /**
     * navigatorFactory and locator are read only here, so setting them after onCreate has no
     * effect on the navigator. The listener is given this fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // 工厂已设置时，为子 FragmentManager 配置导航器的 Fragment 工厂
        // (before super.onCreate, which restores the navigator fragment through it)
        val factory = navigatorFactory
        if (factory != null) {
            childFragmentManager.fragmentFactory = factory.createFragmentFactory(
                initialLocator = locator,
                listener = ReaderNavigatorListener4(this),
            )
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * The inflated layout has to contain the container and label ids looked up in onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_reader, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始化页码 UI 元素
        val pageInfoContainer = view.findViewById<LinearLayout>(R.id.page_info_container)
        chapterInfoContainer = view.findViewById(R.id.chapter_info_container)
        pageNumberText = view.findViewById(R.id.page_number_text)
        chapterTitleText = view.findViewById(R.id.chapter_title_text)

        // The navigator is added only on a fresh start, through commitNow, so it already exists
        // for the lookup by tag below. After a restore, the child manager has recreated it under
        // the same tag.
        if (savedInstanceState == null) {
            childFragmentManager.commitNow {
                add<EpubNavigatorFragment>(R.id.fragment_reader_container, "navigator_fragment", Bundle())
            }
        }
        // If no fragment carries the tag, findFragmentByTag returns null and this cast throws.
        @Suppress("Warnings")
        navigator = childFragmentManager.findFragmentByTag("navigator_fragment") as EpubNavigatorFragment

        // 只初始化一次
        if (!initialized) {
            try {
                // 设置协程监听
                viewLifecycleOwner.lifecycleScope.launch {
                    // Collection starts each time the view reaches RESUMED and is cancelled when
                    // it drops below that. The collect body ignores every locator it receives.
                    viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                        launch {

                            try {
                                navigator.currentLocator.collectIndexed { _, _ ->
                                    // 页码信息更新由ReaderNavigatorListener处理
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }

            // 设置初始化完成标志
            initialized = true
        }

    }
}
