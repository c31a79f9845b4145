/*
 * Lets the user choose a document and uploads it to the server: from the system picker, from
 * FileScanActivity, or from a path in the launch intent's "file" extra. The picker and scan paths
 * copy the file into FileUtils.getCachePath() under its display name and record that name in
 * originalFileName; the upload button, checkExist and the rename dialog all rebuild the cache path
 * from that field. checkExist hashes the file with MD5 and queries Url.bookAbsent: status 1 or 2
 * ends the screen as if a book were added, and any other status calls realUpload, which posts the
 * file to Url.bookImport. After success the bookshelf_prefs flags are written,
 * MainActivity.refresh is called and the activity finishes. Picking and scanning are gated by a
 * storage-permission check that differs from Android 11 onward.
 */
package com.teltavik.bailing.activity

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.OpenableColumns
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSONObject
import com.teltavik.bailing.R
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.framework.http.FFNetWork
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.framework.widget.MyDialog
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.model.fy.response.IntResponse
import com.teltavik.bailing.readActivity.utils.FileUtils
import com.teltavik.bailing.widget.PopRecharge

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.security.MessageDigest

class FilePickerActivity : BaseActivity() {

    private lateinit var tv_pick: TextView
    private lateinit var btn_upload: Button
    private lateinit var tv_select_file_desc: TextView
    private lateinit var iv_edit_filename: ImageView
    private lateinit var filePickerLauncher: ActivityResultLauncher<Intent>
    /**
     * Set to true only in the success branches of checkExist and realUpload; onCallBack reads it
     * to decide whether to clear should_refresh_bookshelf.
     */
    private var hasAddedBook = false  // 标记是否真的添加了图书
    
    // 当前文件名相关
    private var currentFileName = ""
    /**
     * Together with currentFileName, set by parseFileName; holds the dot-prefixed suffix such as
     * ".txt", or "" when there is none. The edit dialog changes only the name part and keeps this
     * suffix.
     */
    private var currentFileExtension = ""
    /**
     * Name of the copy inside the cache directory, not the shortened text shown on screen. It is
     * replaced after a successful rename so that later uploads find the renamed file.
     */
    private var originalFileName = ""

    override fun getContentViewId(): Int {
        return R.layout.activity_filepicker
    }

    override fun findView() {
        setNoTitle()
        setTitle(resources.getString(R.string.open))
        // 注册ActivityResultLauncher
        filePickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val data: Intent? = result.data
                // A result without a data URI leaves the screen unchanged and makes no copy.
                val fileUri = data?.data ?: return@registerForActivityResult

                // 处理获取到的文件 URI
                val filename = getFileName(fileUri)
                println("filename: $filename")
                // When no name can be resolved, the display, originalFileName and the cache copy
                // are all left as they were.
                filename?.let {
                    tv_select_file_desc.text = limitFileNameDisplay(it)
                    originalFileName = it
                    parseFileName(it)
                    iv_edit_filename.visibility = View.VISIBLE
                    
                }

                // 从URI获取文件内容并写入缓存文件
                val cacheDir = FileUtils.getCachePath()
                println(cacheDir)
                // The picker path only copies the file; the upload starts when the user presses
                // btn_upload.
                if (filename != null) {
                    rewriteFile(fileUri, filename)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 10 is the request code used by requestPermission on versions before Android 11. Only the
        // first result is checked, because a single permission is requested, and a grant opens the
        // picker at once.
        if (requestCode == 10) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openFilePicker()
            } else {
                Toast.makeText(this, "需要文件读取权限才能选择文件", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1024 is the request code used when FileScanActivity is started, and that screen returns
        // the chosen path in the "filename" extra.
        if (requestCode == 1024 && resultCode == RESULT_OK && data != null) {
            val filepath = data.getStringExtra("filename")
            if (filepath != null) {
                val file = File(filepath)
                // 处理选中的文件，逻辑与文件选择器回调一致
                tv_select_file_desc.text = limitFileNameDisplay(file.name)
                originalFileName = file.name
                parseFileName(file.name)
                iv_edit_filename.visibility = View.VISIBLE
                // 复制文件到缓存目录
                try {
                    // Any cache file with the same name is overwritten. Unlike the picker path,
                    // this path calls checkExist straight after the copy, so the upload starts
                    // without a button press.
                    val cacheFile = File(FileUtils.getCachePath(), file.name)
                    file.inputStream().use { input ->
                        cacheFile.outputStream().use { output ->
                            input.copyTo(output)
                        }
                    }
                    checkExist(cacheFile)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Toast.makeText(this, "文件复制失败：${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun openFilePicker() {
//调用系统文件选择器
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            // CATEGORY_OPENABLE asks only for URIs that can be opened as streams, which
            // rewriteFile needs for openInputStream.
            addCategory(Intent.CATEGORY_OPENABLE)
//允许选择多种类型的文件
            type = "*/*" //设置类型为所有文件
            putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("text/plain", //txt
                "image/jpeg", //jpg
                "application/pdf", //pdf
                "application/epub+zip", //epub
                "application/zip", //zip
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document", //docx
                "application/msword", //doc
                "application/vnd.ms-excel", //xls
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", //xlsx
                "application/vnd.ms-powerpoint", //ppt
                "application/vnd.openxmlformats-officedocument.presentationml.presentation", //pptx
                "text/rtf", //rtf
                "application/rtf" //rtf
            ))
            // Single selection, so the result carries one URI in data.data, and the callback reads
            // only that.
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
        }
//使用ActivityResultLauncher启动文件选择器
        filePickerLauncher.launch(intent)
    }

    override fun setListener() {
        findViewById<View>(R.id.img_banner).setOnClickListener {
                    PopRecharge().popup(this) {
                        //支付回调

                    }
                }
    }

    override fun afterCreate() {
        tv_pick = findViewById(R.id.tv_pick)
        btn_upload = findViewById(R.id.btn_upload)
        tv_select_file_desc = findViewById(R.id.tv_select_file_desc)
        iv_edit_filename = findViewById(R.id.iv_edit_filename)

        // 选择手机文件
        findViewById<View>(R.id.card_select_file)!!.setOnClickListener {
            // Without permission, the explanation dialog is shown instead of the picker, and its
            // agree button calls requestPermission. On Android 11 and later the user comes back
            // from the settings page and must tap again; on earlier versions a grant reopens the
            // picker through onRequestPermissionsResult.
            if (!hasReadPermission(this)) {
                val dialog = MyDialog(this,
                    "用于读取手机上的文件。如果需要使用选择文档功能，请授予此权限。",
                    "同意",
                    "拒绝",
                    object : MyDialog.DialogClickListener {
                        override fun onOkClick(dialog: Dialog) {
                            requestPermission()
                        }
                        override fun onNoClick(dialog: Dialog) {
                            // 处理取消操作
                        }
                    })
                dialog.setTitle("存储权限使用说明")
                dialog.show()
                return@setOnClickListener
            }
            openFilePicker()
        }

        // 编辑文件名
        iv_edit_filename.setOnClickListener {
            showEditFileNameDialog()
        }

        btn_upload.setOnClickListener {
            val file = tv_select_file_desc.text.toString()
            // The placeholder string support_file_format means nothing is selected; it is also
            // restored after a successful upload or a failed one.
            if (file != getString(R.string.support_file_format)) {
                // 显示的文件名可能被截断，使用实际文件名
                val filepath = File(FileUtils.getCachePath(), originalFileName)
                // The cache copy can be missing if rewriteFile rejected the name or caught an
                // exception, because that method reports neither to its caller.
                if (filepath.exists()) {
                    checkExist(filepath)
                } else {
                    Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, "请选择文件", Toast.LENGTH_SHORT).show()
            }
        }

        // 检查是否通过Intent传递了文件路径
        Log.d("FilePickerActivity", "检查文件intent: ${intent.getStringExtra("file")}")
        // This runs after btn_upload's listener has been set, because performClick below needs it.
        // The file is not copied here: the button handler looks for a file of the same name in the
        // cache directory and shows 文件不存在 if there is none.
        val filepath = intent.getStringExtra("file")
        if (filepath != null) {
            Log.d("FilePickerActivity", "检测到文件路径: $filepath")
            val file = File(filepath)
            Log.d("FilePickerActivity", "文件是否存在: ${file.exists()}")
            if (file.exists()) {
                Log.d("FilePickerActivity", "文件存在，准备自动上传")
                autoClose = false
                // 直接处理文件，和上面的逻辑保持一致
                tv_select_file_desc.text = limitFileNameDisplay(file.name)
                originalFileName = file.name
                parseFileName(file.name)
                iv_edit_filename.visibility = View.VISIBLE
                
                // 模拟按钮点击
                btn_upload.performClick()
            } else {
                Log.e("FilePickerActivity", "文件不存在: $filepath")
            }
        }

        // 自动扫描手机上的文件
        findViewById<View>(R.id.card_auto_scan)!!.setOnClickListener {
            if (!hasReadPermission(this)) {
                val dialog = MyDialog(this,
                    "用于读取手机上的文件。如果需要使用自动扫描功能，请授予此权限。",
                    "同意",
                    "拒绝",
                    object : MyDialog.DialogClickListener {
                        override fun onOkClick(dialog: Dialog) {
                            requestPermission()
                        }
                        override fun onNoClick(dialog: Dialog) {
                            // 处理取消操作
                        }
                    })
                dialog.setTitle("存储权限使用说明")
                dialog.show()
                return@setOnClickListener
            }
            // The scan screen's result is handled in onActivityResult under request code 1024.
            startActivityForResult(Intent(this, FileScanActivity::class.java), 1024)
        }
    }

    /**
     * Needs a selection to be showing, otherwise only a toast is shown. The MD5 sent as fileId
     * lets the server report whether it already has this content before realUpload sends the whole
     * file.
     */
    fun checkExist(file:File) {
        val displayedFileName = tv_select_file_desc.text.toString()
        if (displayedFileName == getString(R.string.support_file_format)) {
            Toast.makeText(this, "请选择文件", Toast.LENGTH_SHORT).show()
            return
        }
        
        // 确保使用正确的文件名（可能是编辑后的文件名）
        val actualFile = if (file.parent == FileUtils.getCachePath()) {
            file
        } else {
            File(FileUtils.getCachePath(), originalFileName)
        }
        
        Log.d("FilePickerActivity", "上传文件信息:")
        Log.d("FilePickerActivity", "显示的文件名: $displayedFileName")
        Log.d("FilePickerActivity", "实际文件路径: ${actualFile.absolutePath}")
        Log.d("FilePickerActivity", "文件是否存在: ${actualFile.exists()}")
        Log.d("FilePickerActivity", "文件大小: ${actualFile.length()} bytes")
        
        // FileInputStream throws if the file is missing, and nothing here catches it; the callers
        // reach this point after an exists check or a fresh copy.
        var fileId = fileMd5(actualFile.absolutePath)
        Log.d("FilePickerActivity", "文件MD5: $fileId")
        val body = JSONObject()
        body["fileId"] = fileId

        Log.d("FilePickerActivity", "检查文件是否存在，MD5: $fileId")
        mNet.get(Url.bookAbsent, null, object : FFNetWorkCallBack<IntResponse>() {
            override fun onSuccess(response: IntResponse) {
                Log.d("FilePickerActivity", "检查文件存在响应: ${response.data}, message: ${response.message}")
                // A response whose data is null does nothing: no upload, no toast, and the screen
                // stays open.
                response.data?.let {
                    when (it) {
                        // Statuses 1 and 2 are handled the same way: nothing is uploaded, the
                        // shelf flags are set, hasAddedBook becomes true and the screen closes.
                        // For example, uploading the same file twice takes this branch when the
                        // server reports 1 or 2 for that MD5.
                        1 -> { // 文件正在处理中
                            Log.d("FilePickerActivity", "文件正在处理中")
                            // 显示固定提示文本
                            tv_select_file_desc.text = getString(R.string.support_file_format)

                            // 标记已上传过书籍
                            val sharedPrefs = getSharedPreferences("bookshelf_prefs", Context.MODE_PRIVATE)
                            sharedPrefs.edit().putBoolean("has_uploaded_books", true).apply()
                            // 设置需要刷新书架的标志
                            sharedPrefs.edit().putBoolean("should_refresh_bookshelf", true).apply()
                            hasAddedBook = true  // 真的添加了图书
                            // 返回书架
                            MainActivity.refresh(0, "book_uploaded")
                            finish()
                        }
                        2 -> { // 文件已处理完成
                            Log.d("FilePickerActivity", "文件已处理完成")
                            // 显示固定提示文本
                            tv_select_file_desc.text = getString(R.string.support_file_format)
                            
                            // 标记已上传过书籍
                            val sharedPrefs = getSharedPreferences("bookshelf_prefs", Context.MODE_PRIVATE)
                            sharedPrefs.edit().putBoolean("has_uploaded_books", true).apply()
                            // 设置需要刷新书架的标志
                            sharedPrefs.edit().putBoolean("should_refresh_bookshelf", true).apply()
                            hasAddedBook = true  // 真的添加了图书
                            // 返回书架
                            MainActivity.refresh(0, "book_uploaded")
                            finish()
                        }
                        else -> { // 文件不存在或其他状态，继续上传
                            Log.d("FilePickerActivity", "文件不存在，开始上传")
                            realUpload(actualFile)
                        }
                    }
                }
            }

            override fun onFail(response: IntResponse?): Boolean {
                Log.e("FilePickerActivity", "检查文件存在失败: ${response?.message}")
                // 检查失败也继续上传
                realUpload(actualFile)
                return true
            }
        }, IntResponse::class.java, body)
    }

    /**
     * Reads the whole file again to compute the MD5, then posts it as a multipart part keyed
     * "file", with the same fileId in the JSON body.
     */
    fun realUpload(file:File){
        Log.d("FilePickerActivity", "开始上传文件: ${file.absolutePath}")
        var fileId = fileMd5(file.absolutePath)
        Log.d("FilePickerActivity", "上传文件MD5: $fileId")
        val fileMap = mapOf("file" to file)
        val body = JSONObject().apply {
            this["fileId"] = fileId
        }
        Log.d("FilePickerActivity", "上传参数: $body")
        mNet.postFile(Url.bookImport, null, fileMap, object : FFNetWorkCallBack<IntResponse>(){
            override fun onSuccess(response: IntResponse) {
                Log.d("FilePickerActivity", "上传响应: ${response.data}, message: ${response.message}")
                response.data?.let { code ->
                    // 返回码说明：0-上传成功
                    when (code) {
                        0 -> { // 上传成功
                            Log.d("FilePickerActivity", "上传成功")
                            // 显示固定提示文本
                            tv_select_file_desc.text = getString(R.string.support_file_format)
                            
                            // 标记已上传过书籍
                            val sharedPrefs = getSharedPreferences("bookshelf_prefs", Context.MODE_PRIVATE)
                            sharedPrefs.edit().putBoolean("has_uploaded_books", true).apply()
                            // 设置需要刷新书架的标志
                            sharedPrefs.edit().putBoolean("should_refresh_bookshelf", true).apply()
                            System.out.println("DEBUG: FilePickerActivity - 书籍上传成功，标记已上传过书籍，设置刷新标记")
                            hasAddedBook = true  // 真的添加了图书
                            // 返回书架
                            MainActivity.refresh(0, "book_uploaded")
                            finish()
                        }
                        else -> {
                            Log.e("FilePickerActivity", "上传失败，返回码: $code")
                            Toast.makeText(this@FilePickerActivity, "上传失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                // Runs only when data is null, because the block above handles every non-null
                // value; the server message is shown, or 未知错误 when it is absent.
                if (response.data == null) {
                    Log.e("FilePickerActivity", "上传响应data为null: ${response.message}")
                    Toast.makeText(this@FilePickerActivity, response.message ?: "未知错误", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFail(response: IntResponse?): Boolean {
                Log.e("FilePickerActivity", "上传失败: ${response?.message}")
                val errorMessage = response?.message ?: "上传失败"
                Toast.makeText(this@FilePickerActivity, errorMessage, Toast.LENGTH_SHORT).show()
                // 清理显示的文件名
                tv_select_file_desc.text = getString(R.string.support_file_format)
                return true
            }
        }, IntResponse::class.java, body)
    }

    class BooleanResponse : BaseResponse<Boolean>()

    /**
     * For content URIs, the name comes from the provider's DISPLAY_NAME column.
     * substringAfterLast('/') keeps only the last segment, so "docs/book.txt" becomes "book.txt".
     * When the query yields nothing, the last segment of uri.path is used instead, for example
     * "/sdcard/Download/a.pdf" gives "a.pdf".
     */
    private fun getFileName(uri: Uri): String? {
        var result: String? = null
        if (uri.scheme == "content") {
            val cursor = contentResolver.query(uri, null, null, null, null)
            cursor?.use {
                if (it.moveToFirst()) {
                    val columnIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (columnIndex != -1) {
                        result = it.getString(columnIndex)?.substringAfterLast('/')
                    }
                }
            }
        }
        if (result == null) {
            result = uri.path
            val cut = result!!.lastIndexOf('/')
            if (cut != -1) {
                result = result!!.substring(cut + 1)
            }
        }
        return result
    }

    /**
     * Copies the picked content into the cache directory under filename. Both paths are made
     * canonical, and the copy goes ahead only when the target's parent is the cache directory
     * itself; a name like ".." resolves to the cache directory's parent and is rejected with a log
     * line. An existing file of that name is overwritten. If openInputStream returns null,
     * FileOutputStream has already created an empty target. Exceptions are only printed.
     */
    fun rewriteFile(fileUri: Uri, filename: String) {
        try {
            val cacheDir = File(FileUtils.getCachePath()).canonicalFile
            val target = File(cacheDir, filename).canonicalFile
            if (target.parentFile != cacheDir) {
                Log.e("FilePickerActivity", "无效的文件名: $filename")
                return
            }
            val inputStream = contentResolver.openInputStream(fileUri)
            inputStream.use { input ->
                FileOutputStream(target).use { output ->
                    input?.copyTo(output)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the file, hashes it through the stream overload, and closes it with use even when
     * reading throws.
     */
    fun fileMd5(filePath: String): String {
        return FileInputStream(filePath).use { fis ->
            fileMd5(fis)
        }
    }

    /**
     * Reads in 8192-byte chunks, so memory use does not grow with the file size. Each of the 16
     * digest bytes is formatted as two lowercase hex digits; %x on a Byte formats it unsigned, so
     * -1 becomes "ff", and the result is always 32 characters.
     */
    private fun fileMd5(inputStream: InputStream): String {
        val md = MessageDigest.getInstance("MD5")
        val buffer = ByteArray(8192)
        var read: Int
        while (inputStream.read(buffer).also { read = it } != -1) {
            md.update(buffer, 0, read)
        }
        val digest = md.digest()
        return digest.joinToString("") { "%02x".format(it) }
    }


    override fun onResume() {
        super.onResume()
        // 检查是否需要刷新书架
        val sharedPrefs = getSharedPreferences("bookshelf_prefs", Context.MODE_PRIVATE)
        // The flag is cleared before MainActivity.refresh is called, so a flag left by an earlier
        // upload triggers one refresh per time it is set.
        val shouldRefresh = sharedPrefs.getBoolean("should_refresh_bookshelf", false)
        println("DEBUG: FilePickerActivity onResume - shouldRefresh: $shouldRefresh")
        if (shouldRefresh) {
            sharedPrefs.edit().putBoolean("should_refresh_bookshelf", false).apply()
            println("DEBUG: FilePickerActivity onResume - 清除刷新标记，调用MainActivity.refresh")
            MainActivity.refresh(0, "book_uploaded")
        }
    }

    /**
     * Clears the refresh flag only when this instance never added a book, then closes the screen;
     * a flag set by a successful upload is kept for the shelf.
     */
    fun onCallBack() {
        if (!hasAddedBook) {
            // 没有添加图书时清除刷新标记
            getSharedPreferences("bookshelf_prefs", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("should_refresh_bookshelf", false)
                .apply()
            println("DEBUG: FilePickerActivity onCallBack - 没有添加图书，清除刷新标记")
        }
        finish()
    }

    var autoClose = true
    /**
     * Created during construction with this activity, and used by checkExist and realUpload for
     * both server calls.
     */
    private val mNet = FFNetWork(javaClass, this)

    // 解析当前文件名
    private fun parseFileName(filename: String) {
        // The condition lastDotIndex > 0 means a name that starts with its only dot, such as
        // ".txt", is treated as having no extension. "book.v2.epub" splits into "book.v2" and
        // ".epub".
        val lastDotIndex = filename.lastIndexOf('.')
        if (lastDotIndex > 0) {
            currentFileName = filename.substring(0, lastDotIndex)
            currentFileExtension = filename.substring(lastDotIndex)
        } else {
            currentFileName = filename
            currentFileExtension = ""
        }
    }
    
    // 限制显示的文件名长度
    private fun limitFileNameDisplay(fullFileName: String): String {
        // 如果文件名总长度小于等于10，直接显示原文件名
        if (fullFileName.length <= 10) {
            return fullFileName
        }
        
        // 尝试分离文件名和后缀
        val lastDotIndex = fullFileName.lastIndexOf('.')
        
        // Only the part before the last dot is shortened, so the extension stays visible.
        // "chapter1.epub" (8-character name) is shown whole, while "abcdefghijklmno.txt" becomes
        // "abcdefghij" + "..." + ".txt" = "abcdefghij....txt". A 12-character name without a dot
        // becomes its first 10 characters plus "...".
        if (lastDotIndex > 0) {
            val nameWithoutExt = fullFileName.substring(0, lastDotIndex)
            val extension = fullFileName.substring(lastDotIndex)
            
            // 如果文件名部分长度小于等于10，保持原样
            if (nameWithoutExt.length <= 10) {
                return fullFileName
            }
            
            // 文件名部分超过10个字符，取前10个字符 + "..." + 后缀
            val limitedName = nameWithoutExt.substring(0, 10)
            return "$limitedName...$extension"
        } else {
            // 没有扩展名，直接截取前10个字符
            return fullFileName.substring(0, 10) + "..."
        }
    }
    
    // 显示编辑文件名弹窗
    private fun showEditFileNameDialog() {
        // currentFileName is empty until a file has been selected, so the dialog cannot open
        // before that.
        if (currentFileName.isEmpty()) {
            Toast.makeText(this, "请先选择文件", Toast.LENGTH_SHORT).show()
            return
        }
        
        val context = this
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_edit_filename, null)
        
        val etFilename = view.findViewById<EditText>(R.id.et_filename)
        val tvExtension = view.findViewById<TextView>(R.id.tv_file_extension)
        val btnCancel = view.findViewById<Button>(R.id.btn_cancel)
        val btnConfirm = view.findViewById<Button>(R.id.btn_confirm)
        
        // 设置初始值
        etFilename.setText(currentFileName)
        tvExtension.text = currentFileExtension
        
        // The dialog cannot be cancelled, so only the two buttons close it.
        val alertDialog = AlertDialog.Builder(context, R.style.WhiteDialogTheme)
            .setView(view)
            .setCancelable(false)
            .create()
        
        btnCancel.setOnClickListener {
            alertDialog.dismiss()
        }
        
        // The entered name is trimmed and must not be empty. currentFileName and the shown text
        // are updated before the rename is tried, so if the rename fails they show the new name
        // while originalFileName still points at the old cache file.
        btnConfirm.setOnClickListener {
            val newFileName = etFilename.text.toString().trim()
            if (newFileName.isEmpty()) {
                Toast.makeText(this, "文件名不能为空", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            
            // 更新文件名
            currentFileName = newFileName
            val fullNewFileName = "$newFileName$currentFileExtension"
            tv_select_file_desc.text = limitFileNameDisplay(fullNewFileName)
            
            // 实际重命名文件
            val oldFile = File(FileUtils.getCachePath(), originalFileName)
            val newFile = File(FileUtils.getCachePath(), fullNewFileName)
            
            Log.d("FilePickerActivity", "重命名文件信息:")
            Log.d("FilePickerActivity", "旧文件名: $originalFileName")
            Log.d("FilePickerActivity", "新文件名: $fullNewFileName")
            Log.d("FilePickerActivity", "旧文件路径: ${oldFile.absolutePath}")
            Log.d("FilePickerActivity", "新文件路径: ${newFile.absolutePath}")
            Log.d("FilePickerActivity", "旧文件是否存在: ${oldFile.exists()}")
            
            // If the cache copy is missing, or renameTo returns false, the dialog stays open with
            // a toast; originalFileName changes only on success.
            if (oldFile.exists()) {
                val success = oldFile.renameTo(newFile)
                
                Log.d("FilePickerActivity", "重命名结果: $success")
                
                if (success) {
                    // 更新originalFileName为新的文件名
                    originalFileName = fullNewFileName
                    Log.d("FilePickerActivity", "更新后的originalFileName: $fullNewFileName")
                    alertDialog.dismiss()
                } else {
                    Toast.makeText(this, "重命名失败，请重试", Toast.LENGTH_SHORT).show()
                }
            } else {
                Log.d("FilePickerActivity", "原文件不存在，无法重命名")
                Toast.makeText(this, "原文件不存在，无法重命名", Toast.LENGTH_SHORT).show()
            }
        }
        
        alertDialog.show()
    }

    // --- 权限判空与申请 ---
    private fun hasReadPermission(context: Context): Boolean {
        // From Android 11 (API 30) onward, only all-files access counts; on earlier versions
        // READ_EXTERNAL_STORAGE is checked.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ 检查 MANAGE_EXTERNAL_STORAGE
            Environment.isExternalStorageManager()
        } else {
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }
    }

    internal fun requestPermission() {
        // On Android 11 and later the settings page for all-files access is opened, and its
        // outcome does not come back to this activity; earlier versions use the runtime request
        // with code 10, which onRequestPermissionsResult handles.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ 跳转到系统设置页
            if (!Environment.isExternalStorageManager()) {
                try {
                    val uri = Uri.parse("package:com.teltavik.bailing")
                    val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri)
                    startActivity(intent)
                } catch (e: Exception) {
                    // 无法打开设置页时提示手动授权
                    Toast.makeText(this, "请求授权失败，请手动授权", Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 10)
        }
    }

    // 兼容 Manifest 是否声明 READ_EXTERNAL_STORAGE 或 MANAGE_EXTERNAL_STORAGE
    private fun hasReadOrManagePermission(context: Context): Boolean {
        // Reads the permissions declared for the package, not whether they are granted, and
        // returns false when the package declares none.
        val pm = context.packageManager
        val info = pm.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
        val perms = info.requestedPermissions ?: return false
        return perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE) || perms.contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }
}
