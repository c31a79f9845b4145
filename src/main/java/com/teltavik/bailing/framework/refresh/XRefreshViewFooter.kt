package com.teltavik.bailing.framework.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.teltavik.bailing.R
import com.teltavik.bailing.databinding.XrefreshviewFooterBinding

/**
 * Load-more row at the end of a list in an XRefreshView (given to the list's adapter by
 * setCustomLoadMoreView). The XRefreshView around the list switches its states.
 */
class XRefreshViewFooter @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val binding = XrefreshviewFooterBinding.inflate(LayoutInflater.from(context), this, true)

    /** Set by the XRefreshView: what a tap on "load more" does. */
    internal var onClickLoad: (() -> Unit)? = null

    init {
        binding.xrefreshviewFooterClickTextview.setOnClickListener { onClickLoad?.invoke() }
        onStateReady(true)
    }

    /** Waiting: a hint to pull up, or with auto loading off a button to tap. */
    fun onStateReady(autoLoadMore: Boolean) {
        binding.xrefreshviewFooterProgressbar.visibility = View.GONE
        binding.xrefreshviewFooterHintTextview.visibility = if (autoLoadMore) View.VISIBLE else View.GONE
        binding.xrefreshviewFooterHintTextview.setText(R.string.xrefreshview_footer_hint_normal)
        binding.xrefreshviewFooterClickTextview.visibility = if (autoLoadMore) View.GONE else View.VISIBLE
        binding.xrefreshviewFooterClickTextview.setText(R.string.xrefreshview_footer_hint_click)
    }

    fun onStateLoading() {
        binding.xrefreshviewFooterProgressbar.visibility = View.VISIBLE
        binding.xrefreshviewFooterHintTextview.visibility = View.VISIBLE
        binding.xrefreshviewFooterHintTextview.setText(R.string.xrefreshview_footer_hint_loading)
        binding.xrefreshviewFooterClickTextview.visibility = View.GONE
    }

    fun onStateComplete() {
        binding.xrefreshviewFooterProgressbar.visibility = View.GONE
        binding.xrefreshviewFooterHintTextview.visibility = View.VISIBLE
        binding.xrefreshviewFooterHintTextview.setText(R.string.xrefreshview_footer_hint_complete)
        binding.xrefreshviewFooterClickTextview.visibility = View.GONE
    }

    fun show(show: Boolean) {
        binding.root.visibility = if (show) View.VISIBLE else View.GONE
    }
}
