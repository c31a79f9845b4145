package com.teltavik.bailing.framework.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * Confirmation dialog: a message with an OK and a cancel button. Either button closes the dialog
 * after telling the listener.
 */
class MyDialog(
    context: Context,
    content: String?,
    okText: String?,
    noText: String?,
    private val listener: DialogClickListener?
) : AlertDialog(context) {

    interface DialogClickListener {
        fun onOkClick(dialog: Dialog)
        fun onNoClick(dialog: Dialog)
    }

    init {
        setMessage(content)
        setButton(DialogInterface.BUTTON_POSITIVE, okText) { _, _ -> listener?.onOkClick(this) }
        setButton(DialogInterface.BUTTON_NEGATIVE, noText) { _, _ -> listener?.onNoClick(this) }
    }
}
