/*
 * Handles a reply that should carry bookcase groups. When isForcedRefresh is false, the raw reply
 * is first stored in Bizz.fetchCache with a timestamp in Bizz.fetchTimer. When tourists are not
 * allowed and the serialised reply contains "code":311, LoginUtils is called and processing stops.
 * Otherwise, a 200 BaseResponse or an already-decoded object is cast to ListBookGroupResponse. Its
 * groups are appended to LifeCache.bookGroup, then MainActivity.refresh(4) runs, and then callback
 * receives the reply.
 */
package com.teltavik.bailing

import android.util.Log

import com.alibaba.fastjson.JSON
import com.teltavik.bailing.activity.MainActivity
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.ListBookGroupResponse
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.my.LoginUtils

// 为两个函数分别创建不同的Callback类
class BizzAddBookcaseGroupResponseCallback1(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val isAllowTourist: Boolean,
    private val url: String,
    private val callback: (Any) -> Unit
) : FFNetWorkCallBack<Any>() {
    override fun onSuccess(response: Any) {
        // 仅在非强制刷新时更新缓存和时间戳
        if (isForcedRefresh == false) {
            // Only reached when isForcedRefresh is exactly false; both null and true skip caching,
            // so an earlier entry for key stays.
            Bizz.fetchTimer[key] = System.currentTimeMillis()

            // 先清除旧缓存再添加新缓存
            Bizz.fetchCache.remove(key)
            // Caching happens before the 311 checks below, so a reply that later leads to login is
            // still stored.
            Bizz.fetchCache[key] = response
        }

        // 检查是否为游客模式但返回311错误
        if (!isAllowTourist) {
            // fastjson serialises the whole reply and this does a substring test, so "code":311 at
            // any nesting depth matches.
            val jsonStr = JSON.toJSONString(response)
            if (jsonStr.contains("\"code\":311")) {
                Log.d("Bizz", "检测到code:311，游客模式需要登录，URL: $url")
                LoginUtils.isLogin(FFApplication.app.applicationContext)
                return
            }
        }

        // 解析响应
        val rsp = when (response) {
            is BaseResponse<*> -> {
                // 如果直接返回 BaseResponse，检查 code
                when (response.code) {
                    // A 200 reply must really be a ListBookGroupResponse, or this cast throws
                    // ClassCastException.
                    200 -> response as ListBookGroupResponse
                    311 -> {
                        Log.d("Bizz", "检测到code:311，游客模式无权限，URL: $url")
                        LoginUtils.isLogin(FFApplication.app)
                        return
                    }
                    else -> return
                }
            }
            else -> {
                // 处理已解码的对象类型
                response as ListBookGroupResponse
            }
        }

        // 追加到本地缓存的书架分组
        val bookGroup = rsp.data
        if (bookGroup != null) {
            // Groups are appended, not replaced; if LifeCache.bookGroup or its data is null, the
            // new groups are dropped.
            LifeCache.bookGroup?.data?.addAll(bookGroup)
        }

        // The refresh runs before callback, so the caller's code executes after it.
        MainActivity.refresh(4)
        callback(rsp)
    }

    override fun onFail(response: Any?): Boolean {
        val rsp = response as ListBookGroupResponse?
        return false
    }
}
