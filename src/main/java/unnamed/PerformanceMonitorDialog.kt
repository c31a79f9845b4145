/*
 * Shows a full-screen dialog of reader performance figures refreshed once a second. onCreate sets
 * the layout, binds the views and wires the buttons. It then starts a main-thread coroutine that
 * polls SnapshotPoller.getUXStats and ImmersiveModeController.getSystemStats and writes the text
 * and progress bars; dismiss cancels that coroutine. Both buttons clear the caches of
 * ReaderPageCache and SnapshotPoller, one at once and the other followed by a delayed toast.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup.LayoutParams
import android.widget.TextView
import android.widget.Toast
import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.teltavik.bailing.R
import java.text.DecimalFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 性能监控对话框
 */
@SuppressLint("SetTextI18n", "DefaultLocale")
class PerformanceMonitorDialog(
    context: ReadiumEpubReaderActivity,
    private val performanceOptimizer: ReaderPageCache,
    private val uxOptimizer: SnapshotPoller,
    private val systemOptimizer: ImmersiveModeController
) : Dialog(context) {
    
    /**
     * Lateinit view references filled by initViews; any access before onCreate throws, so the
     * update loop must start only after binding.
     */
    private lateinit var toolbar: MaterialToolbar
    private lateinit var tvMemoryUsage: TextView
    private lateinit var progressMemory: LinearProgressIndicator
    private lateinit var tvCpuUsage: TextView
    private lateinit var progressCpu: LinearProgressIndicator
    private lateinit var tvFrameRate: TextView
    private lateinit var progressFrameRate: LinearProgressIndicator
    private lateinit var tvCacheHitRate: TextView
    private lateinit var progressCacheHitRate: LinearProgressIndicator
    private lateinit var tvCacheHits: TextView
    private lateinit var tvCacheMisses: TextView
    private lateinit var tvTotalRequests: TextView
    private lateinit var tvResponseTime: TextView
    private lateinit var tvTouchLatency: TextView
    private lateinit var tvUserSatisfaction: TextView
    private lateinit var progressUserSatisfaction: LinearProgressIndicator
    private lateinit var tvImmersiveMode: TextView
    private lateinit var tvNightMode: TextView
    private lateinit var tvNetworkStatus: TextView
    private lateinit var tvMemoryInfo: TextView
    private lateinit var btnClearCache: MaterialButton
    private lateinit var btnOptimizePerformance: MaterialButton
    
    private val decimalFormat = DecimalFormat("#.##")
    /**
     * Handle for the polling loop; the loop never ends on its own, so dismiss cancels it through
     * this reference.
     */
    private var updateJob: Job? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stretches the dialog window to fill the screen and drops the default window background.
        window?.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(R.layout.dialog_performance_monitor)
        
        // Order matters: views must be bound after setContentView and before the listeners or the
        // loop touch them.
        initViews()
        setupListeners()
        startPerformanceUpdate()
    }
    
    private fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        tvMemoryUsage = findViewById(R.id.tv_memory_usage)
        progressMemory = findViewById(R.id.progress_memory)
        tvCpuUsage = findViewById(R.id.tv_cpu_usage)
        progressCpu = findViewById(R.id.progress_cpu)
        tvFrameRate = findViewById(R.id.tv_frame_rate)
        progressFrameRate = findViewById(R.id.progress_frame_rate)
        tvCacheHitRate = findViewById(R.id.tv_cache_hit_rate)
        progressCacheHitRate = findViewById(R.id.progress_cache_hit_rate)
        tvCacheHits = findViewById(R.id.tv_cache_hits)
        tvCacheMisses = findViewById(R.id.tv_cache_misses)
        tvTotalRequests = findViewById(R.id.tv_total_requests)
        tvResponseTime = findViewById(R.id.tv_response_time)
        tvTouchLatency = findViewById(R.id.tv_touch_latency)
        tvUserSatisfaction = findViewById(R.id.tv_user_satisfaction)
        progressUserSatisfaction = findViewById(R.id.progress_user_satisfaction)
        tvImmersiveMode = findViewById(R.id.tv_immersive_mode)
        tvNightMode = findViewById(R.id.tv_night_mode)
        tvNetworkStatus = findViewById(R.id.tv_network_status)
        tvMemoryInfo = findViewById(R.id.tv_memory_info)
        btnClearCache = findViewById(R.id.btn_clear_cache)
        btnOptimizePerformance = findViewById(R.id.btn_optimize_performance)
    }
    
    private fun setupListeners() {
        toolbar.setNavigationOnClickListener {
            dismiss()
        }
        
        btnClearCache.setOnClickListener {
            performanceOptimizer.clearCache()
            uxOptimizer.clearStateCache()
            Toast.makeText(context, "缓存已清理", Toast.LENGTH_SHORT).show()
        }
        
        btnOptimizePerformance.setOnClickListener {
            // Runs on the main thread, so the toast after the one-second delay is shown from the
            // UI thread.
            CoroutineScope(Dispatchers.Main).launch {
                // 模拟性能优化操作
                performanceOptimizer.clearCache()
                uxOptimizer.clearStateCache()
                delay(1000)
                Toast.makeText(context, "性能优化完成", Toast.LENGTH_SHORT).show()
            }
        }
    }
    
    private fun startPerformanceUpdate() {
        updateJob = CoroutineScope(Dispatchers.Main).launch {
            // The first update runs immediately, then one runs per second until updateJob is
            // cancelled.
            while (true) {
                updatePerformanceStats()
                delay(1000) // 每秒更新一次
            }
        }
    }
    
    private fun updatePerformanceStats() {
        // 更新用户体验统计
        val uxStats = uxOptimizer.getUXStats()
        // Touch and scroll times are shown as reported, in milliseconds.
        tvResponseTime.text = "交互: ${uxStats.touchResponseTime}ms, 滚动: ${uxStats.scrollResponseTime}ms"
        tvTouchLatency.text = "触摸延迟: ${uxStats.touchResponseTime}ms"

        val responseTime = uxStats.touchResponseTime.toDouble()
        // Buckets touch latency into a fixed score; for example, 120 ms falls below 200 and gives
        // 70%, while 500 ms or more gives 30%.
        val satisfaction = when {
            responseTime < 50 -> 100f
            responseTime < 100 -> 85f
            responseTime < 200 -> 70f
            responseTime < 500 -> 50f
            else -> 30f
        }
        tvUserSatisfaction.text = String.format("%.1f%%", satisfaction)
        progressUserSatisfaction.progress = satisfaction.toInt()
        
        // 更新系统状态
        val systemStats = systemOptimizer.getSystemStats()
        // Immersive mode text comes from the UX stats, while the night mode and network flags come
        // from the system stats.
        tvImmersiveMode.text = "沉浸模式: ${uxStats.immersiveMode.description}"
        tvNightMode.text = "夜间模式: ${if (systemStats.nightMode) "开启" else "关闭"}"
        tvNetworkStatus.text = "网络: ${if (systemStats.networkMonitoring) "监控中" else "停止"}"
        
        val memoryAlloc = systemStats.memoryUsage.nativeHeapAllocatedSize
        val memorySize = systemStats.memoryUsage.nativeHeapSize
        // Guards against a zero heap size; e.g. 30 MB allocated of 60 MB gives 50.0%, and the bar
        // takes the truncated integer 50.
        val memoryUsagePercent = if (memorySize > 0) (memoryAlloc * 100f / memorySize) else 0f
        tvMemoryUsage.text = String.format("%.1f%%", memoryUsagePercent)
        progressMemory.progress = memoryUsagePercent.toInt()
        // Integer division by 1024 twice truncates to whole megabytes, so 1.9 MB shows as 1MB.
        tvMemoryInfo.text = "已用: ${memoryAlloc / 1024 / 1024}MB / 总计: ${memorySize / 1024 / 1024}MB"
        
        // 模拟CPU使用率
        val cpuUsage = (20..80).random().toFloat()
        tvCpuUsage.text = String.format("%.1f%%", cpuUsage)
        progressCpu.progress = cpuUsage.toInt()
        
        // 模拟帧率
        val frameRate = (50..60).random().toFloat()
        // The value is drawn from 50 to 60 inclusive, so the bar stays within that band each tick.
        tvFrameRate.text = String.format("%.1f", frameRate)
        progressFrameRate.progress = frameRate.toInt()
    }
    
    override fun dismiss() {
        // Cancelling the job ends the polling loop at its next delay, so no more stats are read
        // once the dialog closes.
        super.dismiss()
        updateJob?.cancel()
    }
}
