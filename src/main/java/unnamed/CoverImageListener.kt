package unnamed

import android.view.KeyEvent
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView

import com.elremex.wemedev.MainActivity
import com.teltavik.bailing.R

class CoverImageListener {
    @JvmField
    val kind: Int
    @JvmField
    val host: KeyEvent.Callback

    /**
     * Kinds 0 and 1 need host to be a MainActivity and any other kind an ImageView, or the casts
     * throw.
     */
    constructor(host: KeyEvent.Callback, kind: Int) {
        this.kind = kind
        this.host = host
    }

    fun onLoadFailed(target: ImageTarget): Boolean {
        when (kind) {
            0, 1 -> {
                (host as MainActivity).ivLastReadCover.setImageResource(R.drawable.default_book_builtin_cover)
                // Returns true only for kinds 0 and 1, after showing the built-in default cover.
                return true
            }
            else -> return false
        }
    }

    fun onResourceReady(
        resource: Any,
        model: Any,
        target: ImageTarget?,
        dataSource: DataSource,
    ) {
        when (kind) {
            0, 1 -> {}
            else -> {
                (host as ImageView).animate().alpha(1.0F).setDuration(300L).setInterpolator(DecelerateInterpolator()).
                    start()
            }
        }
    }
}
