/*
 * Drives the avatar screen under Robolectric through both ways of choosing an avatar and checks
 * what it stores in PreUtils. A tap on a stock avatar must record a name with type 0. The upload
 * path is walked by hand: the gallery request is answered with a generated PNG, then the uCrop
 * request is answered with that same file as the crop output, after which type 1 and a non-empty
 * file path are expected. The steps must stay in this order, because each
 * nextStartedActivityForResult call takes the next pending start.
 */
package com.teltavik.bailing.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.teltavik.bailing.R
import com.teltavik.bailing.framework.utils.PreUtils
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** A19: the avatar from the stock set, or a gallery picture cropped with uCrop; both kept on the device. */
@RunWith(RobolectricTestRunner::class)
class AvatarManageActivityTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test
    fun picksAStockAvatarOrCropsAGalleryPicture() {
        val avatars = Robolectric.buildActivity(AvatarManageActivity::class.java).setup().get()
        avatars.findViewById<View>(R.id.iv_avatar_3).performClick()
        // The view iv_avatar_3 is expected to store default_avatar_2, so the view numbers and the
        // stored names are offset by one here.
        assertEquals("default_avatar_2", PreUtils.getString("user_avatar_path", ""))
        assertEquals(0, PreUtils.getInt("user_avatar_type", -1))

        // The permission is granted before the upload tap, because the assertions that follow
        // expect that tap to start the gallery request directly.
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // A real 40×30 PNG is written so that the file has bytes; the same file later serves as
        // the cropped output, and the final check only needs its length to be above zero.
        val picture = File(context.filesDir, "picked.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        avatars.findViewById<View>(R.id.btn_upload_avatar).performClick()
        val gallery = shadowOf(avatars).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.action)
        shadowOf(avatars).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))

        // uCrop's screen would crop to a square; its result hands back the cropped file
        val crop = shadowOf(avatars).nextStartedActivityForResult
        assertEquals(UCropActivity::class.java.name, crop.intent.component!!.className)
        assertEquals(Uri.fromFile(picture), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI))
        // The result carries the picked file under UCrop.EXTRA_OUTPUT_URI, the extra that uCrop's
        // output URI is read from, so the screen treats that file as the cropped image.
        shadowOf(avatars).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(picture)))
        assertEquals(1, PreUtils.getInt("user_avatar_type", -1))
        assertTrue(File(PreUtils.getString("user_avatar_path", "")).length() > 0)
    }
}
