package unnamed

import android.view.View
import android.widget.ImageView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.teltavik.bailing.R

/**
 * Views are looked up once per holder. The adapter argument is not stored, and the cover stays
 * private.
 */
class CoverViewHolder(de: BookItemAdapter, itemView: View) : BaseViewHolder(itemView) {
    private val cover: ImageView = itemView.findViewById(R.id.iv_cover)
    val loadingOverlay: View = itemView.findViewById(R.id.loading_overlay)
    val progressIndicator: CircularProgressIndicator = itemView.findViewById(R.id.progress_indicator)
}
