package unnamed

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Environment
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltavik.bailing.R
import java.io.File

/**
 * Folder picker of the library scan: starts at the storage root, a tap opens a folder, "up" goes
 * back, and the positive button hands the folder shown to [onFolderSelected].
 */
class FolderBrowser : DialogFragment() {
    var onFolderSelected: ((File) -> Unit)? = null
    val backStack = ArrayDeque<File>()
    var current: File = Environment.getExternalStorageDirectory()
    private val adapter = BookItemAdapter { open(it as File) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val list = RecyclerView(requireContext())
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        val dialog = AlertDialogBuilder(requireContext())
            .setTitle(current.absolutePath)
            .setView(list)
            .setPositiveButton(getString(R.string.folder_scan_this)) { _, _ -> onFolderSelected?.invoke(current) }
            .setNeutralButton(getString(R.string.folder_up), null)
            .setNegativeButton(getString(R.string.cancel), null)
            .create()
        // The up button must not close the dialog, so it gets its listener once the dialog shows.
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener {
                backStack.removeLastOrNull()?.let { current = it; advance() }
            }
        }
        advance()
        return dialog
    }

    fun open(folder: File) {
        backStack.addLast(current)
        current = folder
        advance()
    }

    /** Lists the visible subfolders of [current], by name. */
    fun advance() {
        adapter.setItems(current.listFiles()?.filter { it.isDirectory && !it.name.startsWith(".") }?.sortedWith(SortComparator(10)) ?: emptyList())
        (dialog as? AlertDialog)?.setTitle(current.absolutePath)
    }
}
