/*
 * Reacts to Glide image loads in one of two ways, chosen by kind. For kinds 0 and 1, the host is a
 * MainActivity whose last-read cover falls back to a built-in drawable when loading fails. For any
 * other kind, the host is an ImageView that fades in when loading succeeds. Neither path consumes
 * a successful load.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.view.KeyEvent
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.elremex.wemedev.MainActivity
import com.teltavik.bailing.R

class CoverImageListener : RequestListener<Drawable> {
    @JvmField
    val kind: Int
    @JvmField
    val host: KeyEvent.Callback

    constructor(host: KeyEvent.Callback, kind: Int) {
        this.kind = kind
        this.host = host
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        when (kind) {
            // Returning true tells Glide the failure is handled, so Glide does not pass the
            // failure on to the target over the built-in cover.
            0, 1 -> {
                (host as MainActivity).ivLastReadCover.setImageResource(R.drawable.default_book_builtin_cover)
                return true
            }
            else -> return false
        }
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean,
    ): Boolean {
        when (kind) {
            0, 1 -> {}
            else -> {
                (host as ImageView).animate().alpha(1.0F).setDuration(300L).setInterpolator(DecelerateInterpolator()).
                    start()
            }
        }
        // Glide still sets the image itself.
        return false
    }
}
