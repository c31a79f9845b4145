/*
 * Converts JSON text to objects, trying fastjson first and falling back to Gson whenever fastjson
 * throws. An exception raised by Gson itself reaches the caller.
 */
package com.teltavik.bailing.util

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * JSON序列化工具类
 * 提供JSON字符串与Java对象之间的转换功能
 * 支持FastJSON和Gson两种解析方式，提高兼容性
 */
object JSONUtils {
    // 延迟初始化Gson实例
    private val gson: Gson by lazy { Gson() }

    /**
     * 将JSON字符串转换为指定类型的对象
     */
    fun <T> fromJson(jsonStr: String, clazz: Class<T>): T {
        return try {
            // 使用FastJSON解析
            JSON.parseObject(jsonStr, clazz)
        } catch (e: Exception) {
            // FastJSON解析失败时，使用Gson作为备选方案
            gson.fromJson(jsonStr, clazz)
        }
    }
    
    /**
     * 将JSON字符串转换为指定类型的List
     */
    fun <T> fromJsonList(jsonStr: String, clazz:Class<T>): List<T> {
        return try {
            // 使用FastJSON解析列表
            JSON.parseArray(jsonStr, clazz)
        } catch (e: Exception) {
            // FastJSON解析失败时，使用Gson作为备选方案
            val type: Type =
                TypeToken.getParameterized(List::class.java, clazz).type
            // The Type built from List and clazz carries the element class, which a plain Class
            // cannot express, so Gson creates clazz elements instead of generic maps.
            gson.fromJson(jsonStr, type)
        }
    }
}
