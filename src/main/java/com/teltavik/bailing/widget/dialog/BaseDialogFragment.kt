/*
 * Base dialog fragment whose show and dismiss paths tolerate state loss instead of throwing. show
 * sets DialogFragment's private dismissed and shown flags by reflection, then adds itself through
 * a transaction committed allowing state loss. dismissDialog skips dismissal when there is no
 * activity, the activity is finishing, or the fragment is not added.
 */
package com.teltavik.bailing.widget.dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

open class BaseDialogFragment: DialogFragment() {
    override fun show(manager: FragmentManager, tag: String?) {
        // Mark the dialog as shown by hand so the transaction can be committed allowing state loss
        try {
            val dismissedField = DialogFragment::class.java.getDeclaredField("mDismissed")
            val showByMe = DialogFragment::class.java.getDeclaredField("mShownByMe")
            dismissedField.isAccessible = true
            showByMe.isAccessible = true
            try {
                dismissedField.set(this, false);
                showByMe.set(this, true);
            } catch (e: IllegalAccessException) {
                e.printStackTrace();
            }
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }
        try {
            // An IllegalStateException here is only logged, so the dialog may silently not appear.
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    fun dismissDialog() {
        if (activity == null) {
            return
        }
        if (activity?.isFinishing == false && isAdded) {
            super.dismissAllowingStateLoss()
        }
    }
}
