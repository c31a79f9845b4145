/*
 * Takes the FileItem list passed in the launching intent, shows one row per file in a RecyclerView
 * and posts the files one at a time to Url.bookImport, moving each row from WAITING to UPLOADING
 * and then to SUCCESS or FAILED. afterCreate builds the adapter, fills the rows, then starts a
 * chain in which each upload's result callback schedules the next upload 5 seconds later through a
 * Handler; after the last one it calls MainActivity.refresh and finishes 1 second later. The
 * callbacks, onDestroy and the back-press exit dialog share the rows, the destroyed flag and the
 * pending Handlers; the chain is stopped by setting the flag and removing pending posts.
 */
package com.teltavik.bailing.activity

import android.app.AlertDialog
import android.os.Handler
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.teltavik.bailing.R
import com.teltavik.bailing.adapter.UploadProgressAdapter
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.framework.http.FFNetWork
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.FileItem
import com.teltavik.bailing.model.UploadProgressItem
import com.teltavik.bailing.model.fy.response.IntResponse
import java.io.File

/**
 * 批量上传进度页面
 * 直接传递文件对象并显示添加进度，添加完成后返回
 */
class MultiUploadProgressActivity : BaseActivity() {

    private lateinit var rvUploadList: RecyclerView
    /**
     * Assigned in setupRecyclerView; loadFileItems and updateItemStatus call notifyDataSetChanged
     * on it, so setupRecyclerView has to run before either of them.
     */
    private lateinit var adapter: UploadProgressAdapter
    /**
     * The adapter is built on this same list instance, so rows change by mutating these items in
     * place and notifying the adapter, never by handing it a new list.
     */
    private val uploadItems = mutableListOf<UploadProgressItem>()
    /**
     * Every upload goes through this instance; onDestroy calls its onDestory.
     */
    private val mNet = FFNetWork(javaClass, this)
    
    // 页面销毁标记
    private var isActivityDestroyed = false
    
    // 管理所有活跃的Handler
    private val activeHandlers = mutableListOf<Handler>()

    companion object {
        // The caller stores an ArrayList<FileItem> as a Serializable extra under this key; a
        // missing extra or one of another type makes loadFileItems close the page.
        const val EXTRA_FILE_ITEMS = "extra_file_items"
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_multi_upload_progress
    }

    override fun findView() {
        super.findView()
        // setupRecyclerView reads this lateinit field, so the lookup has to have happened before
        // afterCreate's steps run.
        rvUploadList = findViewById(R.id.rv_upload_list)
    }

    override fun afterCreate() {
        super.afterCreate()
        setTitle("批量添加")
        
        Log.d("MultiUploadProgressActivity", "afterCreate called")
        
        // The order matters: the adapter must exist before loadFileItems notifies it, and the rows
        // must exist before the uploads start. setupRecyclerView and loadFileItems rethrow their
        // errors, so any failure lands in the catch below, which shows a toast and closes the
        // page.
        try {
            // 设置RecyclerView
            setupRecyclerView()
            Log.d("MultiUploadProgressActivity", "setupRecyclerView completed")
            
            // 加载文件item
            loadFileItems()
            Log.d("MultiUploadProgressActivity", "loadFileItems completed")
            
            // 开始添加过程
            startUploadProcess()
            Log.d("MultiUploadProgressActivity", "startUploadProcess completed")
            
        } catch (e: Exception) {
            Log.e("MultiUploadProgressActivity", "Error in afterCreate: ${e.message}", e)
            showToast("初始化添加页面失败: ${e.message}")
            finish()
        }
    }

    private fun setupRecyclerView() {
        Log.d("MultiUploadProgressActivity", "setupRecyclerView called")
        
        try {
            // Any failure in this setup is logged and rethrown to afterCreate, which then closes
            // the page.
            adapter = UploadProgressAdapter(uploadItems)
            rvUploadList.layoutManager = LinearLayoutManager(this)
            rvUploadList.adapter = adapter
            
            // 设置RecyclerView动画
            rvUploadList.itemAnimator = createItemAnimator()
            
            Log.d("MultiUploadProgressActivity", "RecyclerView setup completed")
        } catch (e: Exception) {
            Log.e("MultiUploadProgressActivity", "Error in setupRecyclerView: ${e.message}", e)
            throw e
        }
    }

    /**
     * 创建RecyclerView动画
     */
    private fun createItemAnimator(): RecyclerView.ItemAnimator {
        // Rows fade in from transparent while sliding up 50 pixels into place over 300 ms; changed
        // rows dim to 0.7 alpha and come back over two 150 ms steps. Each animation reports its
        // end through dispatchAddFinished or dispatchChangeFinished in an end action, which
        // RecyclerView needs in order to consider the animation finished.
        return object : androidx.recyclerview.widget.DefaultItemAnimator() {
            override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
                // 添加动画：从透明到不透明，从下方滑入
                holder.itemView.alpha = 0f
                holder.itemView.translationY = 50f
                
                holder.itemView.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setDuration(300)
                    .setInterpolator(android.view.animation.DecelerateInterpolator())
                    .withEndAction {
                        dispatchAddFinished(holder)
                    }
                    .start()
                
                return true
            }
            
            override fun animateChange(
                oldHolder: RecyclerView.ViewHolder,
                newHolder: RecyclerView.ViewHolder,
                preInfo: RecyclerView.ItemAnimator.ItemHolderInfo,
                postInfo: RecyclerView.ItemAnimator.ItemHolderInfo
            ): Boolean {
                // 状态变化动画：闪烁效果
                newHolder.itemView.animate()
                    .alpha(0.7f)
                    .setDuration(150)
                    .withEndAction {
                        newHolder.itemView.animate()
                            .alpha(1f)
                            .setDuration(150)
                            .withEndAction {
                                dispatchChangeFinished(oldHolder, true)
                            }
                            .start()
                    }
                    .start()
                
                return true
            }
        }
    }

    private fun loadFileItems() {
        Log.d("MultiUploadProgressActivity", "loadFileItems called")
        
        try {
            // The cast is unchecked; as? yields null when the extra is absent or not an ArrayList,
            // and that case falls into the empty branch below.
            val fileItems = intent.getSerializableExtra(EXTRA_FILE_ITEMS) as? ArrayList<FileItem>
            Log.d("MultiUploadProgressActivity", "fileItems from intent: ${fileItems?.size}")
            
            // finish() here does not stop afterCreate, which goes on to startUploadProcess with an
            // empty list; that call only logs and returns.
            if (fileItems.isNullOrEmpty()) {
                Log.w("MultiUploadProgressActivity", "No file items found in intent")
                showToast("没有找到要添加的文件")
                finish()
                return
            }
            
            // 创建添加进度item列表
            fileItems.forEach { fileItem ->
                val file = fileItem.file ?: File(fileItem.path ?: "")
                // The file comes from fileItem.file, otherwise from fileItem.path. Its absolute
                // path is what uploadSingleFile reopens later. The size is read now, and
                // File.length() gives 0 for a missing file, so such a row shows "0B".
                val uploadItem = UploadProgressItem(
                    fileName = fileItem.name ?: file.name,
                    filePath = file.absolutePath,
                    fileSize = formatFileSize(file.length()),
                    fileFormat = getFileExtension(fileItem.name ?: file.name),
                    progress = 0,
                    status = UploadProgressItem.Status.WAITING
                )
                uploadItems.add(uploadItem)
                Log.d("MultiUploadProgressActivity", "Added upload item: ${uploadItem.fileName}")
            }
            
            // Rows are added silently in the loop and refreshed once here.
            adapter.notifyDataSetChanged()
            Log.d("MultiUploadProgressActivity", "loadFileItems completed successfully")
            
        } catch (e: Exception) {
            Log.e("MultiUploadProgressActivity", "Error in loadFileItems: ${e.message}", e)
            throw e
        }
    }

    /**
     * 开始上传过程
     */
    private fun startUploadProcess() {
        // 按顺序上传所有文件，间隔5秒
        uploadFilesSequentially(uploadItems)
    }
    
    /**
     * 按顺序添加文件，间隔5秒进行
     */
    private fun uploadFilesSequentially(items: List<UploadProgressItem>) {
        // Each call uploads the head of the list and passes drop(1), a new shorter list, on to the
        // next call. With three files the calls see 3, 2 and 1 items; in the third callback
        // remainingItems is empty, so the finishing branch runs.
        if (items.isEmpty()) {
            Log.w("MultiUploadProgressActivity", "uploadFilesSequentially called with empty list")
            return
        }
        
        // The UPLOADING status set below is what onBackPressed and onPause look for to decide
        // whether an upload is in progress.
        val currentItem = items.first()
        val remainingItems = items.drop(1)
        
        // 更新当前文件状态为添加中
        updateItemStatus(currentItem, UploadProgressItem.Status.UPLOADING)
        
        // 执行上传
        uploadSingleFile(currentItem) { success ->
            if (isActivityDestroyed) return@uploadSingleFile
            
            // The result is only logged: a failed file does not stop the chain, so later files are
            // still uploaded.
            Log.d("MultiUploadProgressActivity", "上传回调: ${currentItem.fileName}, success: $success")
            
            // 如果还有剩余文件，等待5秒后继续添加
            if (remainingItems.isNotEmpty()) {
                // Each delayed step is kept in activeHandlers so that onDestroy or the exit dialog
                // can drop its pending runnable. The runnable removes its own handler first, and
                // checks the flag again because the page may have been closed during the 5-second
                // wait.
                val handler = Handler()
                activeHandlers.add(handler)
                handler.postDelayed({
                    activeHandlers.remove(handler)
                    if (!isActivityDestroyed) {
                        uploadFilesSequentially(remainingItems)
                    }
                }, 5000) // 5秒间隔
            } else {
                // 所有文件添加完成
                Log.d("MultiUploadProgressActivity", "所有文件添加完成，等待1秒后返回")
                // The toast appears whatever the mix of successes and failures.
                showToast("所有文件添加完成！")
                
                // 等待1秒后通知刷新并返回
                val handler = Handler()
                activeHandlers.add(handler)
                // The refresh and finish happen only if the page is still live after the 1-second
                // wait.
                handler.postDelayed({
                    activeHandlers.remove(handler)
                    if (!isActivityDestroyed) {
                        // 直接通知刷新
                        MainActivity.refresh(0, "files_uploaded")
                        finish()
                    }
                }, 1000) // 1秒后返回
            }
        }
    }

    /**
     * 上传单个文件
     */
    private fun uploadSingleFile(uploadItem: UploadProgressItem, callback: (Boolean) -> Unit) {
        // 准备上传文件
        val file = File(uploadItem.filePath)
        // A missing file skips the request, is marked FAILED and reports false right away; the
        // caller moves to the next one.
        if (!file.exists()) {
            updateItemStatus(uploadItem, UploadProgressItem.Status.FAILED)
            callback(false)
            return
        }
        
        // 调用真实接口上传
        performActualUploadWithProgress(uploadItem, fileMd5(uploadItem.filePath)) { success ->
            if (!isActivityDestroyed) {
                // When the page has been destroyed, neither the status update nor the callback
                // runs, so no further upload is scheduled. The MD5 passed in was computed on the
                // calling thread before the request started, by reading the whole file.
                if (success) {
                    // 上传成功，状态改为SUCCESS
                    updateItemStatus(uploadItem, UploadProgressItem.Status.SUCCESS)
                } else {
                    // 上传失败，状态改为FAILED
                    updateItemStatus(uploadItem, UploadProgressItem.Status.FAILED)
                }
                callback(success)
            }
        }
    }

    /**
     * 执行实际上传
     */
    private fun performActualUpload(uploadItem: UploadProgressItem, md5: String, callback: (Boolean) -> Unit) {
        // 准备上传文件
        val file = File(uploadItem.filePath)
        if (!file.exists()) {
            Log.e("MultiUploadProgressActivity", "文件不存在: ${uploadItem.filePath}")
            callback(false)
            return
        }
        
        val files = mapOf("file" to file)
        val params = JSONObject()
        params["fileId"] = md5
        
        Log.d("MultiUploadProgressActivity", "开始实际上传: ${uploadItem.fileName}")
        Log.d("MultiUploadProgressActivity", "文件路径: ${uploadItem.filePath}")
        Log.d("MultiUploadProgressActivity", "文件大小: ${file.length()} bytes")
        Log.d("MultiUploadProgressActivity", "MD5: $md5")
        Log.d("MultiUploadProgressActivity", "上传URL: ${Url.bookImport}")
        Log.d("MultiUploadProgressActivity", "上传参数: $params")
        
        // 使用FF框架的postFile方法上传文件
        mNet.postFile<IntResponse>(Url.bookImport, null, files, object : FFNetWorkCallBack<IntResponse>() {
            override fun onSuccess(resp: IntResponse) {
                Log.d("MultiUploadProgressActivity", "上传成功回调: ${uploadItem.fileName}")
                Log.d("MultiUploadProgressActivity", "响应code: ${resp.code}")
                Log.d("MultiUploadProgressActivity", "响应message: ${resp.message}")
                Log.d("MultiUploadProgressActivity", "响应data: ${resp.data}")
                Log.d("MultiUploadProgressActivity", "响应data类型: ${resp.data?.javaClass?.simpleName}")
                
                resp.data?.let { code ->
                    if (code == 0 || code == 1) {
                        Log.d("MultiUploadProgressActivity", "上传成功: ${uploadItem.fileName}, 返回码: $code")
                        // 设置上传完成标记到缓存
                        getSharedPreferences("bookshelf_prefs", MODE_PRIVATE)
                            .edit()
                            .putBoolean("has_uploaded_books", true)
                            .putBoolean("should_refresh_bookshelf", true)
                            .apply()
                        callback(true)
                    } else {
                        Log.e("MultiUploadProgressActivity", "上传失败，返回码: ${uploadItem.fileName}, code: $code")
                        callback(false)
                    }
                } ?: run {
                    Log.e("MultiUploadProgressActivity", "上传失败，response.data为null: ${uploadItem.fileName}")
                    callback(false)
                }
            }

            override fun onFail(resp: IntResponse?): Boolean {
                Log.e("MultiUploadProgressActivity", "上传失败回调: ${uploadItem.fileName}")
                Log.e("MultiUploadProgressActivity", "失败响应: $resp")
                Log.e("MultiUploadProgressActivity", "失败响应code: ${resp?.code}")
                Log.e("MultiUploadProgressActivity", "失败响应message: ${resp?.message}")
                Log.e("MultiUploadProgressActivity", "失败响应data: ${resp?.data}")
                callback(false)
                return false
            }
        }, IntResponse::class.java, params)
    }

    /**
     * 执行真实上传，并记录耗时
     */
    private fun performActualUploadWithProgress(uploadItem: UploadProgressItem, md5: String, callback: (Boolean) -> Unit) {
        // 准备上传文件
        val file = File(uploadItem.filePath)
        // If the file is gone by now, this is reported as a failed upload, the same as a failed
        // request.
        if (!file.exists()) {
            Log.e("MultiUploadProgressActivity", "文件不存在: ${uploadItem.filePath}")
            callback(false)
            return
        }
        
        // The file goes as the multipart part "file", and the MD5 is sent as fileId in the params
        // passed as the last argument to postFile.
        val files = mapOf("file" to file)
        val params = JSONObject()
        params["fileId"] = md5
        
        Log.d("MultiUploadProgressActivity", "开始真实进度上传: ${uploadItem.fileName}")
        Log.d("MultiUploadProgressActivity", "文件大小: ${file.length()} bytes")
        
        // 记录开始上传的时间
        val startTime = System.currentTimeMillis()
        
        // 使用FF框架的postFile方法上传文件
        mNet.postFile<IntResponse>(Url.bookImport, null, files, object : FFNetWorkCallBack<IntResponse>() {
            override fun onSuccess(resp: IntResponse) {
                val endTime = System.currentTimeMillis()
                // The elapsed time only feeds the log; it does not affect the result.
                val duration = endTime - startTime
                Log.d("MultiUploadProgressActivity", "真实上传完成: ${uploadItem.fileName}, 耗时: ${duration}ms")
                
                // Only a data value of 0 or 1 counts as success; resp.code is not consulted. For
                // example, data 2 or null data both report false.
                resp.data?.let { code ->
                    if (code == 0 || code == 1) {
                        Log.d("MultiUploadProgressActivity", "上传成功: ${uploadItem.fileName}, 返回码: $code")
                        // 设置上传完成标记到缓存
                        getSharedPreferences("bookshelf_prefs", MODE_PRIVATE)
                            .edit()
                            .putBoolean("has_uploaded_books", true)
                            .putBoolean("should_refresh_bookshelf", true)
                            .apply()
                        // Both bookshelf flags are written before callback(true), and only on
                        // success. apply() saves them asynchronously, and nothing in this class
                        // resets them.
                        callback(true)
                    } else {
                        Log.e("MultiUploadProgressActivity", "上传失败，返回码: ${uploadItem.fileName}, code: $code")
                        callback(false)
                    }
                } ?: run {
                    Log.e("MultiUploadProgressActivity", "上传响应data为null: ${uploadItem.fileName}")
                    callback(false)
                }
            }

            // A request failure also reports false, so the chain goes on to the next file after
            // the usual delay.
            override fun onFail(resp: IntResponse?): Boolean {
                val endTime = System.currentTimeMillis()
                val duration = endTime - startTime
                Log.e("MultiUploadProgressActivity", "真实上传失败: ${uploadItem.fileName}, 耗时: ${duration}ms, ${resp?.message}")
                callback(false)
                return true
            }
        }, IntResponse::class.java, params)
    }

    /**
     * 计算文件MD5
     */
    private fun fileMd5(filePath: String): String {
        // Streams the file in 8192-byte chunks into an MD5 digest, then hex-encodes the 16 result
        // bytes as 32 lowercase characters, two per byte. With %02x a Byte is formatted as
        // unsigned, so the byte -1 becomes "ff". Any exception returns the value in the catch
        // instead of throwing, so the upload still goes ahead with that value as fileId.
        return try {
            val digest = java.security.MessageDigest.getInstance("MD5")
            val fis = java.io.FileInputStream(filePath)
            val buffer = ByteArray(8192)
            var bytesRead: Int
            // read returns -1 at end of stream; also stores each count in bytesRead so that update
            // hashes only the bytes actually read.
            while (fis.read(buffer).also { bytesRead = it } != -1) {
                digest.update(buffer, 0, bytesRead)
            }
            fis.close()
            
            val md5Bytes = digest.digest()
            val sb = StringBuilder()
            for (byte in md5Bytes) {
                val hex = String.format("%02x", byte)
                sb.append(hex)
            }
            sb.toString()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 更新item状态
     */
    private fun updateItemStatus(item: UploadProgressItem, status: UploadProgressItem.Status) {
        // The outer check avoids posting after destruction. The inner check covers a destroy that
        // happens between posting and running. Posting through runOnUiThread lets callers on any
        // thread use this method, since the item and the adapter are touched only on the UI
        // thread.
        if (!isActivityDestroyed) {
            runOnUiThread {
                if (!isActivityDestroyed) {
                    Log.d("MultiUploadProgressActivity", "更新状态: ${item.fileName}, 旧状态: ${item.status}, 新状态: $status")
                    item.status = status
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * 格式化文件大小
     */
    private fun formatFileSize(size: Long): String {
        // Integer division truncates: 1536 bytes gives "1KB" and 5,500,000 bytes gives "5MB".
        return when {
            size < 1024 -> "${size}B"
            size < 1024 * 1024 -> "${size / 1024}KB"
            else -> "${size / (1024 * 1024)}MB"
        }
    }
    
    /**
     * 获取文件扩展名
     */
    private fun getFileExtension(fileName: String): String {
        // The extension is taken after the last dot, so "a.b.epub" gives "epub"; a name with no
        // dot gets the fixed label instead.
        return if (fileName.contains(".")) {
            fileName.substringAfterLast(".")
        } else {
            "未知"
        }
    }

    /**
     * The flag is set before anything else is cleaned up, so upload callbacks and pending
     * runnables that still arrive return early. Each cleanup is wrapped in its own try so that one
     * failure does not skip the rest. If setupRecyclerView never assigned the adapter, reading the
     * lateinit field throws, and that catch absorbs the error.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.d("MultiUploadProgressActivity", "onDestroy called, 开始清理资源")
        
        // 设置页面销毁标记
        isActivityDestroyed = true
        
        // 清理适配器动画
        try {
            adapter.cleanupAnimations()
            Log.d("MultiUploadProgressActivity", "适配器动画已清理")
        } catch (e: Exception) {
            Log.e("MultiUploadProgressActivity", "清理适配器动画失败", e)
        }
        
        // 清理所有Handler
        activeHandlers.forEach { handler ->
            try {
                // A null token removes every pending callback and message posted to this handler.
                handler.removeCallbacksAndMessages(null)
                Log.d("MultiUploadProgressActivity", "Handler已清理")
            } catch (e: Exception) {
                Log.e("MultiUploadProgressActivity", "清理Handler失败", e)
            }
        }
        activeHandlers.clear()
        
        // 清理网络请求
        try {
            mNet.onDestory()
            Log.d("MultiUploadProgressActivity", "网络请求已清理")
        } catch (e: Exception) {
            Log.e("MultiUploadProgressActivity", "清理网络请求失败", e)
        }
        
        Log.d("MultiUploadProgressActivity", "资源清理完成")
    }
    
    /**
     * 重写onPause，监听用户主动退出
     */
    override fun onPause() {
        // isFinishing is true when the page is leaving through finish() or back. The exit dialog
        // sets the destroyed flag before calling finish(), so that path shows no toast here. A
        // back press with no UPLOADING row shows none either.
        super.onPause()
        Log.d("MultiUploadProgressActivity", "onPause called")
        
        // 如果是用户主动退出（如按返回键）
        if (isFinishing) {
            Log.d("MultiUploadProgressActivity", "检测到用户主动退出页面")
            
            // 检查是否有正在上传的任务
            val hasUploadingTasks = uploadItems.any { it.status == UploadProgressItem.Status.UPLOADING }
            Log.d("MultiUploadProgressActivity", "onPause检查上传任务状态: hasUploadingTasks=$hasUploadingTasks")
            
            if (hasUploadingTasks && !isActivityDestroyed) {
                Log.d("MultiUploadProgressActivity", "onPause检测到有任务正在上传，但用户已退出")
                showToast("添加任务已中断")
            }
        }
    }
    
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // While any row is UPLOADING, back opens the confirmation dialog instead of leaving.
        Log.d("MultiUploadProgressActivity", "onBackPressed called")
        
        // 检查是否有正在上传的文件
        if (uploadItems.any { it.status == UploadProgressItem.Status.UPLOADING }) {
            // 显示确认退出对话框，强制手动点击
            showConfirmExitDialog()
        } else {
            // 没有正在上传的文件，直接退出
            super.onBackPressed()
        }
    }
    
    /**
     * 显示确认退出对话框
     */
    private fun showConfirmExitDialog() {
        // Confirming sets the destroyed flag and clears the pending handlers before finish(). The
        // in-flight request's callback then stops at the flag checks, and no later upload is
        // scheduled. The request itself is only cleaned up through mNet in onDestroy. Because
        // setCancelable is false, only the two buttons can close the dialog.
        val dialog = AlertDialog.Builder(this)
            .setTitle("确认退出")
            .setMessage("有文件正在添加中，退出页面将中断添加任务。确定要退出吗？")
            .setPositiveButton("退出") { _, _ ->
                Log.d("MultiUploadProgressActivity", "用户确认退出，开始清理资源")
                
                // 清理所有资源
                isActivityDestroyed = true
                
                // 清理所有Handler
                activeHandlers.forEach { handler ->
                    try {
                        handler.removeCallbacksAndMessages(null)
                    } catch (e: Exception) {
                        Log.e("MultiUploadProgressActivity", "清理Handler失败", e)
                    }
                }
                activeHandlers.clear()
                
                // 直接退出Activity
                finish()
            }
            .setNegativeButton("取消") { dialog, _ ->
                // 用户取消退出，关闭对话框
                dialog.dismiss()
            }
            .setCancelable(false) // 防止点击外部关闭
            .create()
        
        // The styling comes after show() because AlertDialog creates its buttons and content views
        // only when shown; before that, getButton returns null.
        dialog.show()
        
        // 设置白色背景和大号字体
        dialog.window?.let { window ->
            window.setBackgroundDrawableResource(R.drawable.bg_dialog_white_rounded)
            
            // 设置标题字体
            val titleTextView = window.findViewById<android.widget.TextView>(android.R.id.title)
            // The title and message views are looked up by the platform ids; when the dialog
            // layout has no such view, the ?.let skips styling it.
            titleTextView?.let { tv ->
                tv.setTextColor(resources.getColor(R.color.black, null))
                tv.textSize = 18f
                tv.setTypeface(null, android.graphics.Typeface.BOLD)
            }
            
            // 设置消息字体
            val messageTextView = window.findViewById<android.widget.TextView>(android.R.id.message)
            messageTextView?.let { tv ->
                tv.setTextColor(resources.getColor(R.color.black, null))
                tv.textSize = 16f
            }
            
            // 设置按钮字体
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.let { btn ->
                btn.setTextColor(resources.getColor(R.color.red, null))
                btn.textSize = 16f
                btn.setTypeface(null, android.graphics.Typeface.BOLD)
            }
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.let { btn ->
                btn.setTextColor(resources.getColor(R.color.gray, null))
                btn.textSize = 16f
            }
        }
    }
    
    /**
     * 检查Activity是否有效
     */
    private fun isActivityValid(): Boolean {
        return !isActivityDestroyed && !isFinishing && !isDestroyed
    }
}
