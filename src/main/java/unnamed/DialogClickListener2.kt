package unnamed

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.elremex.wemedev.MainActivity
import com.elremex.wemedev.ui.LeaderboardActivity
import com.teltavik.bailing.R
import java.util.Locale
import kotlin.text.S
import kotlin.text.m0
import kotlinx.coroutines.launch

/**
 * 操作类型（作用于 type）：
 * - 0：编辑昵称，data 为 EditText，extra 为默认昵称字符串。
 * - 其他：启动广告点击，data 为 StartupAdConfig，extra 为广告 ImageView。
 */
class DialogClickListener2(val activity: AppCompatActivity, val data: Any, val extra: Any, val dialog: android.app.Dialog, val type: Int) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) {
        when (type) {
            0 -> { // edit nickname: data=EditText, extra=defaultName
                val input = data as android.widget.EditText
                // text may be null, so newName may be null when passed on with extra.
                val newName = input.text?.toString()
                val trimmed = LeaderboardActivity.trimOrDefault(newName, extra as String)
                // Casting smart-casts activity for the members below; type 0 used from any other
                // activity throws ClassCastException.
                activity as LeaderboardActivity
                // UI
                activity.nicknameView?.text = trimmed
                activity.tvProfileNickname.text = trimmed
                // Persist
                activity.getPrefs().edit().putString("nickname", trimmed).apply()
                // The reload runs asynchronously in activity.scope; the dialog closes without
                // waiting for it.
                activity.scope.launch { activity.loadLeaderboard() }
                dialog.dismiss()
            }
            else -> { // startup ad click: data=StartupAdConfig, extra=ImageView
                val imageView = extra as android.widget.ImageView
                val mainActivity = activity as MainActivity
                val config = data as StartupAdConfig
                // Matching ignores surrounding spaces and case, e.g. " Share " becomes "share".
                val nameFromCfg = config.actionType.trim().lowercase(Locale.getDefault())
                // Null only for an unrecognised actionType. "view" and "close" map to NoOpAction,
                // so they never reach the file name fallback.
                var act: BookCoverStore? = when (nameFromCfg) {
                    "save", "download" -> BookCoverStore.SaveAction
                    "share" -> BookCoverStore.ShareAction
                    "rate" -> BookCoverStore.RateAction
                    "open_url", "url", "open" -> {
                        // Only http or https URLs open; a blank URL or any other scheme becomes
                        // NoOpAction, which also skips the fallback.
                        val url = config.actionUrl.trim(); if (url.startsWith("http://") || url.startsWith("https://")) ReaderProgressDomain.OpenUrlAction(url) else BookCoverStore.NoOpAction
                    }
                    "view", "close" -> BookCoverStore.NoOpAction
                    else -> null
                }
                if (act == null) {
                    // fall back to the action encoded in the image file name
                    val urlPath = Uri.parse(config.imageUrl).lastPathSegment ?: ""
                    val keyStr = Uri.decode(urlPath)
                    val key = keyStr.m0(keyStr)
                    act = when {
                        key == "ad_view" -> BookCoverStore.NoOpAction
                        key == "ad_download" -> BookCoverStore.SaveAction
                        // These are prefix matches, so names with any suffix still select the
                        // action.
                        key.startsWith("ad_share") -> BookCoverStore.ShareAction
                        key == "ad_rate" -> BookCoverStore.RateAction
                        key.startsWith("ad_http") || key.startsWith("ad_https") -> {
                            val body = Uri.decode(key.removePrefix("ad_"))
                            // Without a literal scheme prefix, underscores in the transformed body
                            // are read as slashes.
                            val urlCandidate = if (body.startsWith("http://") || body.startsWith("https://")) body else body.S().replace("_", "/")
                            // The rebuilt URL is checked again; anything not starting with http or
                            // https becomes NoOpAction.
                            if (urlCandidate.startsWith("http://") || urlCandidate.startsWith("https://")) ReaderProgressDomain.OpenUrlAction(urlCandidate) else BookCoverStore.NoOpAction
                        }
                        else -> BookCoverStore.NoOpAction
                    }
                }
                when (val action = act) {
                    is BookCoverStore.NoOpAction -> {}
                    is BookCoverStore.SaveAction -> {
                        // With no drawable, the dialog closes with no save and no toast.
                        val drawable = imageView.drawable ?: return dialog.dismiss()
                        val bmp = if (drawable is android.graphics.drawable.BitmapDrawable && drawable.bitmap != null) drawable.bitmap else {
                            // Drawables without an intrinsic size report -1, so they are rendered
                            // at 1080x1920 instead.
                            val bitmap = android.graphics.Bitmap.createBitmap(if (drawable.intrinsicWidth>0) drawable.intrinsicWidth else 1080, if (drawable.intrinsicHeight>0) drawable.intrinsicHeight else 1920, android.graphics.Bitmap.Config.ARGB_8888)
                            val canvas = android.graphics.Canvas(bitmap)
                            drawable.setBounds(0,0,canvas.width,canvas.height)
                            drawable.draw(canvas)
                            bitmap
                        }
                        // The millisecond timestamp keeps names distinct across repeated saves.
                        val filename = "readora_ad_${System.currentTimeMillis()}.png"
                        var ok = true
                        try {
                            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                                android.provider.MediaStore.Images.Media.insertImage(mainActivity.contentResolver, bmp, filename, "Readora startup ad")
                            } else {
                                val values = android.content.ContentValues().apply {
                                    put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, filename)
                                    put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/png")
                                    put(android.provider.MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Readora")
                                    // IS_PENDING=1 hides the entry from other apps until the PNG
                                    // is written; it is cleared afterwards.
                                    put(android.provider.MediaStore.Images.Media.IS_PENDING, 1)
                                }
                                val uri = mainActivity.contentResolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                                if (uri != null) {
                                    mainActivity.contentResolver.openOutputStream(uri)?.use { os -> bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, os) }
                                    values.clear(); values.put(android.provider.MediaStore.Images.Media.IS_PENDING, 0)
                                    mainActivity.contentResolver.update(uri, values, null, null)
                                } else ok = false
                            }
                        } catch (_: Exception) { ok = false }
                        // Any exception above, or a null insert URI, gives the failure toast.
                        if (ok) Toast.makeText(mainActivity, "已保存到相册", Toast.LENGTH_SHORT).show() else Toast.makeText(mainActivity, "保存失败，请稍后重试", Toast.LENGTH_SHORT).show()
                    }
                    is ReaderProgressDomain.OpenUrlAction -> {
                        // If no app handles the URL, the exception is swallowed and the dialog
                        // still closes.
                        try { mainActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(action.url))) } catch (_: Exception) {}
                    }
                    is BookCoverStore.ShareAction -> {
                        // A blank shareText falls back to built-in text containing the app name.
                        val text = if (config.shareText.isBlank()) "我在用" + mainActivity.getString(R.string.app_name) + "看电子书，阅读体验很不错，推荐你试试：https://link.example/s/app" else config.shareText
                        val intent = Intent(Intent.ACTION_SEND)
                        intent.type = "text/plain"
                        intent.putExtra(Intent.EXTRA_SUBJECT, "分享一款好用的阅读 App")
                        intent.putExtra(Intent.EXTRA_TEXT, text)
                        // The chooser shows the app picker every time instead of a remembered
                        // default.
                        try { mainActivity.startActivity(Intent.createChooser(intent, "分享应用")) } catch (_: Exception) {}
                    }
                    is BookCoverStore.RateAction -> {
                        // Either BRAND or MANUFACTURER counts; a null field is treated as empty.
                        val isSamsung = try {
                            val brand = android.os.Build.BRAND?.lowercase() ?: ""
                            val manufacturer = android.os.Build.MANUFACTURER?.lowercase() ?: ""
                            brand.contains("samsung") || manufacturer.contains("samsung")
                        } catch (_: Exception) { false }
                        if (isSamsung) {
                            try {
                                val galaxyScheme = Uri.parse("samsungapps://ProductDetail/YOUR_APP_ID")
                                val intent = Intent(Intent.ACTION_VIEW, galaxyScheme)
                                // If nothing handles the store scheme, the web page is tried; a
                                // failure there is caught by the outer try.
                                try { mainActivity.startActivity(intent) } catch (_: Exception) {
                                    val web = Uri.parse("https://apps.samsung.cn/appquery/appDetail.as?appId=YOUR_APP_ID")
                                    mainActivity.startActivity(Intent(Intent.ACTION_VIEW, web))
                                }
                            } catch (_: Exception) {}
                        } else {
                            try { mainActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example/s/app"))) } catch (_: Exception) {}
                        }
                    }
                }
                // Every action ends here, including NoOpAction.
                dialog.dismiss()
            }
        }
    }
}
