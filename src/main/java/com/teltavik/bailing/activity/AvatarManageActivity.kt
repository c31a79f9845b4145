/*
 * Lets the user pick one of six bundled avatars or crop a gallery image into a circular avatar,
 * and stores the choice through PreUtils under "user_avatar_path" and "user_avatar_type". Type 0
 * stores "default_avatar_<index>", and type 1 stores an absolute file path; loadCurrentAvatar
 * reads these back on create. An upload goes through a permission check, an optional explanation
 * dialog, the permission launcher, the gallery launcher, UCrop, onActivityResult, and then
 * saveCroppedAvatar. The isProcessingGalleryResult flag spans that chain: it is set when a gallery
 * URI is accepted and cleared when the crop result returns or UCrop fails to start.
 */
package com.teltavik.bailing.activity

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.teltavik.bailing.R
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.framework.widget.MyDialog
import com.yalantis.ucrop.UCrop

import java.io.File
import java.io.FileOutputStream

class AvatarManageActivity : AppCompatActivity() {
    private lateinit var currentAvatarView: ImageView
    private var selectedAvatarPath: String? = null
    /**
     * While true, further gallery results are ignored. It is cleared only in onActivityResult for
     * UCrop's request code, or in openCropDialog's catch block.
     */
    private var isProcessingGalleryResult = false
    
    // 默认头像列表
    private val defaultAvatars = listOf(
        R.mipmap.av1,
        R.mipmap.av2,
        R.mipmap.av3,
        R.mipmap.av4,
        R.mipmap.av5,
        R.mipmap.av6
    )
    
    // 权限请求启动器
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            // 权限获取成功，打开相册
            currentAvatarView.postDelayed({
                // The gallery opens 300 ms after the grant. The call is posted on the avatar view,
                // so it runs on the main thread.
                openGallery()
            }, 300)
        } else {
            Toast.makeText(
                this,
                "需要相册权限才能选择头像",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
    
    // 打开相册启动器
    private val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        if (uri != null && !isProcessingGalleryResult) {
            // Set before the crop starts, so a second gallery callback arriving before the crop
            // result is dropped.
            isProcessingGalleryResult = true
            Log.d("AvatarManage", "Gallery result received: $uri")
            openCropDialog(uri)
        } else {
            Log.d("AvatarManage", "Gallery result is null or already processing")
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_avatar_manage)
        
        initViews()
        loadCurrentAvatar()
    }
    
    private fun initViews() {
        // 返回按钮
        findViewById<View>(R.id.btn_back).setOnClickListener {
            finish()
        }
        
        // 当前头像
        currentAvatarView = findViewById(R.id.iv_current_avatar)
        
        // 默认头像选择
        for (i in 0 until 6) {
            // Indexes 0 to 5 map one-to-one onto defaultAvatars and the six view ids, so the loop
            // bound must match the list size.
            val avatarId = getAvatarViewId(i)
            findViewById<ImageView>(avatarId).setOnClickListener {
                selectDefaultAvatar(i)
            }
        }
        
        // 上传自定义头像按钮
        findViewById<View>(R.id.btn_upload_avatar).setOnClickListener {
            checkPermissionAndOpenGallery()
        }
    }
    
    /**
     * The else branch returns the first view id; the loop in initViews never passes an index
     * outside 0 to 5.
     */
    private fun getAvatarViewId(index: Int): Int {
        return when (index) {
            0 -> R.id.iv_avatar_1
            1 -> R.id.iv_avatar_2
            2 -> R.id.iv_avatar_3
            3 -> R.id.iv_avatar_4
            4 -> R.id.iv_avatar_5
            5 -> R.id.iv_avatar_6
            else -> R.id.iv_avatar_1
        }
    }
    
    private fun loadCurrentAvatar() {
        // An empty path means nothing was saved yet. A type of -1, or any value other than 0 and
        // 1, falls to the else branch and shows my_avatar.
        val avatarPath = PreUtils.getString("user_avatar_path", "")
        val avatarType = PreUtils.getInt("user_avatar_type", -1)
        
        if (avatarPath.isNotEmpty()) {
            when (avatarType) {
                0 -> {
                    // 默认头像类型
                    val avatarName = avatarPath.replace("default_avatar_", "")
                    // For example, "default_avatar_4" becomes "4", then 4, which maps to av5. A
                    // non-numeric remainder becomes -1 and falls back to my_avatar.
                    val avatarIndex = avatarName.toIntOrNull() ?: -1
                    // Keeps the lookup inside the six-entry list, so a stored value such as 9
                    // cannot index past its end.
                    if (avatarIndex in 0..5) {
                        val avatarResId = defaultAvatars[avatarIndex]
                        currentAvatarView.setImageResource(avatarResId)
                        selectedAvatarPath = avatarPath
                    } else {
                        // 无效的默认头像，显示默认头像
                        currentAvatarView.setImageResource(R.mipmap.my_avatar)
                    }
                }
                1 -> {
                    // 自定义头像类型
                    if (File(avatarPath).exists()) {
                        // decodeFile returns null when the file exists but cannot be decoded as an
                        // image.
                        val bitmap = BitmapFactory.decodeFile(avatarPath)
                        currentAvatarView.setImageBitmap(bitmap)
                        // Clears the view's background so only the circular bitmap shows; the
                        // default-avatar branches leave the background as it is.
                        currentAvatarView.background = null
                        selectedAvatarPath = avatarPath
                    } else {
                        // 自定义头像文件不存在，显示默认头像
                        currentAvatarView.setImageResource(R.mipmap.my_avatar)
                    }
                }
                else -> {
                    // 未知类型，显示默认头像
                    currentAvatarView.setImageResource(R.mipmap.my_avatar)
                }
            }
        } else {
            // 没有保存的头像路径，显示默认头像
            currentAvatarView.setImageResource(R.mipmap.my_avatar)
        }
    }
    
    private fun selectDefaultAvatar(index: Int) {
        val avatarResId = defaultAvatars[index]
        currentAvatarView.setImageResource(avatarResId)
        
        // 保存默认头像路径和类型
        val avatarPath = "default_avatar_$index"
        // Path and type are written as a pair; loadCurrentAvatar needs both to decide how to
        // interpret the path.
        PreUtils.setString("user_avatar_path", avatarPath)
        PreUtils.setInt("user_avatar_type", 0)
        
        Toast.makeText(this, "头像设置成功", Toast.LENGTH_SHORT).show()
    }
    
    private fun checkPermissionAndOpenGallery() {
        // On API 33 (TIRAMISU) and above, image access needs READ_MEDIA_IMAGES; older versions use
        // READ_EXTERNAL_STORAGE.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        
        when {
            // When the permission is not yet granted, the explanation dialog is shown before every
            // system request.
            ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED -> {
                // 权限已获取，直接打开相册
                openGallery()
            }
            else -> {
                // 显示权限说明对话框
                showPermissionDescriptionDialog(permission)
            }
        }
    }
    
    private fun showPermissionDescriptionDialog(permission: String) {
        val dialog = MyDialog(
            this,
            "用于读取手机相册中的图片。如果需要设置自定义头像，请授予此权限。",
            "同意",
            "拒绝",
            object : MyDialog.DialogClickListener {
                override fun onOkClick(dialog: Dialog) {
                    // Only the OK button triggers the system prompt; its outcome arrives in
                    // requestPermissionLauncher.
                    requestPermissionLauncher.launch(permission)
                }
                
                override fun onNoClick(dialog: Dialog) {
                    Toast.makeText(
                        this@AvatarManageActivity,
                        "需要相册权限才能选择头像",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        )
        dialog.setTitle("相册权限使用说明")
        dialog.show()
    }
    
    private fun openGallery() {
        galleryLauncher.launch("image/*")
    }
    
    private fun openCropDialog(sourceUri: Uri) {
        try {
            Log.d("AvatarManage", "Opening crop dialog for URI: $sourceUri")
            // The timestamp gives each crop its own destination file in internal storage.
            val destinationFileName = "temp_crop_${System.currentTimeMillis()}.jpg"
            val destinationUri = Uri.fromFile(File(filesDir, destinationFileName))
            
            // Forces a 1:1 crop scaled to at most 512x512. start(this) launches the crop screen
            // for a result, which returns to onActivityResult with UCrop.REQUEST_CROP.
            UCrop.of(sourceUri, destinationUri)
                .withAspectRatio(1f, 1f)
                .withMaxResultSize(512, 512)
                .withOptions(getUCropOptions())
                .start(this)
            
            Log.d("AvatarManage", "UCrop started successfully")
        } catch (e: Exception) {
            Log.e("AvatarManage", "Failed to start UCrop", e)
            Toast.makeText(this, "启动裁剪失败: ${e.message}", Toast.LENGTH_SHORT).show()
            // Without this reset, every later gallery pick would be ignored, because no crop
            // result will arrive to clear the flag.
            isProcessingGalleryResult = false
        }
    }
    
    private fun getUCropOptions(): UCrop.Options {
        val options = UCrop.Options()
        // The circular layer only dims the area outside the circle on screen; the output is still
        // a square, which createCircularBitmap masks afterwards.
        options.setCircleDimmedLayer(true)  // 启用圆形遮罩
        options.setShowCropGrid(false)
        options.setShowCropFrame(false)
        options.setHideBottomControls(false)
        options.setFreeStyleCropEnabled(false)
        options.setStatusBarColor(resources.getColor(R.color.color_primary))
        options.setToolbarColor(resources.getColor(R.color.color_primary))
        options.setToolbarTitle("裁剪头像")
        options.setToolbarWidgetColor(resources.getColor(R.color.white))
        options.setActiveWidgetColor(resources.getColor(R.color.color_primary))
        return options
    }
    
    /**
     * Results with any other request code are passed to super only. A cancelled crop matches
     * neither branch but still clears the flag.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        
        if (requestCode == UCrop.REQUEST_CROP) {
            when (resultCode) {
                RESULT_OK -> {
                    // If data or the output URI is null, nothing is saved and no message is shown.
                    if (data != null) {
                        val resultUri = UCrop.getOutput(data)
                        if (resultUri != null) {
                            saveCroppedAvatar(resultUri)
                        }
                    }
                }
                UCrop.RESULT_ERROR -> {
                    if (data != null) {
                        val cropError = UCrop.getError(data)
                        Toast.makeText(this, "裁剪失败: ${cropError?.message}", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            // 重置标志
            isProcessingGalleryResult = false
        }
    }
    
    private fun saveCroppedAvatar(uri: Uri) {
        try {
            // 加载裁剪后的图片
            val inputStream = contentResolver.openInputStream(uri)
            // If decoding fails, the null bitmap reaches createCircularBitmap's non-null parameter
            // and throws. The catch below turns that into the failure toast.
            val originalBitmap = BitmapFactory.decodeStream(inputStream)
            inputStream?.close()
            
            // 创建圆形头像
            val circularBitmap = createCircularBitmap(originalBitmap)
            
            // 保存到应用内部存储
            val fileName = "user_avatar_${System.currentTimeMillis()}.jpg"
            val file = File(filesDir, fileName)
            val out = FileOutputStream(file)
            // PNG is used because it keeps the transparent corners outside the circle. The quality
            // value 100 has no effect for this lossless format.
            circularBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.close()
            
            // 更新显示
            currentAvatarView.setImageBitmap(circularBitmap)
            currentAvatarView.background = null
            
            // 保存到偏好设置
            PreUtils.setString("user_avatar_path", file.absolutePath)
            // Type 1 tells loadCurrentAvatar to decode the file at this absolute path on the next
            // launch.
            PreUtils.setInt("user_avatar_type", 1)
            selectedAvatarPath = file.absolutePath
            
            Toast.makeText(this, "头像设置成功", Toast.LENGTH_SHORT).show()
            
        } catch (e: Exception) {
            Toast.makeText(this, "保存头像失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
    
    private fun createCircularBitmap(bitmap: Bitmap): Bitmap {
        // The output is a square of the shorter side; for example, a 512x400 image gives 400.
        val size = minOf(bitmap.width, bitmap.height)
        val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        
        val paint = Paint()
        val rect = Rect(0, 0, size, size)
        
        paint.isAntiAlias = true
        // Fills the new bitmap with fully transparent pixels, so everything outside the circle
        // stays clear.
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = Color.WHITE
        // The opaque white circle, centred with a radius of half the size, acts only as a mask;
        // its colour never shows.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
        // With SRC_IN, the next draw keeps image pixels only where the circle is opaque. The
        // circle must therefore be drawn before this mode is set.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        
        // 从原图中心裁剪圆形区域
        val left = (bitmap.width - size) / 2
        // For a 512x400 image, left = (512-400)/2 = 56 and top = 0. The source rectangle is
        // 56..456 by 0..400, centred and drawn onto the 400x400 output.
        val top = (bitmap.height - size) / 2
        canvas.drawBitmap(bitmap, Rect(left, top, left + size, top + size), rect, paint)
        
        return output
    }
}
