/*
 * Handles the result of importing a book by URL. After optional caching under key, it lets codes
 * 200, 1 and 400 through, drops other BaseResponse codes and logs the response. On 200 it
 * refreshes MainActivity and sets the has_uploaded_books flag, and every accepted response then
 * reaches callback.
 */
package com.teltavik.bailing

import android.content.Context

import com.teltavik.bailing.activity.MainActivity
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.model.fy.response.StringResponse

class ImportBookCallback(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val callback: (StringResponse?) -> Unit
) : FFNetWorkCallBack<Any?>() {
    override fun onSuccess(response: Any?) {
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            Bizz.fetchCache[key] = response
        }
        if(response is BaseResponse<*>){
            val baseResponse = response as BaseResponse<*>
            // Codes 1 and 400 count as handled outcomes, so callback still runs for them; a 500,
            // for example, returns here with no callback.
            if(baseResponse.code != 200 && baseResponse.code != 1 && baseResponse.code != 400){
                return
            }
        }
        val response = response as StringResponse
        // 添加调试信息
        println("DEBUG: importBookByURL - 响应成功: ${response.code}")
        println("DEBUG: importBookByURL - 响应消息: ${response.message}")
        println("DEBUG: importBookByURL - 响应数据: ${response.data.toString()}")
        
        // 检查是否次数用尽
        when (response.code) {
            1 -> {
                println("DEBUG: importBookByURL - 次数用尽，显示购买套餐弹窗")
            }
            400 -> {
                println("DEBUG: importBookByURL - 重复添加")
            }
            200 -> {
                // 书籍导入成功，标记已上传过书籍
                MainActivity.refresh(0, "book_uploaded")
                // apply() saves the flag in memory at once and writes it to disk asynchronously;
                // nothing here ever resets it to false.
                val sharedPref = FFApplication.Companion.app.getSharedPreferences("bookshelf_prefs", Context.MODE_PRIVATE)
                sharedPref.edit().putBoolean("has_uploaded_books", true).apply()
                println("DEBUG: Bizz.kt - URL导入成功，标记已上传过书籍")
            }
        }
        callback.invoke(response)
    }

    /**
     * Failures return false without calling callback, so callers get no signal on failure.
     */
    override fun onFail(response: Any?): Boolean {
        return false
    }
}
