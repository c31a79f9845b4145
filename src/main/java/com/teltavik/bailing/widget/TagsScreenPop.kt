/*
 * Shows a full-screen popup over the activity, then asks Bizz.tagMapping for the tag map and adds
 * one item to the flexbox for each tag in each top-level group of the response. The selected field
 * is the state shared by the item click listeners and the confirm button. The popup is shown
 * before the request is made, so the items appear only once the response arrives.
 */
package com.teltavik.bailing.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.R
import com.teltavik.bailing.databinding.PopTagsScreenBinding
import com.teltavik.bailing.databinding.PopTagsScreenItemBinding
import com.teltavik.bailing.stack.data.Children

/**
 * Full-screen list of every tag of the tag map, the one whose key is given marked. Confirm hands
 * the marked tag back; cancel, back or a tap outside close the popup without a change.
 */
class TagsScreenPop {
    private lateinit var popWindow: PopupWindow
    /**
     * This is the tag that confirm hands back. It stays null until a tag's key matches or an item
     * is tapped.
     */
    private var selected: Children? = null

    fun openTagsScreenPop(context: Activity, key: String, onSelect: (Children) -> Unit) {
        val binding = PopTagsScreenBinding.inflate(LayoutInflater.from(context), null, false)
        binding.toolbar.actionBarTitle.text = context.getString(R.string.search_filter_tags)
        popWindow = PopupWindow(binding.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popWindow.showAtLocation(context.window.decorView, Gravity.BOTTOM, 0, 0)
        binding.toolbar.actionBarBackLl.setOnClickListener { popWindow.dismiss() }
        binding.ivEmpty.setOnClickListener { popWindow.dismiss() }
        binding.tvQuxiao.setOnClickListener { popWindow.dismiss() }
        binding.tvOk.setOnClickListener {
            // With nothing marked, confirm only closes the popup.
            selected?.let(onSelect)
            popWindow.dismiss()
        }
        val params = JSONObject()
        params["isAll"] = false
        params["isJson"] = false
        Bizz.tagMapping(params) { response ->
            val items = ArrayList<TextView>()
            // Tags are the children of each top-level group. A null data or a null child list adds
            // no items.
            response.data?.children.orEmpty().flatMap { it.children.orEmpty() }.forEach { tag ->
                val item = PopTagsScreenItemBinding.inflate(LayoutInflater.from(context), binding.flexboxLayout, true).root
                item.text = tag.label
                items.add(item)
                item.setOnClickListener {
                    selected = tag
                    // The identity check marks only the tapped item and clears every other item
                    // built so far.
                    items.forEach { other -> mark(other, other === item) }
                }
                // The key is compared as text, so a tag key of 12 matches the string "12".
                if (tag.key.toString() == key) selected = tag
                // The item is highlighted when it is the selected tag at the moment it is built.
                mark(item, selected === tag)
            }
        }
    }

    /**
     * On means a filled button background with white text; off means a transparent background with
     * dark text.
     */
    private fun mark(item: TextView, on: Boolean) {
        item.setBackgroundResource(if (on) R.color.color_button_bg else android.R.color.transparent)
        item.setTextColor(item.context.getColor(if (on) R.color.white else R.color.color_333333))
    }
}
