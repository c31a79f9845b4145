/*
 * Bottom-sheet date picker dialog that keeps the picked date as a yyyy-MM-dd string for the caller
 * to read after confirm. Callers set the default year, month and day and the optional min and max
 * bounds before the view is built, because findViewIDToOnClick reads them once when it initialises
 * the DatePicker. Each picker change, and the initial defaults, rewrite selectedDate. Each button
 * dismisses the dialog and then runs its matching callback if one was assigned.
 */
package com.teltavik.bailing.widget.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.Button
import android.widget.DatePicker

import com.teltavik.bailing.R

class DatePackerDialogFragment : BaseBottomDialogFragment() {
    private lateinit var datepacker: DatePicker
    private var year: Int = 1
    /**
     * The month is zero-based as DatePicker expects, so the default 2 means March.
     */
    private var month: Int = 2
    private var day: Int = 5
    private var minDate: Long? = null
    private var maxDate: Long? = null
    private var selectedDate: String? = null

    private lateinit var btnCancel: Button
    private lateinit var btnConfirm: Button

    lateinit var confirmCallback: () -> Unit
    lateinit var cancelCallback: () -> Unit

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window!!.setWindowAnimations(R.style.BottomDialog_Animation)
        return dialog
    }

    override fun setContentViewID(): Int {
        return R.layout.dialog_fragment_datepacker
    }

    override fun findViewIDToOnClick() {
        datepacker = baseDialog.findViewById(R.id.dpPicker)
        datepacker.init(year, month, day) { _, year, month, dayOfMonth ->
            selectDate(year, month, dayOfMonth)
        }
        // Seeds selectedDate from the defaults, because the init listener fires only on later
        // changes.
        selectDate(year, month, day)
        minDate?.let { datepacker.minDate = it }
        maxDate?.let { datepacker.maxDate = it }

        btnCancel = baseDialog.findViewById<Button>(R.id.btn_cancel)
        btnConfirm = baseDialog.findViewById<Button>(R.id.btn_confirm)
        btnCancel.setOnClickListener {
            dismissDialog()
            if (::cancelCallback.isInitialized) {
                cancelCallback()
            }
        }
        btnConfirm.setOnClickListener {
            dismissDialog()
            if (::confirmCallback.isInitialized) {
                confirmCallback()
            }
        }
    }

    // Formats the date as yyyy-MM-dd; the picker's month is zero-based
    private fun selectDate(year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val monthOfYearDis = monthOfYear + 1
        // Example: year 1, monthOfYear 8 and day 5 give month 9, padded to 09, and day 05, so the
        // result is 1-09-05.
        val monthStr = if (monthOfYearDis < 10)  "0$monthOfYearDis" else monthOfYearDis
        val dayOfMonthDis = if (dayOfMonth < 10) "0$dayOfMonth" else dayOfMonth
        selectedDate = "$year-$monthStr-$dayOfMonthDis"
    }


    fun setMinDate(times: Long?) {
        this.minDate = times
    }

    fun setMaxDate(times: Long?) {
        // A null max falls back to the current time, so passing null still bars future dates.
        this.maxDate = times ?: System.currentTimeMillis()
    }

    fun getSelectDate() : String? {
        return selectedDate
    }

    fun setDefaultDay(day: Int) {
        this.day = day
    }

    fun setDefaultMonth(month: Int) {
        this.month = month
    }

    fun setDefaultYear(year: Int) {
        this.year = year
    }
}
