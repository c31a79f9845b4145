package unnamed

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.elremex.wemedev.MainActivity

/**
 * Loads the startup ad's image into the shown dialog; the image fades in once it is ready.
 */
class StartupAdImageRunnable(
    private val activity: MainActivity,
    private val path: String,
    private val config: StartupAdConfig,
    private val imageView: ImageView
) : Runnable {
    override fun run() {
        val resumed = MainActivity.resumedOnce
        val request = Glide.with(activity).load(path)
        // Key and version are joined with "|", e.g. key "splash" and version 3 give
        // "splash|3"; changing either makes Glide treat the image as a new cache entry.
        val signature = "${config.imageUrl}|${config.updatedAt}"
        val builder = request.signature(ObjectKey(signature))
        builder.listener(CoverImageListener(imageView, 2)).into(imageView)
    }
}
