/*
 * Lists every entry of the shared FFNetWork.curlLog as a text row in alternating colors and copies
 * an entry to the clipboard on a long press. The clear button empties the shared log and closes
 * the screen.
 */
package com.teltavik.bailing.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.teltavik.bailing.R
import com.teltavik.bailing.framework.http.FFNetWork

class CurlLogger : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_curl_logger)
        // Flipped after every row, so the first, third and later odd rows use color_4E4E4E and the
        // even rows use color_4C988C.
        var state = true
        findViewById<LinearLayout>(R.id.ll_container).apply {
            for (item in FFNetWork.curlLog) {
                addView(
                    TextView(this@CurlLogger).apply {
                        text = item
                        setPadding(20, 30, 20, 30)
                        if (state) {
                            setTextColor(resources.getColor(R.color.color_4E4E4E, null))
                        } else {
                            setTextColor(resources.getColor(R.color.color_4C988C, null))
                        }
                        // Copies the log entry itself rather than the view's text, and returns
                        // true so the long press is consumed.
                        setOnLongClickListener {
                            val cmb: ClipboardManager = this@CurlLogger.getSystemService(
                                AppCompatActivity.CLIPBOARD_SERVICE
                            ) as ClipboardManager
                            // 将文本内容放到系统剪贴板里。
                            val clipData = ClipData.newPlainText("label", item);
                            cmb.setPrimaryClip(clipData)
                            Toast.makeText(this@CurlLogger, "已复制到剪切板", Toast.LENGTH_SHORT).show()
                            return@setOnLongClickListener true;
                        }
                    }
                )
                state = !state;
            }
        }
        findViewById<AppCompatButton>(R.id.btn_clear).apply {
            setOnClickListener {
                // The log is emptied before finish, so the next time this screen opens it shows
                // only entries added after the clear.
                FFNetWork.curlLog.clear();
                finish()
            }
        }
    }
}
