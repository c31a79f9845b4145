/*
 * Screen where the user writes a feedback message of up to 500 characters and sends it, and where
 * a second button saves a bundled contact-card image into the device's Pictures. Text changes flow
 * through updateCharCount and updateSendButtonState, which keep the counter and the send button in
 * step with the length. Sending goes through Bizz.feedbackAdd, whose result is applied on the UI
 * thread. The image path runs a Glide bitmap load, then saveImageToGallery, which writes by
 * MediaStore or by file depending on API level.
 */
package com.teltavik.bailing.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.R
import com.teltavik.bailing.framework.utils.PreUtils
import java.io.File
import java.io.FileOutputStream

class ContactUsActivity : AppCompatActivity() {
    private lateinit var etMessage: EditText
    private lateinit var btnSend: Button
    private lateinit var tvCharCount: TextView
    private lateinit var btnDownload: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)
        title = "联系我们"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // initViews must run before initListeners, because the listeners use the lateinit views
        // and reading one before assignment throws.
        initViews()
        initListeners()
    }

    private fun initViews() {
        etMessage = findViewById(R.id.et_message)
        btnSend = findViewById(R.id.btn_send)
        tvCharCount = findViewById(R.id.tv_char_count)
        btnDownload = findViewById(R.id.btn_download)
        // Starts the counter at 0/500; the send button's enabled state is not set here, only on
        // the first text change.
        updateCharCount(0)
    }

    private fun initListeners() {
        etMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Length counts raw text, spaces included, so whitespace-only input enables the
            // button; sendMessage then trims it and rejects it with a toast.
            override fun afterTextChanged(s: Editable?) {
                val charCount = s?.length ?: 0
                updateCharCount(charCount)
                updateSendButtonState(charCount)
            }
        })
        btnSend.setOnClickListener {
            sendMessage()
        }
        btnDownload.setOnClickListener {
            addWeChat()
        }
    }

    /**
     * Color by threshold: 451 and up is red, 401 to 450 is dark orange, 400 or less uses text_hui;
     * 450 is still orange.
     */
    private fun updateCharCount(count: Int) {
        tvCharCount.text = "$count/500"
        if (count > 450) {
            tvCharCount.setTextColor(ContextCompat.getColor(this, R.color.red))
        } else if (count > 400) {
            tvCharCount.setTextColor(ContextCompat.getColor(this, android.R.color.holo_orange_dark))
        } else {
            tvCharCount.setTextColor(ContextCompat.getColor(this, R.color.text_hui))
        }
    }

    /**
     * Enabled and fully opaque only for 1 to 500 characters; 0 or 501 gives a disabled button at
     * half alpha.
     */
    private fun updateSendButtonState(charCount: Int) {
        val canSend = charCount > 0 && charCount <= 500
        btnSend.isEnabled = canSend
        btnSend.alpha = if (canSend) 1.0f else 0.5f
    }

    private fun sendMessage() {
        // Trimmed before both checks, so surrounding whitespace neither counts toward the 500
        // limit nor is sent.
        val content = etMessage.text.toString().trim()
        if (content.isEmpty()) {
            Toast.makeText(this, "请输入消息内容", Toast.LENGTH_SHORT).show()
            return
        }
        if (content.length > 500) {
            Toast.makeText(this, "消息内容不能超过500字符", Toast.LENGTH_SHORT).show()
            return
        }
        
        // 禁用发送按钮，防止重复提交
        btnSend.isEnabled = false
        // The label stays on the in-progress text until the callback below restores it.
        btnSend.text = "发送中..."
        
        // 调用feedbackAdd接口
        Bizz.feedbackAdd(
            content = content,
            email = PreUtils.getString("EMAIL", null),
            type = 2  // 默认填2
        ) { baseResponse ->
            runOnUiThread {
                // View updates run inside runOnUiThread whichever thread Bizz calls back on. Only
                // code 200 counts as success; after it the cleared text leaves length 0, so the
                // re-enable step below keeps the button disabled until new text is typed, while a
                // failure keeps the text and re-enables for 1 to 500 characters.
                if (baseResponse.code == 200) {
                    Toast.makeText(this, "请到我的消息查看进度", Toast.LENGTH_SHORT).show()
                    // 清空输入框
                    etMessage.text.clear()
                    updateCharCount(0)
                    updateSendButtonState(0)
                } else {
                    Toast.makeText(this, "发送失败：${baseResponse.message}", Toast.LENGTH_SHORT).show()
                }
                // 恢复发送按钮
                updateSendButtonState(etMessage.text.length)
                btnSend.text = "发送消息"
            }
        }
    }

    /**
     * The try only covers errors raised while the request is started; the save runs later in
     * onResourceReady, guarded by its own try in saveImageToGallery.
     */
    private fun addWeChat() {
        try {
            // 直接从资源文件加载图片
            Glide.with(this)
                .asBitmap()
                .load(R.mipmap.ic_contact_card)
                .into(object : com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                        // 保存图片到相册
                        saveImageToGallery(resource)
                    }

                    override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) {
                    }
                })
        } catch (e: Exception) {
            Toast.makeText(this, "添加微信失败：${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    private fun saveImageToGallery(bitmap: Bitmap) {
        try {
            val fileName = "contact_card_${System.currentTimeMillis()}.png"
            
            // API 29 and up inserts a MediaStore row under Pictures and writes through its stream;
            // older versions write straight to the public Pictures directory.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                // Android 10+ 使用 MediaStore API
                val contentValues = android.content.ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, android.os.Environment.DIRECTORY_PICTURES)
                }
                
                val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                // If insert returns null, nothing is written and no toast is shown.
                uri?.let { fileUri ->
                    contentResolver.openOutputStream(fileUri)?.use { outputStream ->
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                    }
                    
                    // 显示自定义Toast
                    showCustomToast()
                }
            } else {
                // Android 9及以下使用传统方式
                val picturesDir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES)
                val contactCardFile = File(picturesDir, fileName)
                
                FileOutputStream(contactCardFile).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                }
                
                // 通知媒体库更新
                val mediaScanIntent = android.content.Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                // The scan broadcast lets the media library pick up a file written directly to
                // disk.
                mediaScanIntent.data = android.net.Uri.fromFile(contactCardFile)
                sendBroadcast(mediaScanIntent)
                
                // 显示自定义Toast
                showCustomToast()
            }
            
        } catch (e: Exception) {
            Toast.makeText(this, "保存失败：${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
    
    private fun showCustomToast() {
        Toast.makeText(this, "已保存", Toast.LENGTH_SHORT).show()
    }

    /**
     * The up arrow behaves as Back; returning true marks the navigation as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
