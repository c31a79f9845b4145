/*
 * Builds a list dialog of six book actions (info, cover, lock, category, share, delete), each
 * entry pairing a label, an action type and an icon. The same entry list goes to both the adapter
 * and the click listener.
 */
package unnamed

import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import com.teltavik.bailing.R

    class BookActionsDialogFragment : DialogFragment() {
        var dialogListener: ItemActionHandler? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // The lock entry's label is chosen from locked when the dialog is created, so locked
            // must be set before the dialog is shown for the right label to appear.
            val actions = listOf(
                MenuEntry(getString(R.string.menu_book_info), BookActionType.INFO, R.drawable.ic_info),
                MenuEntry(getString(R.string.menu_change_cover), BookActionType.CHANGE_COVER, R.drawable.ic_image),
                MenuEntry(getString(if (locked) R.string.unlock else R.string.menu_lock_book), BookActionType.LOCK, R.drawable.ic_lock),
                MenuEntry(getString(R.string.menu_edit_category), BookActionType.EDIT_CATEGORY, R.drawable.ic_edit),
                MenuEntry(getString(R.string.menu_share), BookActionType.SHARE, R.drawable.ic_share),
                MenuEntry(getString(R.string.menu_delete), BookActionType.DELETE, R.drawable.ic_delete)
            )
            val adapter = StyledArrayAdapter(actions, this, requireContext())
            val builder = AlertDialogBuilder(requireContext())
            builder.setBackground(requireContext().getDrawable(R.drawable.bg_material_alert_dialog_white))
            builder.setAdapter(adapter, BookDialogClickListener(this, actions, 1))
            return builder.create()
        }

        /**
         * Changing this after onCreateDialog has run does not relabel the dialog that was already
         * built.
         */
        var locked: Boolean = false
    }
