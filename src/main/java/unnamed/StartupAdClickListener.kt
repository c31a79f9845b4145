/*
 * Picks the startup ad's click action in two stages and then runs it. The config's actionType is
 * matched first, and only an unrecognised value falls through to parsing the image URL's last path
 * segment. Either stage yields one StartupAdAction, which the final when carries out. Every
 * failure while saving, opening, sharing or rating is caught, so a click never throws, and every
 * path ends with the dialog dismissed.
 */
package unnamed

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.elremex.wemedev.MainActivity
import com.teltavik.bailing.R
import java.util.Locale

/**
 * Click on the startup ad's image: runs the ad's action (save the image, share the app, rate it,
 * open a URL) taken from its config or, failing that, from the image's file name, then closes the ad.
 */
class StartupAdClickListener(
    private val mainActivity: MainActivity,
    private val config: StartupAdConfig,
    private val imageView: ImageView,
    private val dialog: Dialog
) : View.OnClickListener {
    sealed class StartupAdAction {
        object Save : StartupAdAction()
        object Share : StartupAdAction()
        object Rate : StartupAdAction()
        object NoOp : StartupAdAction()
        class OpenUrl(val url: String) : StartupAdAction()
    }

    override fun onClick(v: View) {
        // The value is trimmed and lower-cased with the default locale, so " Share " matches
        // "share".
        val nameFromCfg = config.actionType.trim().lowercase(Locale.getDefault())
        // Null only for an unrecognised actionType. "view" and "close" map to NoOp,
        // so they never reach the file name fallback.
        var act: StartupAdAction? = when (nameFromCfg) {
            "save", "download" -> StartupAdAction.Save
            "share" -> StartupAdAction.Share
            "rate" -> StartupAdAction.Rate
            "open_url", "url", "open" -> {
                // Only http or https URLs open; a blank URL or any other scheme becomes
                // NoOp, which also skips the fallback.
                val url = config.actionUrl.trim(); if (url.startsWith("http://") || url.startsWith("https://")) StartupAdAction.OpenUrl(url) else StartupAdAction.NoOp
            }
            "view", "close" -> StartupAdAction.NoOp
            else -> null
        }
        if (act == null) {
            // fall back to the action encoded in the image file name
            val urlPath = Uri.parse(config.imageUrl).lastPathSegment ?: ""
            // Example: an image URL ending in ad_rate.png gives the segment ad_rate.png, which is
            // decoded and cut at the last dot to the key ad_rate, so the action is Rate. A segment
            // with no dot is kept whole.
            val keyStr = Uri.decode(urlPath)
            val key = keyStr.substringBeforeLast(".")
            act = when {
                key == "ad_view" -> StartupAdAction.NoOp
                key == "ad_download" -> StartupAdAction.Save
                key.startsWith("ad_share") -> StartupAdAction.Share
                key == "ad_rate" -> StartupAdAction.Rate
                key.startsWith("ad_http") || key.startsWith("ad_https") -> {
                    val body = Uri.decode(key.removePrefix("ad_"))
                    val urlCandidate = if (body.startsWith("http://") || body.startsWith("https://")) body else body.replaceFirst("_", "://").replace("_", "/")
                    // The rebuilt URL is checked again; anything not starting with http or
                    // https becomes NoOp.
                    if (urlCandidate.startsWith("http://") || urlCandidate.startsWith("https://")) StartupAdAction.OpenUrl(urlCandidate) else StartupAdAction.NoOp
                }
                else -> StartupAdAction.NoOp
            }
        }
        // act cannot be null here: either the config matched, or the fallback ran, and its else
        // covers every key.
        when (val action = act!!) {
            is StartupAdAction.NoOp -> {}
            is StartupAdAction.Save -> {
                // With no drawable loaded there is nothing to save, so the dialog is dismissed at
                // once and no toast is shown.
                val drawable = imageView.drawable ?: return dialog.dismiss()
                // A BitmapDrawable's own bitmap is used as it is. Any other drawable is drawn onto
                // a new ARGB bitmap at its intrinsic size, or 1080 by 1920 when that size is
                // unknown (zero or negative).
                val bmp = if (drawable is android.graphics.drawable.BitmapDrawable && drawable.bitmap != null) drawable.bitmap else {
                    val bitmap = android.graphics.Bitmap.createBitmap(if (drawable.intrinsicWidth>0) drawable.intrinsicWidth else 1080, if (drawable.intrinsicHeight>0) drawable.intrinsicHeight else 1920, android.graphics.Bitmap.Config.ARGB_8888)
                    val canvas = android.graphics.Canvas(bitmap)
                    drawable.setBounds(0,0,canvas.width,canvas.height)
                    drawable.draw(canvas)
                    bitmap
                }
                // The millisecond timestamp keeps the names of repeated saves apart.
                val filename = "readora_ad_${System.currentTimeMillis()}.png"
                var ok = true
                try {
                    // Before Android 10 the older insertImage call is used. From Q on, the image
                    // goes into Pictures/Readora through a pending MediaStore entry.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                        android.provider.MediaStore.Images.Media.insertImage(mainActivity.contentResolver, bmp, filename, "Readora startup ad")
                    } else {
                        val values = android.content.ContentValues().apply {
                            put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, filename)
                            put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/png")
                            put(android.provider.MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Readora")
                            // IS_PENDING 1 hides the entry from other apps while the PNG is
                            // written; the update below sets it to 0 to publish it.
                            put(android.provider.MediaStore.Images.Media.IS_PENDING, 1)
                        }
                        // A null uri means the insert failed, and the save is reported as failed.
                        val uri = mainActivity.contentResolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                        if (uri != null) {
                            mainActivity.contentResolver.openOutputStream(uri)?.use { os -> bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, os) }
                            values.clear(); values.put(android.provider.MediaStore.Images.Media.IS_PENDING, 0)
                            mainActivity.contentResolver.update(uri, values, null, null)
                        } else ok = false
                    }
                } catch (_: Exception) { ok = false }
                // ok is false only when the insert returns no uri or a step throws.
                if (ok) Toast.makeText(mainActivity, "已保存到相册", Toast.LENGTH_SHORT).show() else Toast.makeText(mainActivity, "保存失败，请稍后重试", Toast.LENGTH_SHORT).show()
            }
            is StartupAdAction.OpenUrl -> {
                // Exceptions, such as no app being able to view the URL, are ignored; the dialog
                // still closes.
                try { mainActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(action.url))) } catch (_: Exception) {}
            }
            is StartupAdAction.Share -> {
                // A blank shareText falls back to a default message built around the app's name.
                val text = if (config.shareText.isBlank()) "我在用" + mainActivity.getString(R.string.app_name) + "看电子书，阅读体验很不错，推荐你试试：https://link.example/s/app" else config.shareText
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_SUBJECT, "分享一款好用的阅读 App")
                intent.putExtra(Intent.EXTRA_TEXT, text)
                // The chooser lets the user pick the target app. A failure to start it is ignored.
                try { mainActivity.startActivity(Intent.createChooser(intent, "分享应用")) } catch (_: Exception) {}
            }
            is StartupAdAction.Rate -> {
                // Brand and manufacturer are both checked, lower-cased, for "samsung". Any
                // exception counts as not Samsung.
                val isSamsung = try {
                    val brand = android.os.Build.BRAND?.lowercase() ?: ""
                    val manufacturer = android.os.Build.MANUFACTURER?.lowercase() ?: ""
                    brand.contains("samsung") || manufacturer.contains("samsung")
                } catch (_: Exception) { false }
                if (isSamsung) {
                    try {
                        // The store app's scheme is tried first. If no activity takes it, the
                        // store's web page opens instead, and the outer catch ignores a failure of
                        // that too.
                        val galaxyScheme = Uri.parse("samsungapps://ProductDetail/YOUR_APP_ID")
                        val intent = Intent(Intent.ACTION_VIEW, galaxyScheme)
                        try { mainActivity.startActivity(intent) } catch (_: Exception) {
                            val web = Uri.parse("https://apps.samsung.cn/appquery/appDetail.as?appId=YOUR_APP_ID")
                            mainActivity.startActivity(Intent(Intent.ACTION_VIEW, web))
                        }
                    } catch (_: Exception) {}
                } else {
                    // Devices other than Samsung open a fixed web page.
                    try { mainActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example/s/app"))) } catch (_: Exception) {}
                }
            }
        }
        // Every action ends here, including NoOp.
        dialog.dismiss()
    }
}
