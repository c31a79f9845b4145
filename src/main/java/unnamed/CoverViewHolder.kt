/*
 * Holds a book cover image and its loading overlay and progress indicator, found by id in the item
 * view; hideLoading clears both loading views from the row.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.teltavik.bailing.R

/**
 * Views are looked up once per holder. The adapter argument is not stored.
 */
class CoverViewHolder(de: BookItemAdapter, itemView: View) : BaseViewHolder(itemView) {
    val cover: ImageView = itemView.findViewById(R.id.iv_cover)
    val loadingOverlay: View = itemView.findViewById(R.id.loading_overlay)
    val progressIndicator: CircularProgressIndicator = itemView.findViewById(R.id.progress_indicator)

    /**
     * GONE rather than INVISIBLE, so the hidden views take no layout space.
     */
    fun hideLoading() {
        progressIndicator.visibility = View.GONE
        loadingOverlay.visibility = View.GONE
    }
}
