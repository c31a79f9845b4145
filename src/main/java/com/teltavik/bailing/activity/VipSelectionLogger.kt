/*
 * Writes one fixed debug log line under the FileScanActivity tag and does nothing else.
 */
package com.teltavik.bailing.activity

import android.util.Log

internal object VipSelectionLogger : () -> Unit {
    override fun invoke() {
        Log.d("FileScanActivity", "登录成功回调执行，等待用户信息刷新完成")
    }
}
