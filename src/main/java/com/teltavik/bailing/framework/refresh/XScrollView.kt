package com.teltavik.bailing.framework.refresh

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/** Scroll view used as the content of an XRefreshView; the XRefreshView reads its scroll edges. */
class XScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs)
