/*
 * Shows a full-screen language-version picker in a PopupWindow and reports the chosen book and
 * language through a callback. openLanguage stores its arguments, inflates the layout and shows
 * the window. It then fills the tabs and the translator grid before attaching listeners, so the
 * tab that is auto-selected when added does not run onTabSelected. Tab selection sets language and
 * toggles the confirm button and the grid, and grid clicks set selectBookId. Confirm works out the
 * pair to report, then dismisses the window.
 */
package com.teltavik.bailing.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.tabs.TabLayout
import com.teltavik.bailing.R
import com.teltavik.bailing.adapter.LanguagePopAdapter
import com.teltavik.bailing.databinding.PopLanguageBinding
import com.teltavik.bailing.framework.utils.DensityUtils
import com.teltavik.bailing.suggest.data.VersionSet
import java.util.Locale

class LanguagePop {
    private lateinit var binding: PopLanguageBinding

    // 2 = Chinese, 3 = English
    private var language: Int = 2
    private var bookId: String? = null
    private var novelId: String? = null
    /**
     * Book picked in the translator grid, or preset by openLanguage from the version sets; confirm
     * compares it with bookId.
     */
    private var selectBookId: String? = null
    private var versionSets = arrayListOf<VersionSet>()
    private var tabTitles: Array<String>? = null

    /**
     * Receives a null language when the confirmed choice is the book already in use.
     */
    private lateinit var listener: (bookId: String?, language: String?) -> Unit
    private lateinit var popWindow: PopupWindow
    private var context: Activity? = null

    fun openLanguage(
        context: Activity,
        bookId: String? = null,
        novelId: String? = null,
        versionSets: ArrayList<VersionSet>,
        tabTitles: Array<String>,
        listener: (bookId: String?, language: String?) -> Unit,
    ) {
        this.context = context
        this.bookId = bookId
        this.novelId = novelId
        this.listener = listener
        this.versionSets = versionSets
        this.tabTitles = tabTitles

        val layoutInflater = LayoutInflater.from(context)
        binding = PopLanguageBinding.inflate(layoutInflater, null, false)
        initPopupWindow()
        initData()
        initListener()
        if (versionSets.isNotEmpty()) {
            // The first set with status true becomes the preselected book and selects the second
            // tab; listeners are attached by now, so this runs onTabSelected and sets language to
            // 3.
            for (set in versionSets) {
                if (set.status) {
                    selectBookId = set.bookId
                }
                if (set.status) {
                    binding.tabLanguage.getTabAt(1)?.select()
                    break
                }
            }
        }
    }

    private fun initListener() {
        binding.tvConfirm.setOnClickListener {
            when (language) {
                2 -> {
                    //  中文
                    if (bookId != novelId) {
                        // Example: bookId "b1" and novelId "n1" differ, so the callback gets
                        // ("n1", "zh"); if they were equal, the language would be null.
                        listener.invoke(novelId, Locale.CHINESE.language)
                    } else {
                        listener.invoke(novelId, null)
                    }
                }
                3 -> {
                    //  英文
                    if (versionSets.isEmpty() && novelId != null) {
                        //  没转换过
                        listener.invoke(novelId, Locale.ENGLISH.language)
                    } else {
                        // Example: bookId "b1" and selectBookId "b2" report ("b2", "en"), while
                        // picking "b1" again reports ("b1", null).
                        if (bookId != selectBookId) {
                            listener.invoke(selectBookId, Locale.ENGLISH.language)
                        } else {
                            listener.invoke(bookId, null)
                        }
                    }
                }
            }
            popWindow.dismiss()
        }
        binding.tabLanguage.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // setTabs gives each tab its index as id, so only the first tab maps to 2; every
                // other tab, or a null tab, maps to 3.
                language = if (tab?.id == 0) {
                    2
                } else {
                    3
                }
                if (language == 2) {
                    binding.tvConfirm.isSelected = true
                    binding.clTranslator.visibility = View.GONE
                    binding.tvConfirm.isEnabled = true
                } else {
                    if (versionSets.isNotEmpty()) {
                        binding.tvConfirm.isEnabled = true
                        binding.tvConfirm.isSelected = true
                        binding.clTranslator.visibility = View.VISIBLE
                    } else {
                        // With no version sets there is nothing to pick, so confirm is disabled
                        // and the grid's visibility is left unchanged.
                        binding.tvConfirm.isEnabled = false
                        binding.tvConfirm.isSelected = false
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    private fun initData() {
        binding.ffActionbar.actionBarTitle.text =
            binding.root.context.getString(R.string.select_language_version)
        binding.ivEmpty.setOnClickListener { popWindow.dismiss() }
        binding.ffActionbar.actionBarBackLl.setOnClickListener { popWindow.dismiss() }
        tabTitles?.let { setTabs(binding, it) }
        // The adapter shows the same versionSets list, and the index from its onClick is used in
        // versionSets to set selectBookId before the grid redraws.
        binding.rvTranslator.adapter = LanguagePopAdapter()
        (binding.rvTranslator.adapter as LanguagePopAdapter).setData(versionSets)
        (binding.rvTranslator.adapter as LanguagePopAdapter).notifyDataSetChanged()
        // The cast throws if the RecyclerView has another layout manager; context!! relies on
        // openLanguage setting context first.
        val gridCount = (binding.rvTranslator.layoutManager as GridLayoutManager).spanCount
        binding.rvTranslator.addItemDecoration(
            GridSpacingItemDecoration(
                gridCount,
                DensityUtils.dp2px(context!!, 10F).toInt()
            )
        )
        (binding.rvTranslator.adapter as LanguagePopAdapter).onClick = { it ->
            selectBookId = versionSets[it].bookId
            (binding.rvTranslator.adapter as LanguagePopAdapter).notifyDataSetChanged()
        }
        isNightMode()
    }

    private fun initPopupWindow() {
        // The last argument makes the window focusable, so it takes key events, and disabling
        // clipping lets it extend past the screen bounds.
        popWindow = PopupWindow(
            binding.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
            true
        )
        popWindow.isClippingEnabled = false
        popWindow.isTouchable = true
        popWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popWindow.showAtLocation(binding.root, Gravity.BOTTOM, 0, 0)
        popWindow.setOnDismissListener {
            popWindow.dismiss()
        }
    }

    private fun setTabs(binding: PopLanguageBinding, tabTitles: Array<String>) {
        // Each title gets a tab_language custom view.
        tabTitles.forEachIndexed { index, s ->
            val tab = binding.tabLanguage.newTab()
            val v = View.inflate(
                binding.root.context,
                R.layout.tab_language,
                null
            )
            tab.customView = v
            tab.id = index
            v.findViewById<TextView>(R.id.txt_tab).text = s
            binding.tabLanguage.addTab(tab)
        }
    }

    private fun isNightMode() {
    }
}
