/*
 * Shows three membership dialogs (subscription success, expired, expiring soon) and decides from
 * the user's newest order which reminder to show. All three show methods share the isShowingDialog
 * flag: each sets it before show() and clears it from its buttons and its dismiss listener, so a
 * new request is refused while another is marked as showing. checkVipExpiration passes two gates
 * before doing any work: a five-minute in-memory throttle, and a persisted "last_vip_dialog_time"
 * timestamp that allows one reminder per 24 hours. It then fetches orders, parses the newest
 * order's end date, and picks the expired dialog, the expiring-soon dialog, or nothing.
 * resetDialogState clears both gates, and hasShownToday and getLastShownTime read the persisted
 * timestamp.
 */
package com.teltavik.bailing.widget

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.R
import com.teltavik.bailing.config.YtApplication
import com.teltavik.bailing.framework.utils.PreUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DialogManager {
    /**
     * Held only in memory, so a new process starts with it false whatever dialogs were open
     * before.
     */
    private var isShowingDialog = false
    /**
     * Starts at 0, so the first checkVipExpiration call in a process always passes the five-minute
     * throttle.
     */
    private var lastCheckTime = 0L
    /**
     * 300000 ms.
     */
    private const val CHECK_INTERVAL = 5 * 60 * 1000L // 5分钟检查一次，避免频繁检查
    /**
     * 86400000 ms, compared against the persisted timestamp, so it outlives process restarts.
     */
    private const val DAILY_CHECK_INTERVAL = 24 * 60 * 60 * 1000L // 24小时内只显示一次弹窗

    /**
     * 显示订阅成功弹窗
     */
    fun showSubscriptionSuccessDialog(context: Context, expireDate: String) {
        Log.d("DialogManager", "尝试显示订阅成功弹窗，isShowingDialog: $isShowingDialog, expireDate: $expireDate")

        if (isShowingDialog) {
            Log.d("DialogManager", "已有弹窗在显示，跳过订阅成功弹窗")
            return
        }

        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_subscription_success, null)
        val dialog = AlertDialog.Builder(context)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        // 设置对话框背景透明
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // 设置到期日期
        val displayDate = if (expireDate.contains("年")) {
            "到期日期: $expireDate"
        } else {
            expireDate
        }
        // The label is added only when expireDate contains the year character that the yyyy年MM月dd日
        // pattern produces; any other string, such as a dash-separated date, is shown exactly as
        // passed.
        dialogView.findViewById<TextView>(R.id.tv_expire_date).text = displayDate

        // 设置关闭按钮点击事件
        dialogView.findViewById<Button>(R.id.btn_close).setOnClickListener {
            isShowingDialog = false
            dialog.dismiss()
        }

        // Set before show() so that a call made while this dialog is opening is refused by the
        // guard.
        isShowingDialog = true
        dialog.show()

        // Registered after show(), yet it still covers every later dismissal, including ones that
        // do not come from the close button.
        dialog.setOnDismissListener {
            isShowingDialog = false
        }
    }

    /**
     * 显示会员已到期弹窗
     */
    fun showSubscriptionExpiredDialog(context: Context, expireDate: String, onRenewClick: (() -> Unit)? = null) {
        // Returns silently, with no log, while another dialog from this manager is marked as
        // showing.
        if (isShowingDialog) return

        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_subscription_expired, null)
        val dialog = AlertDialog.Builder(context)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        // 设置对话框背景透明
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // 设置到期日期
        dialogView.findViewById<TextView>(R.id.tv_expire_date).text = "到期日期: $expireDate"

        // 设置续费按钮点击事件
        dialogView.findViewById<Button>(R.id.btn_renew).setOnClickListener {
            Log.d("DialogManager", "会员到期弹窗 - 续费按钮被点击")
            // Cleared before dismiss() and before the callback, so anything onRenewClick opens
            // through this manager is not refused by the guard.
            isShowingDialog = false // 先设置为false
            dialog.dismiss()
            // With a null callback the renew button only closes the dialog.
            onRenewClick?.invoke()
        }

        // 设置关闭按钮点击事件
        dialogView.findViewById<Button>(R.id.btn_close).setOnClickListener {
            isShowingDialog = false
            dialog.dismiss()
        }

        isShowingDialog = true
        dialog.show()

        dialog.setOnDismissListener {
            isShowingDialog = false
        }
    }

    /**
     * 显示会员即将到期弹窗
     */
    fun showExpiringSoonDialog(context: Context, expireDate: String, onRenewClick: (() -> Unit)? = null) {
        // Behaves like showSubscriptionExpiredDialog; only the layout and the log text differ.
        if (isShowingDialog) return

        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_subscription_expiring_soon, null)
        val dialog = AlertDialog.Builder(context)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        // 设置对话框背景透明
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // 设置到期日期
        dialogView.findViewById<TextView>(R.id.tv_expire_date).text = "到期日期: $expireDate"

        // 设置续费按钮点击事件
        dialogView.findViewById<Button>(R.id.btn_renew).setOnClickListener {
            Log.d("DialogManager", "即将到期弹窗 - 续费按钮被点击")
            isShowingDialog = false // 先设置为false
            dialog.dismiss()
            onRenewClick?.invoke()
        }

        // 设置关闭按钮点击事件
        dialogView.findViewById<Button>(R.id.btn_close).setOnClickListener {
            isShowingDialog = false
            dialog.dismiss()
        }

        isShowingDialog = true
        dialog.show()

        dialog.setOnDismissListener {
            isShowingDialog = false
        }
    }

    /**
     * 检查会员到期状态并显示相应弹窗
     */
    fun checkVipExpiration(context: Context) {
        val currentTime = System.currentTimeMillis()
        Log.d("DialogManager", "检查会员到期状态 - 当前时间: $currentTime")

        // 避免频繁检查
        if (currentTime - lastCheckTime < CHECK_INTERVAL) {
            Log.d("DialogManager", "检查过于频繁，跳过")
            return
        }

        // Updated before the daily check, so even a call that is skipped there starts a new
        // window. Example: a call at minute 0 proceeds, one at minute 4 returns here, and one at
        // minute 6 proceeds again.
        lastCheckTime = currentTime

        // 检查是否在24小时内已经显示过弹窗
        val lastShownTime = PreUtils.getLong("last_vip_dialog_time", 0)
        // A missing key reads as 0, which makes the difference huge and lets the first reminder
        // through. After a reminder at 10:00, every check until 10:00 the next day stops here.
        if (currentTime - lastShownTime < DAILY_CHECK_INTERVAL) {
            Log.d("DialogManager", "24小时内已显示过弹窗，跳过检查")
            return
        }

        // 检查是否是新的一天
        val currentDate = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault())
            .format(java.util.Date(currentTime))
        val lastShownDate = if (lastShownTime > 0) {
            java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault())
                .format(java.util.Date(lastShownTime))
        } else ""

        if (currentDate == lastShownDate) {
            Log.d("DialogManager", "今天已经显示过弹窗，跳过检查")
            return
        }

        // The rest runs in the callback given to Bizz.orders. Inside it, context is replaced by an
        // Activity: the one passed in, else YtApplication.currentActivity. If neither exists, the
        // callback returns with no dialog shown and no timestamp written.
        Bizz.orders { orders ->
            val context = context as? Activity ?: YtApplication.currentActivity ?: return@orders
            Log.d("DialogManager", "获取到订单数据，数量: ${orders?.size}")
            // No timestamp is written here, so another check can try again once the five-minute
            // throttle has passed.
            if (orders.isNullOrEmpty()) {
                Log.d("DialogManager", "没有订单数据，跳过检查")
                return@orders
            }

            // 找到创建时间最新的订单
            val latestOrder = orders.maxByOrNull { it.createTime }
            if (latestOrder == null) {
                Log.d("DialogManager", "没有找到有效订单，跳过检查")
                return@orders
            }

            Log.d("DialogManager", "最新订单: ${latestOrder.productName}, 到期时间: ${latestOrder.endDate}")

            // Returns 0 when neither pattern matches, so a bad date stops here without recording a
            // reminder.
            val endDateMs = parseEndDateToTimestamp(latestOrder.endDate)
            if (endDateMs <= 0) {
                Log.d("DialogManager", "订单到期时间解析失败: ${latestOrder.endDate}")
                return@orders
            }

            Log.d("DialogManager", "解析后的到期时间戳: $endDateMs")

            // 格式化到期日期
            val formattedExpireDate = java.text.SimpleDateFormat("yyyy年MM月dd日", java.util.Locale.getDefault())
                .format(java.util.Date(endDateMs))

            // Branches are tested in order. An end before now counts as expired. Otherwise an end
            // within 7 days (604800000 ms) counts as expiring soon, so an end 3 days ahead shows
            // the reminder and one 10 days ahead shows nothing and records nothing. The timestamp
            // is written whenever a branch requests a dialog, even if the show method returned
            // early because of its guard.
            when {
                // 会员已到期
                endDateMs < currentTime -> {
                    Log.d("DialogManager", "会员已过期，显示过期弹窗")
                    showSubscriptionExpiredDialog(context, formattedExpireDate) {
                        // 续费按钮回调
                        if (context is Activity) {
                            Log.d("DialogManager", "会员到期 - 准备打开PopRecharge弹窗")
                            try {
                                // 使用 PopRecharge 显示订阅弹窗
                                PopRecharge().popup(context) { success: Boolean ->
                                    Log.d("DialogManager", "PopRecharge回调: success=$success")
                                    // After a successful purchase the membership state is
                                    // refreshed through remainDays and getUserProfile, with empty
                                    // callbacks.
                                    if (success) {
                                        // 刷新会员状态
                                        Bizz.remainDays { }
                                        Bizz.getUserProfile({ }, 0)
                                    }
                                }
                            } catch (e: Exception) {
                                // Only exceptions thrown while creating or opening PopRecharge are
                                // caught here. The user sees a toast and the expired dialog is
                                // already dismissed.
                                Log.e("DialogManager", "打开PopRecharge失败", e)
                                android.widget.Toast.makeText(
                                    context,
                                    "打开订阅页面失败",
                                    android.widget.Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                    // 记录显示时间
                    PreUtils.setLong("last_vip_dialog_time", currentTime)
                }
                // 会员即将到期（7天内）
                endDateMs < currentTime + 7 * 24 * 60 * 60 * 1000L -> {
                    Log.d("DialogManager", "会员即将到期，显示提醒弹窗")
                    showExpiringSoonDialog(context, formattedExpireDate) {
                        // 续费按钮回调
                        if (context is Activity) {
                            Log.d("DialogManager", "即将到期 - 准备打开PopRecharge弹窗")
                            try {
                                // 使用 PopRecharge 显示订阅弹窗
                                PopRecharge().popup(context) { success: Boolean ->
                                    Log.d("DialogManager", "PopRecharge回调: success=$success")
                                    if (success) {
                                        // 刷新会员状态
                                        Bizz.remainDays { }
                                        Bizz.getUserProfile({ }, 0)
                                    }
                                }
                            } catch (e: Exception) {
                                Log.e("DialogManager", "打开PopRecharge失败", e)
                                android.widget.Toast.makeText(
                                    context,
                                    "打开订阅页面失败",
                                    android.widget.Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                    // 记录显示时间
                    PreUtils.setLong("last_vip_dialog_time", currentTime)
                }
                else -> {
                    Log.d("DialogManager", "会员未到期，无需显示弹窗")
                }
            }
        }
    }

    /**
     * Tries the pattern with a time first, because the date-only pattern would also accept a
     * longer string and drop its time part. Both patterns use the default locale and time zone,
     * and the first pattern that parses wins.
     */
    internal fun parseEndDateToTimestamp(endDate: String): Long {
        return try {
            val formats = listOf(
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()),
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            )

            for (format in formats) {
                try {
                    // A pattern that does not match throws, and the catch moves on to the next
                    // pattern.
                    return format.parse(endDate)?.time ?: 0L
                } catch (e: Exception) {
                    // 继续尝试下一个格式
                }
            }
            // Reached only when both patterns failed.
            0L
        } catch (e: Exception) {
            // Any failure outside the per-pattern tries is logged and also turned into 0.
            Log.e("DialogManager", "解析日期失败: $endDate", e)
            0L
        }
    }

    /**
     * 重置弹窗状态
     */
    fun resetDialogState() {
        // Clears the show guard, the throttle and the persisted time, so the next
        // checkVipExpiration call passes both gates.
        isShowingDialog = false
        lastCheckTime = 0L
        PreUtils.setLong("last_vip_dialog_time", 0L)
        Log.d("DialogManager", "弹窗状态已重置")
    }

    /**
     * 获取上次显示弹窗的时间
     */
    fun getLastShownTime(): Long {
        // 0 means no reminder has been recorded, or the state was reset.
        return PreUtils.getLong("last_vip_dialog_time", 0L)
    }

    /**
     * 检查今天是否已经显示过弹窗
     */
    fun hasShownToday(): Boolean {
        val currentTime = System.currentTimeMillis()
        val lastShownTime = PreUtils.getLong("last_vip_dialog_time", 0L)

        // No recorded reminder means nothing was shown today.
        if (lastShownTime <= 0L) return false

        val currentDate = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault())
            .format(java.util.Date(currentTime))
        val lastShownDate = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault())
            .format(java.util.Date(lastShownTime))

        // Compares calendar days in the default time zone, unlike the rolling 24-hour window in
        // checkVipExpiration. After a reminder at 23:00, this returns false at 01:00 the next day,
        // while checkVipExpiration still refuses.
        return currentDate == lastShownDate
    }

    /**
     * 打开订阅页面
     */
    fun openSubscriptionPage(context: Context) {
        // 使用 PopRecharge 显示订阅弹窗
        if (context is Activity) {
            // A context that is not an Activity makes this method do nothing.
            Log.d("DialogManager", "准备打开PopRecharge弹窗")
            try {
                PopRecharge().popup(context) { success: Boolean ->
                    Log.d("DialogManager", "PopRecharge回调: success=$success")
                    if (success) {
                        // A success only shows a toast here; unlike the renew callbacks in
                        // checkVipExpiration, no membership refresh is requested.
                        Toast.makeText(context, "订阅成功！", Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                Log.e("DialogManager", "打开PopRecharge失败", e)
                // The toast includes the exception message, which may be null.
                Toast.makeText(context, "打开订阅页面失败: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
