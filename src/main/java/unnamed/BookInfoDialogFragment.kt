/*
 * Shows a book's details in a dialog. The caller sets the public properties before the view is
 * created, because onCreateView reads them only once. It fills the text rows and hides the
 * modified and folder rows when they have nothing to show. The window is sized in onStart and
 * again in the later onResume, so the onResume width is the one that stays.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import com.teltavik.bailing.R
import java.io.File

class BookInfoDialogFragment : androidx.fragment.app.DialogFragment() {
    var title: String? = null
    var author: String? = null
    var size: String? = null
    var modified: String? = null
    var path: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.dialog_book_info, container, false)
        val card = v.findViewById<MaterialCardView>(R.id.infoCard)
        v.findViewById<TextView>(R.id.info_title).text = title ?: ""
        v.findViewById<TextView>(R.id.info_author).text = author ?: ""
        v.findViewById<TextView>(R.id.info_size).text = size ?: ""
        val modView = v.findViewById<TextView>(R.id.info_modified)
        // A blank value such as "  " hides the row rather than showing an empty line.
        if (!modified.isNullOrBlank()) {
            modView.visibility = View.VISIBLE
            modView.text = modified ?: ""
        } else {
            modView.visibility = View.GONE
        }
        // Parent directory of the file path
        try {
            val pathView = v.findViewById<TextView>(R.id.info_path)
            // The folder is shown, not the full path: "/books/a.epub" gives "/books". A bare
            // "a.epub" has no parent, so the path itself is used.
            val parent = if (path.isNullOrEmpty()) "" else (File(path!!).parent ?: path!!)
            if (parent.isNotEmpty()) {
                pathView.visibility = View.VISIBLE
                pathView.text = parent
            } else {
                pathView.visibility = View.GONE
                pathView.text = ""
            }
        } catch (_: Exception) {
            val pathView = v.findViewById<TextView>(R.id.info_path)
            if (!path.isNullOrBlank()) {
                pathView.visibility = View.VISIBLE
                pathView.text = path ?: ""
            } else {
                pathView.visibility = View.GONE
                pathView.text = ""
            }
        }
        v.findViewById<TextView>(R.id.info_ok).setOnClickListener {
            // Dismisses even if the fragment's state has already been saved, where a plain dismiss
            // would throw.
            dismissAllowingStateLoss()
        }
        return v
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        try {
            val metrics = resources.displayMetrics
            // Uses integer math, so a 1080-pixel-wide screen gives 1080 * 90 / 100 = 972 pixels,
            // and the height follows the content.
            val w = (metrics.widthPixels * 90 / 100)
            dialog?.window?.setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT)
        } catch (_: Exception) {}
    }

    override fun onResume() {
        super.onResume()
        try {
            val metrics = resources.displayMetrics
            // onResume runs after onStart, so this 95% width replaces the earlier one: 1080 pixels
            // becomes 1026.
            val w = (metrics.widthPixels * 95 / 100)
            dialog?.window?.setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT)
        } catch (_: Exception) {}
    }
}
