/*
 * Builds the view for a background picker. It inflates the binding, hands its root to the optional
 * pager and adds one custom tab per entry in BgConstant.BACKGROUND_RID, each showing its image
 * through FFImageLoader.
 */
package com.teltavik.bailing.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.teltavik.bailing.R
import com.teltavik.bailing.databinding.FragmentMainbgBinding
import com.teltavik.bailing.framework.imageloader.FFImageLoader
import com.teltavik.bailing.my.data.BgConstant
import com.teltavik.bailing.widget.AutoHeightViewPager

/**
 * Fills a row of background tabs and registers its root view with the given pager as page 1. One
 * that the framework re-creates (no-argument constructor) has no pager and only shows the tabs.
 */
class MainBgFragment(var viewPager: AutoHeightViewPager? = null) : Fragment() {

    private lateinit var binding: FragmentMainbgBinding
    private lateinit var rootView: View;
    lateinit var tabLayout: TabLayout;

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMainbgBinding.inflate(inflater)
        rootView = binding.root
        // This runs on every onCreateView, so the pager is given each newly inflated root; with a
        // null pager the call is skipped.
        viewPager?.setViewForPosition(rootView, 1);

        tabLayout = binding.tabMainpgLayout;
        //填充背景选项
        setTabs(tabLayout);

        return rootView;
    }

    /**
     * 设置背景选项
     */
    private fun setTabs(tabLayout: TabLayout) {
        //轮询添加tab
        for (i in BgConstant.BACKGROUND_RID.indices) {
            val tab = tabLayout.newTab()
            // The view is inflated without a parent and then set as the tab's custom view.
            val view = View.inflate(requireContext(), R.layout.mainpg_item, null)
            tab.customView = view
            val imageView = view.findViewById<ImageView>(R.id.img_grid)
            //使用图片加载工具加载背景图
            FFImageLoader.loadImage(requireActivity(),imageView, BgConstant.BACKGROUND_RID[i], true)
            // Every image fires the same pager callback with no index, so the callback cannot tell
            // which background was tapped. Nothing happens when the pager or its listener is null.
            imageView.setOnClickListener(View.OnClickListener {
                viewPager?.onItemClick?.onItemClick();
            })
            tabLayout.addTab(tab)
        }
    }

}
