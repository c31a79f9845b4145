/*
 * Builds a new year-month-day formatter in the default locale on each call, so no instance is
 * shared.
 */
package com.teltavik.bailing.activity

import java.text.SimpleDateFormat
import java.util.Locale

internal object FileScanActivityDateFormatForDay : () -> SimpleDateFormat {
    override fun invoke(): SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
}
