/*
 * Applies an optional color and a text-appearance span (style and size) to one range of a
 * SpannableStringBuilder. It changes the given builder in place and returns that same instance, or
 * null when the builder is empty.
 */
package com.teltavik.bailing.util

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import com.teltavik.bailing.framework.utils.FFUtils

class TextViewUtils {
     fun transformTextView(
         color: Int?,
         spannable: SpannableStringBuilder, size: Float, context: Context,
         start: Int, end: Int,typeface :Int= Typeface.BOLD
     ):SpannableStringBuilder?{
        var spannableStringBuilder =spannable
         if (TextUtils.isEmpty(spannableStringBuilder))
             return  null
         if (color != null) {
            // color is a resource id resolved through the context. INCLUSIVE_INCLUSIVE means text
            // inserted at either edge of start..end takes on the span.
            spannableStringBuilder.setSpan(
                 ForegroundColorSpan(context.resources.getColor(color)),
                 start,
                 end,
                 Spannable.SPAN_INCLUSIVE_INCLUSIVE
             )
        }
        // start and end must lie within the builder's length, or setSpan throws. The size is
        // passed through FFUtils.sp2px before use.
        spannableStringBuilder.setSpan(
            TextAppearanceSpan(
                null,
                typeface, FFUtils.sp2px(size),
                null,
                null
            ), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
         return spannableStringBuilder
    }

}
