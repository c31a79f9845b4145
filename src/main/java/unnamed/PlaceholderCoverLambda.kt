/*
 * Shows the placeholder cover drawable in the held image view.
 */
package unnamed

import android.widget.ImageView
import com.teltavik.bailing.R

class PlaceholderCoverLambda(
    val imageView: ImageView
) {
    suspend fun run() {
        imageView.setImageResource(R.drawable.placeholder_cover)
    }
}
