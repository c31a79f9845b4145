/*
 * Shows the bitmap from a cover result in the given image view.
 */
package unnamed

import android.widget.ImageView

class BitmapSetLambda(
    private val imageView: ImageView,
    private val coverResult: BookCoverManager.CoverResult
) {
    fun set() {
        imageView.setImageBitmap(coverResult.bitmap)
    }
}
