/*
 * Shows a fixed, in-code list of SdkInfo rows in a vertical RecyclerView through SdkUsageAdapter.
 * Each row holds a name, a purpose, a version and a description, and nothing is fetched.
 */
package com.elremex.wemedev.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltavik.bailing.R
import unnamed.SdkInfo
import unnamed.SdkUsageAdapter

/**
 * Lists the third-party SDKs the app uses, with what each is for.
 */
class SdkUsageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sdk_usage)
        supportActionBar?.setTitle("第三方SDK使用说明")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Both checks use equals. An item counts as the same only when fully equal, so a changed
        // field shows as a removal plus an insertion rather than an update.
        val adapter = SdkUsageAdapter(object : DiffUtil.ItemCallback<Any>() {
            override fun areItemsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem
            override fun areContentsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem
        })
        // Inside apply, this is the RecyclerView, so this.adapter is the view's property and the
        // right-hand side is the local val. The layout manager needs the activity as its context.
        findViewById<RecyclerView>(R.id.rv_sdk_usage).apply {
            layoutManager = LinearLayoutManager(this@SdkUsageActivity)
            this.adapter = adapter
        }
        // This list is the screen's whole content; adding a row means adding an SdkInfo here.
        adapter.submitList(
            listOf(
                SdkInfo("Readium Kotlin Toolkit", "EPUB 阅读", "3.x", "解析与显示 EPUB 电子书，朗读时定位句子；只处理本机文件"),
                SdkInfo("Glide", "图片加载", "4.16.0", "显示书籍封面与启动页图片；只读取本机文件与图片地址"),
                SdkInfo("OkHttp", "网络请求", "4.12.0", "排行榜、智能分类与封面图片的网络请求"),
                SdkInfo("AndroidX Room", "本地数据库", "2.7.0", "在本机保存应用数据，不上传"),
                SdkInfo("AndroidX Media3", "媒体会话", "1.4.1", "朗读时的通知栏播放控制"),
                SdkInfo("Dagger Hilt", "依赖注入", "2.56.2", "组织应用内部组件，不收集任何信息")
            )
        )
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
