/*
 * Shows a full-screen filter popup and builds one tag group per ScreenResponse field from a table
 * of group view, label resources and property. The incoming screen JSON is the state every group
 * writes into; when it parses to null, an empty ScreenResponse takes its place. Confirm serialises
 * that same object back to the listener. Reset clears the groups, and their listeners then set the
 * fields to null.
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
import com.alibaba.fastjson.JSON
import com.teltavik.bailing.R
import com.teltavik.bailing.databinding.ReadinghistoryPopBinding
import com.teltavik.bailing.model.ScreenResponse
import kotlin.reflect.KMutableProperty1

/**
 * Filter of the reading history: one group of choices for each filter of ScreenResponse, each
 * value counted from 1. Confirm hands the choices back as ScreenResponse JSON; reset clears them.
 */
class ReadingHistoryPop {
    interface ReadingHistoryListener {
        fun onValueClick(value: String)
    }

    fun readingHistoryPopWindow(view: View, context: Activity, screen: String?, listener: ReadingHistoryListener) {
        val binding = ReadinghistoryPopBinding.inflate(LayoutInflater.from(context), null, false)
        val popWindow = PopupWindow(binding.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0)
        binding.toolbar.actionBarTitle.text = context.getString(R.string.filter)
        // A saved value of "2" checks the second label (index 1). A missing or non-numeric value
        // gives 0, so the index is -1, which clears the group.
        val chosen = JSON.parseObject(screen, ScreenResponse::class.java) ?: ScreenResponse()
        val groups: List<Triple<TagGroupView, List<Int>, KMutableProperty1<ScreenResponse, String?>>> = listOf(
            Triple(binding.tgvOne, listOf(R.string.status_read, R.string.status_unread, R.string.search_read_over), ScreenResponse::readingRate),
            Triple(binding.tgvTwo, listOf(R.string.book_purchased, R.string.book_not_purchased), ScreenResponse::subscribeStatus),
            Triple(binding.tgvThree, listOf(R.string.payment_books, R.string.free_books), ScreenResponse::bookType),
            Triple(binding.tgvFour, listOf(R.string.recently_read, R.string.update_time), ScreenResponse::sortType),
            Triple(binding.tgvFive, listOf(R.string.book_favorated, R.string.book_not_favorated), ScreenResponse::collectStatus),
            Triple(binding.tgvBookStepId, listOf(R.string.search_status_loading, R.string.search_status_finish), ScreenResponse::bookStepId)
        )
        for ((group, labels, field) in groups) {
            group.requestShowMeasure(true)
            group.setRadioButtonTagsByScreen(labels.map { context.getString(it) }, R.layout.screen_pop_toggle)
            // Runs before the group's listener is attached, so checking the saved choice does not
            // write the field again.
            group.checkSelectDefault((field.get(chosen)?.toIntOrNull() ?: 0) - 1)
            // Stores the position counted from 1 as a string, so the third label is saved as "3";
            // a cleared group (position -1) stores null.
            group.setOnCheckedChangeListener { _, position ->
                field.set(chosen, if (position > -1) group.getRadioButtonCheck().toString() else null)
            }
        }
        binding.toolbar.actionBarBackLl.setOnClickListener { popWindow.dismiss() }
        binding.ivEmpty.setOnClickListener { popWindow.dismiss() }
        binding.includeButton.btnLeft.text = context.getString(R.string.confirm)
        binding.includeButton.btnLeft.setOnClickListener {
            listener.onValueClick(JSON.toJSONString(chosen))
            popWindow.dismiss()
        }
        binding.includeButton.btnRight.text = context.getString(R.string.search_rest)
        // Clearing fires each group's listener with -1, so every field becomes null, but nothing
        // is sent until confirm is pressed.
        binding.includeButton.btnRight.setOnClickListener { groups.forEach { it.first.clearCheck() } }
    }
}
