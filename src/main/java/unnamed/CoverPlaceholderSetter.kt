/*
 * Shows the bundled placeholder cover drawable in the given image view.
 */
package unnamed

import android.widget.ImageView
import com.teltavik.bailing.R

fun setCoverPlaceholder(imageView: ImageView) {
    imageView.setImageResource(R.drawable.placeholder_cover)
}
