/*
 * Shows a full-screen share popup for a book or chapter link, letting the user copy the link or
 * send it through the system share chooser. openShare stores the activity and ids, inflates the
 * binding, creates and shows the popup, and then wires the click handlers. The binding must be
 * assigned before initPopupWindow reads it, since both fields are lateinit. The link is built by
 * getLink at click time from the stored ids.
 */
package com.teltavik.bailing.widget

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import com.teltavik.bailing.R
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.databinding.PopShareBinding
import com.teltavik.bailing.framework.base.FFApplication

/**
 * 分享
 */
class PopShare {


    private var bookId: String? = null
    private var charterId: String? = null
    private var context: Activity? = null
    private lateinit var binding: PopShareBinding
    private lateinit var popWindow: PopupWindow

    /**
     * Examples: with bookId "42" and no charterId the result is "${Url.mServer}/book/42", and with
     * charterId "7" it is ".../book/42/7". A bookId starting with "http" is returned unchanged and
     * charterId is ignored.
     */
    private fun getLink(): String {

        if (bookId != null && bookId!!.startsWith("http")) {
            return bookId!!
        }

        // isEmpty treats both null and "" as empty, so either gives the shorter book-only link.
        return if (TextUtils.isEmpty(charterId)) {
            "${Url.mServer}/book/$bookId"
        } else {
            "${Url.mServer}/book/$bookId/$charterId"
        }
    }

    fun openShare(context: Activity, bookId: String, charterId: String? = null) {
        this.context = context
        this.bookId = bookId
        this.charterId = charterId


        // Must come before initPopupWindow, which reads the lateinit binding.
        binding = PopShareBinding.inflate(LayoutInflater.from(context), null, false)
        initPopupWindow()
        binding.ffActionbar.actionBarTitle.text = context.getString(R.string.share)


        // The empty area and the action bar back button both only close the popup.
        binding.ivEmpty.setOnClickListener { popWindow.dismiss() }
        binding.ffActionbar.actionBarBackLl.setOnClickListener { popWindow.dismiss() }

        // The toast is shown before the text is copied.
        binding.flLink.setOnClickListener {
            FFApplication.showToast(context.getString(R.string.copy_the_link))
            copyTextToClipboard(it.context, getLink())
        }

        binding.flSystemShare.setOnClickListener {
            getSystemShare(it.context, getLink())
        }
    }


    private fun initPopupWindow() {
        popWindow = PopupWindow(binding.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popWindow.isClippingEnabled = false
        popWindow.isTouchable = true
        popWindow.setBackgroundDrawable(ColorDrawable(0x00000000))
        popWindow.showAtLocation(binding.root, Gravity.BOTTOM, 0, 0)
        popWindow.setOnDismissListener {
            popWindow.dismiss()
        }
    }

    //复制文本到剪切板
    private fun copyTextToClipboard(context: Context, txt: String) {
        // Replaces whatever is currently on the clipboard with the link as plain text.
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("label", txt)
        clipboardManager.setPrimaryClip(clipData)
    }

    /**
     * 调用系统分享
     */
    private fun getSystemShare(context: Context, txt: String) {
        // Sends the link as a plain-text ACTION_SEND wrapped in a chooser, started from the
        // clicked view's context.
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, txt)
        context.startActivity(Intent.createChooser(intent, "分享到："))
    }


}
