/*
 * Hosts the bookshelf screen: it inflates its layout, places a CollectFragment child in the
 * collection container and forwards filter, badge, sort and refresh requests to that child. A
 * text-to-speech listener keeps the last known book id, name and status, drops repeated callbacks
 * within a short window, and posts the rest to MainActivity's global mini player on the main
 * thread. Each resume registers that listener again, reads the user profile background and
 * rebuilds the all-books title from the bookcase group list, asking the child for a smooth refresh
 * when the shown count differs. The filter dialog reads sort, format and badge state back from the
 * child while it is built, and writes any choice back to it.
 */
package com.teltavik.bailing.bookshelf.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.R
import com.teltavik.bailing.activity.FilePickerActivity
import com.teltavik.bailing.activity.MainActivity
import com.teltavik.bailing.adapter.FormatOptionAdapter
import com.teltavik.bailing.config.BaseFragment
import com.teltavik.bailing.databinding.FragmentBookshelfNewBinding
import com.teltavik.bailing.fragment.CollectFragment
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.utils.FFLogUtil
import com.teltavik.bailing.my.data.BgConstant
import com.teltavik.bailing.service.ITTSListener

/**
 * binding and allAdd are lateinit, so onCreateView and then initWidget must run before
 * refreshGroupTitle, updateTitleWithFilter or any click handler touches them.
 */
class BookshelfFragmentNew : BaseFragment() {
    private lateinit var binding: FragmentBookshelfNewBinding
    /**
     * Set to the simple class name in onCreateView and used as the log tag in initPager.
     */
    private var mTAG = ""
    /**
     * "全部" is the value that adds no suffix to the title; the other values used here are the
     * format names in showFilterDialog's list.
     */
    private var currentFilter = "全部"
    /**
     * Mirrored into the child through setShowBadge whenever the dialog switch or a format choice
     * changes.
     */
    private var showBadge = true
    /**
     * Holds one of the three sort labels "智能排序", "最近阅读" or "添加时间"; the dialog maps the child's
     * sortType codes into these labels and passes the label itself to setSortType.
     */
    private var currentSortType = "智能排序"
    private var gestureDetector: GestureDetector? = null
    private var isAdapterInitialized = false

    /**
     * The title view for the all-books group, bound in initWidget; its text is read back to detect
     * a count change.
     */
    private lateinit var allAdd: TextView
    private var show = true
    /**
     * bookName and bookId are overwritten only by non-null values from the listener, so the last
     * known book is kept across callbacks that omit it.
     */
    private var bookName: String? = null
    private var bookId: String? = null
    /**
     * Assigned in initPager, either to a new child or to the one restored by the child fragment
     * manager; it stays null if that lookup fails.
     */
    internal var collectFragment: CollectFragment? = null

    fun getCollectFragment() = collectFragment
    /**
     * Last status received from the listener, whether or not that callback was forwarded.
     */
    private var playStatus: Int = 0
    private var miniPlayerHeight = 0
    
    /**
     * Starts at -1 so the first callback with any other status always passes the throttle check.
     */
    private var lastStatus: Int = -1
    private var lastBookName: String = ""
    private var lastCurrentText: String = ""
    /**
     * Time of the last forwarded callback; with the 500 ms threshold, a callback repeating status,
     * name and text 300 ms after the previous one is dropped, and one 600 ms after is forwarded.
     */
    private var lastUpdateTime: Long = 0 
    private val UPDATE_THRESHOLD = 500L 

    /**
     * Receives playback callbacks once added in onResume; it is removed again in onDestroy.
     */
    private val ttsListener: ITTSListener = object : ITTSListener {
        override fun statusChanged(status: Int, bookId: String?, bookName: String?, currentText: String?, chapterId: String?, offset: Int) {
            if(null != bookId){
                this@BookshelfFragmentNew.bookId = bookId
            }
            if (bookName != null) this@BookshelfFragmentNew.bookName = bookName
            playStatus = status
            
            val currentTime = System.currentTimeMillis()
            
            // A callback is forwarded when the threshold time has passed or when status, book name
            // or current text differ from the last forwarded values, so real changes are never
            // held back by the time check.
            if (currentTime - lastUpdateTime > UPDATE_THRESHOLD || 
                status != lastStatus || 
                this@BookshelfFragmentNew.bookName != lastBookName ||
                currentText != lastCurrentText) {
                
                updatePlayStatus(status, this@BookshelfFragmentNew.bookName, currentText)
                lastUpdateTime = currentTime
                lastStatus = status
                // Null name and text are stored as empty strings, so later comparisons are made
                // against "" rather than null.
                lastBookName = this@BookshelfFragmentNew.bookName ?: ""
                lastCurrentText = currentText ?: ""
            }
        }
    }

    private var lastParagraphIndex: Int = -1
    private var isMiniPlayerVisible = true
    /**
     * Initialized when the fragment object is constructed, so the first resume is measured from
     * construction.
     */
    private var lastResumeTime = System.currentTimeMillis()
    private val RESUME_THRESHOLD = 1000L 

    /**
     * Posting through a handler on the main looper makes the mini-player update run on the main
     * thread, whatever thread the service calls the listener on.
     */
    private fun updatePlayStatus(status: Int, bookName: String?, currentText: String?) {
        println("updatePlayStatus: $status, $bookName, $currentText")

        Handler(Looper.getMainLooper()).post {
            updateCoverPlayerStatus(status, bookName, currentText)
        }
    }
    
    /**
     * Does nothing when MainActivity.instance is null; the bookId comes from the field, and the
     * cover URL is read from the service when the posted task runs, not when the callback arrived.
     */
    private fun updateCoverPlayerStatus(status: Int, bookName: String?, currentText: String?) {
        val mainActivity = MainActivity.instance
        
        if (mainActivity != null) {
            val bookId = this@BookshelfFragmentNew.bookId
            
            mainActivity.updateGlobalMiniPlayerStatus(
                status = status,
                bookName = bookName,
                bookId = bookId,
                coverUrl = FFApplication.textToSpeechService?.coverUrl
            )
        }
    }

    /**
     * Appends one tab with the given title at the end of the layout's tab list.
     */
    private fun setTab(tabLayout: TabLayout, title: String) {
        tabLayout.addTab(tabLayout.newTab().setText(title))
    }

    /**
     * Inflates without attaching to the container, which the fragment framework does itself, and
     * records the log tag before anything else uses it.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mTAG = this::class.java.simpleName
        binding = FragmentBookshelfNewBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * initWidget must come first because allAdd is read by later title updates; initPager then
     * creates or recovers the child that the listeners and dialog forward to.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWidget()
        initListener()
        initPager(savedInstanceState)
        
        
    }
    
    override fun onResume() {
        super.onResume()
        
        val currentTime = System.currentTimeMillis()
        // True when more than 1000 ms passed since the previous resume, or since construction on
        // the first one; a resume 1500 ms after the last gives true, one 400 ms after gives false.
        val shouldRefreshGroup = (currentTime - lastResumeTime) > RESUME_THRESHOLD
        lastResumeTime = currentTime
        
        println("DEBUG: BookshelfFragmentNew onResume - currentTime: $currentTime, shouldRefresh: $shouldRefreshGroup, timeDiff: ${currentTime - lastResumeTime}")
        
        // The listener is registered on every resume and removed in onDestroy. If the service is
        // null, nothing is registered until a later resume.
        FFApplication.textToSpeechService?.addListener(ttsListener)

        // With no cached profile the background step is skipped and the method falls through to
        // refreshGroupTitle.
        val userProfile = LifeCache.getUserProfile()
        if (userProfile != null) {
            // A null background sets header index 100, refreshes the group title and returns
            // early.
            if (userProfile.data.background == null) {
                updateHeaderBg(100)
                refreshGroupTitle()
                return
            } else {
                // Each index whose entry equals the profile background triggers updateHeaderBg;
                // with no match nothing is called, and with several matches the last one is
                // applied last.
                for (i in BgConstant.BACKGROUND.indices) {
                    if (userProfile.data.background == BgConstant.BACKGROUND[i]) updateHeaderBg(i)
                }
            }
        }

        println("DEBUG: BookshelfFragmentNew - 刷新分组标题，检测计数变化")
        refreshGroupTitle()

    }

    /**
     * Unregisters the same listener object that onResume added; with a null service nothing is
     * removed.
     */
    override fun onDestroy() {
        super.onDestroy()
        FFApplication.textToSpeechService?.removeListener(ttsListener)
    }


    /**
     * Pushes the format filter first and then the badge flag; a null child makes this a no-op.
     */
    private fun syncFilterState() {
        collectFragment?.let { fragment ->
            fragment.filterByFormat(currentFilter)
            fragment.setShowBadge(showBadge)
        }
    }

    private fun initWidget() {
        allAdd = binding.btnAllAdd
    }

    /**
     * The add button opens FilePickerActivity; the filter container opens the format, badge and
     * sort dialog.
     */
    private fun initListener() {
        binding.btnAddBook.setOnClickListener {
            startActivity(Intent(requireContext(), FilePickerActivity::class.java))
        }

        binding.btnFilterContainer.setOnClickListener {
            System.out.println("DEBUG: BookshelfFragmentNew - btnFilterContainer clicked!")
            showFilterDialog()
        }

    }

    

    /**
     * Passes the group id straight to the child; with no child nothing happens.
     */
    fun refreshBookshelf(groupId: String) {
        collectFragment?.refreshBooks(groupId)
    }

    /**
     * Refreshes the child's groups first, then reloads the title count from the bookcase group
     * list.
     */
    fun refreshGroup() {
        collectFragment?.refreshGroup()
        refreshGroupTitle()
    }

    /**
     * Works inside the callback given to Bizz.listBookcaseGroup and acts only on the group whose
     * bookcaseGroupId is the empty string, taken here as the all-books group.
     */
    private fun refreshGroupTitle() {
        Bizz.listBookcaseGroup { it ->
            it.data?.forEach { it ->
                if("".equals(it.bookcaseGroupId)){
                    // The count shown before this update tells whether the shelf changed
                    val currentText = allAdd.text.toString()
                    val newCountText = "（${it.bookCount}）"
                    // The check looks for the new bracketed count in the current text: with "（12）"
                    // shown and a count of 12 nothing changes, with 13 "（13）" is missing and a
                    // smooth refresh follows; text without any count always counts as changed.
                    val hasCountChanged = !currentText.contains(newCountText)

                    // "全部" adds no suffix, while a filter of "EPUB" appends " - EPUB" after the
                    // count.
                    val filterText = if (currentFilter == "全部") "" else " - $currentFilter"
                    val spannableStr = SpannableString("${getString(R.string.all_add)}（${it.bookCount}）$filterText")
                    // The span covers the first full-width bracket pair inclusive: if the string
                    // resource has length n and holds no bracket, a count of 12 gives start n and
                    // end n + 4, shrinking "（12）" to half size.
                    val startIndex = spannableStr.indexOf("（")
                    val endIndex = spannableStr.indexOf("）") + 1
                    if (startIndex != -1 && endIndex != -1) {
                        val originalSize = allAdd.textSize
                        spannableStr.setSpan(RelativeSizeSpan(0.5f), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    allAdd.setText(spannableStr)
                    
                    // Only a changed count makes the child refresh, so repeated resumes with a
                    // stable shelf rebuild the title alone.
                    if (hasCountChanged) {
                        println("DEBUG: BookshelfFragmentNew - 检测到计数变化: ${it.bookCount}，使用平滑刷新书架")
                        collectFragment?.smoothRefreshAfterUpload("")
                    }
                    
                }
            }
        }
    }


    /**
     * Every step runs inside one try block, so an exception while building the dialog is printed
     * and no dialog appears.
     */
    private fun showFilterDialog() {
        try {
            System.out.println("DEBUG: BookshelfFragmentNew - showFilterDialog called")

            // Returns without building anything when the fragment is not attached, since
            // requireContext would throw.
            if (!isAdded || isDetached) {
                System.out.println("DEBUG: BookshelfFragmentNew - Fragment not active, skipping dialog")
                return
            }

            val formats = listOf("全部", "TXT", "EPUB", "DOCX", "DOC")
            // A filter missing from the list gives -1, which is passed to the adapter as the
            // selected index.
            val currentIndex = formats.indexOf(currentFilter)

            val dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_filter_format, null)
            val rvFormatOptions = dialogView.findViewById<RecyclerView>(R.id.rv_format_options)
            val switchShowBadge = dialogView.findViewById<Switch>(R.id.switch_show_badge)
            val rgSortType = dialogView.findViewById<RadioGroup>(R.id.rg_sort_type)
            val rbSortAddTime = dialogView.findViewById<RadioButton>(R.id.rb_sort_add_time)
            val rbSortRecentRead = dialogView.findViewById<RadioButton>(R.id.rb_sort_recent_read)
            val rbSortSmart = dialogView.findViewById<RadioButton>(R.id.rb_sort_smart)

            // The dialog is created before the adapter and listeners so each callback can dismiss
            // it.
            val dialog = AlertDialog.Builder(requireContext(), R.style.WhiteDialogTheme).setView(dialogView).setCancelable(true).create()

            // Choosing a format stores it, rebuilds the title with the new suffix, pushes filter
            // and badge to the child and closes the dialog.
            val adapter = FormatOptionAdapter(formats, currentIndex) { position ->
                try {
                    currentFilter = formats[position]
                    updateTitleWithFilter()

                    collectFragment?.filterByFormat(currentFilter)
                    collectFragment?.setShowBadge(showBadge)

                    dialog.dismiss()
                } catch (e: Exception) {
                    System.out.println("DEBUG: BookshelfFragmentNew - Error in adapter callback: ${e.message}")
                }
            }

            // Three columns place the five format options in a row of three and a row of two.
            rvFormatOptions.layoutManager = GridLayoutManager(requireContext(), 3)
            rvFormatOptions.adapter = adapter

            switchShowBadge.isChecked = showBadge
            // Toggling the badge switch applies at once to the child and leaves the dialog open.
            switchShowBadge.setOnCheckedChangeListener { _, isChecked ->
                try {
                    showBadge = isChecked
                    collectFragment?.setShowBadge(isChecked)
                } catch (e: Exception) {
                    System.out.println("DEBUG: BookshelfFragmentNew - Error in switch callback: ${e.message}")
                }
            }

            // Runs after the adapter index and switch state were taken from this fragment's
            // fields, so only the sort radios below reflect the values read here; sortType "2",
            // "3" and "4" map to labels, and any other value maps to "智能排序".
            collectFragment?.let { collectFragment ->
                val currentSortType = collectFragment.getScreenResponse().sortType
                val mappedSortType = when (currentSortType) {
                    "2" -> "最近阅读"
                    "3" -> "添加时间"
                    "4" -> "智能排序"
                    else -> "智能排序"
                }
                this@BookshelfFragmentNew.currentSortType = mappedSortType
                System.out.println("DEBUG: BookshelfFragmentNew - 从CollectFragment获取排序方式: sortType=${currentSortType}, isManualSortMode=${collectFragment.isManualSortMode()}, currentSortType=${this@BookshelfFragmentNew.currentSortType}")
                
                currentFilter = collectFragment.getCurrentFormatFilter()
                showBadge = collectFragment.getShowBadge()
                System.out.println("DEBUG: BookshelfFragmentNew - 从CollectFragment获取格式筛选: currentFilter=${currentFilter}, showBadge=${showBadge}")
            }
            
            // The selected label is drawn bold in the primary color and the other two in normal
            // weight with color_333333; an unknown label is shown like "智能排序".
            when (this@BookshelfFragmentNew.currentSortType) {
                "智能排序" -> {
                    rbSortSmart.isChecked = true
                    rbSortSmart.setTextColor(resources.getColor(R.color.color_primary))
                    rbSortSmart.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD)
                    rbSortAddTime.setTextColor(resources.getColor(R.color.color_333333))
                    rbSortAddTime.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL)
                    rbSortRecentRead.setTextColor(resources.getColor(R.color.color_333333))
                    rbSortRecentRead.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL)
                }
                "最近阅读" -> {
                    rbSortRecentRead.isChecked = true
                    rbSortRecentRead.setTextColor(resources.getColor(R.color.color_primary))
                    rbSortRecentRead.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD)
                    rbSortAddTime.setTextColor(resources.getColor(R.color.color_333333))
                    rbSortAddTime.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL)
                    rbSortSmart.setTextColor(resources.getColor(R.color.color_333333))
                    rbSortSmart.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL)
                }
                "添加时间" -> {
                    rbSortAddTime.isChecked = true
                    rbSortAddTime.setTextColor(resources.getColor(R.color.color_primary))
                    rbSortAddTime.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD)
                    rbSortRecentRead.setTextColor(resources.getColor(R.color.color_333333))
                    rbSortRecentRead.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL)
                    rbSortSmart.setTextColor(resources.getColor(R.color.color_333333))
                    rbSortSmart.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL)
                }
                else -> {
                    rbSortSmart.isChecked = true
                    rbSortSmart.setTextColor(resources.getColor(R.color.color_primary))
                    rbSortSmart.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD)
                    rbSortAddTime.setTextColor(resources.getColor(R.color.color_333333))
                    rbSortAddTime.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL)
                    rbSortRecentRead.setTextColor(resources.getColor(R.color.color_333333))
                    rbSortRecentRead.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL)
                }
            }

            // Clicking the button that is already checked leaves the group's checked id unchanged,
            // so this click listener is what still applies the sort and closes the dialog in that
            // case.
            rbSortSmart.setOnClickListener {
                try {
                    currentSortType = "智能排序"
                    rbSortSmart.isChecked = true
                    rbSortAddTime.isChecked = false
                    rbSortRecentRead.isChecked = false
                    rbSortSmart.setTextColor(resources.getColor(R.color.color_primary))
                    rbSortSmart.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD)
                    rbSortAddTime.setTextColor(resources.getColor(R.color.color_333333))
                    rbSortAddTime.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL)
                    rbSortRecentRead.setTextColor(resources.getColor(R.color.color_333333))
                    rbSortRecentRead.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL)
                    println("DEBUG: BookshelfFragmentNew - 排序方式改变为: $currentSortType")
                    
                    collectFragment?.setSortType(currentSortType)
                    dialog.dismiss()
                } catch (e: Exception) {
                    println("DEBUG: BookshelfFragmentNew - Error in smart sort click: ${e.message}")
                }
            }

            // Same steps as the smart-sort handler with "添加时间" as the selected label.
            rbSortAddTime.setOnClickListener {
                try {
                    currentSortType = "添加时间"
                    rbSortAddTime.isChecked = true
                    rbSortRecentRead.isChecked = false
                    rbSortSmart.isChecked = false
                    rbSortAddTime.setTextColor(resources.getColor(R.color.color_primary))
                    rbSortAddTime.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD)
                    rbSortRecentRead.setTextColor(resources.getColor(R.color.color_333333))
                    rbSortRecentRead.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL)
                    rbSortSmart.setTextColor(resources.getColor(R.color.color_333333))
                    rbSortSmart.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL)
                    println("DEBUG: BookshelfFragmentNew - 排序方式改变为: $currentSortType")
                    
                    collectFragment?.setSortType(currentSortType)
                    dialog.dismiss()
                } catch (e: Exception) {
                    println("DEBUG: BookshelfFragmentNew - Error in add time click: ${e.message}")
                }
            }

            // Same steps again with "最近阅读" as the selected label.
            rbSortRecentRead.setOnClickListener {
                try {
                    currentSortType = "最近阅读"
                    rbSortRecentRead.isChecked = true
                    rbSortAddTime.isChecked = false
                    rbSortSmart.isChecked = false
                    rbSortRecentRead.setTextColor(resources.getColor(R.color.color_primary))
                    rbSortRecentRead.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD)
                    rbSortAddTime.setTextColor(resources.getColor(R.color.color_333333))
                    rbSortAddTime.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL)
                    rbSortSmart.setTextColor(resources.getColor(R.color.color_333333))
                    rbSortSmart.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL)
                    println("DEBUG: BookshelfFragmentNew - 排序方式改变为: $currentSortType")
                    
                    collectFragment?.setSortType(currentSortType)
                    dialog.dismiss()
                } catch (e: Exception) {
                    println("DEBUG: BookshelfFragmentNew - Error in recent read click: ${e.message}")
                }
            }

            // Attached after the initial check above, so presetting a radio does not fire it; any
            // checked id outside the three buttons maps to "智能排序".
            rgSortType.setOnCheckedChangeListener { _, checkedId ->
                try {
                    currentSortType = when (checkedId) {
                        R.id.rb_sort_add_time -> "添加时间"
                        R.id.rb_sort_recent_read -> "最近阅读"
                        R.id.rb_sort_smart -> "智能排序"
                        else -> "智能排序"
                    }
                    // The mapped label is always one of the three branches, so every change
                    // restyles all three buttons before the sort is applied.
                    when (currentSortType) {
                        "智能排序" -> {
                            rbSortSmart.setTextColor(resources.getColor(R.color.color_primary))
                            rbSortSmart.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD)
                            rbSortRecentRead.setTextColor(resources.getColor(R.color.color_333333))
                            rbSortRecentRead.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL)
                            rbSortAddTime.setTextColor(resources.getColor(R.color.color_333333))
                            rbSortAddTime.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL)
                        }
                        "最近阅读" -> {
                            rbSortRecentRead.setTextColor(resources.getColor(R.color.color_primary))
                            rbSortRecentRead.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD)
                            rbSortSmart.setTextColor(resources.getColor(R.color.color_333333))
                            rbSortSmart.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL)
                            rbSortAddTime.setTextColor(resources.getColor(R.color.color_333333))
                            rbSortAddTime.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL)
                        }
                        "添加时间" -> {
                            rbSortAddTime.setTextColor(resources.getColor(R.color.color_primary))
                            rbSortAddTime.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD)
                            rbSortSmart.setTextColor(resources.getColor(R.color.color_333333))
                            rbSortSmart.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL)
                            rbSortRecentRead.setTextColor(resources.getColor(R.color.color_333333))
                            rbSortRecentRead.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL)
                        }
                    }
                    println("DEBUG: BookshelfFragmentNew - RadioGroup排序方式改变为: $currentSortType")
                    
                    collectFragment?.setSortType(currentSortType)
                    dialog.dismiss()
                } catch (e: Exception) {
                    println("DEBUG: BookshelfFragmentNew - Error in sort type callback: ${e.message}")
                }
            }

            // Showing comes last so every listener and initial state is in place before the user
            // can touch the dialog.
            dialog.show()
        } catch (e: Exception) {
            println("DEBUG: BookshelfFragmentNew - Error showing filter dialog: ${e.message}")
        }
    }

    /**
     * Builds the same title and half-size count span as refreshGroupTitle, but without comparing
     * counts or asking the child to refresh.
     */
    private fun updateTitleWithFilter() {
        Bizz.listBookcaseGroup { it ->
            it.data?.forEach { it ->
                if("".equals(it.bookcaseGroupId)){
                    val filterText = if (currentFilter == "全部") "" else " - $currentFilter"
                    val spannableStr = SpannableString("${getString(R.string.all_add)}（${it.bookCount}）$filterText")
                    val startIndex = spannableStr.indexOf("（")
                    val endIndex = spannableStr.indexOf("）") + 1
                    if (startIndex != -1 && endIndex != -1) {
                        spannableStr.setSpan(RelativeSizeSpan(0.5f), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    allAdd.text = spannableStr
                }
            }
        }
    }

    /**
     * Any exception here is printed and leaves collectFragment as it was.
     */
    private fun initPager(savedInstanceState: Bundle?) {
        try {
            FFLogUtil.i(mTAG, "initPager called")
            // The child is created only on first creation. With saved state the child fragment
            // manager restores its own children and this field is taken from it.
            if (savedInstanceState == null) {
                // Clears the container before adding the child, so only the fragment's view ends
                // up inside it.
                binding.viewCollection.removeAllViews()
                collectFragment = CollectFragment()
                // commit is asynchronous, so the field is set at once while the child's own view
                // is created later when the transaction runs.
                childFragmentManager.beginTransaction().add(R.id.view_collection, collectFragment!!).commit()
                println("DEBUG: BookshelfFragmentNew - CollectFragment added successfully")
            } else {
                collectFragment = childFragmentManager.findFragmentById(R.id.view_collection) as? CollectFragment
            }
        } catch (e: Exception) {
            println("DEBUG: BookshelfFragmentNew - Error in initPager: ${e.message}")
        }
    }

    /**
     * Receives either 100 for a profile without background or an index into BgConstant.BACKGROUND
     * from onResume.
     */
    private fun updateHeaderBg(headerBg: Int) {
        
    }


}
