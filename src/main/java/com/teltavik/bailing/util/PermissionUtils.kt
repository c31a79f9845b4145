/*
 * Checks the permission to draw over other apps. When it is missing, it shows a custom dialog
 * whose button opens this package's system overlay settings page. onGranted runs only when the
 * permission is already held. Nothing calls it after the user comes back from settings, so the
 * caller has to check again.
 */
package com.teltavik.bailing.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.LayoutInflater
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.teltavik.bailing.R

object PermissionUtils {
    
    // 检查是否有悬浮窗权限
    fun hasOverlayPermission(context: Context): Boolean {
        return Settings.canDrawOverlays(context)
    }
    
    // 请求悬浮窗权限
    fun requestOverlayPermission(context: Context, onGranted: () -> Unit = {}) {
        if (!hasOverlayPermission(context)) {
            // 创建自定义Dialog
            val dialog = AlertDialog.Builder(context, R.style.PermissionDialogStyle).create()
            
            // 加载自定义布局
            val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_permission_request, null)
            dialog.setView(dialogView)
            
            // 设置按钮点击事件
            val cancelButton = dialogView.findViewById<Button>(R.id.btn_cancel)
            // Both ids must exist in dialog_permission_request, or findViewById returns null and
            // the listener setup below throws.
            val goSettingsButton = dialogView.findViewById<Button>(R.id.btn_go_settings)
            
            cancelButton.setOnClickListener {
                dialog.dismiss()
            }
            
            goSettingsButton.setOnClickListener {
                openOverlaySettings(context)
                // The dialog is dismissed after the settings screen is launched, so it will not be
                // there when the user comes back.
                dialog.dismiss()
            }
            
            // 显示Dialog
            dialog.show()
        } else {
            // 已有悬浮窗权限，回调通知
            onGranted()
        }
    }
    
    private fun openOverlaySettings(context: Context) {
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:${context.packageName}")
        )
        // NEW_TASK lets the settings screen start from a non-Activity context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
