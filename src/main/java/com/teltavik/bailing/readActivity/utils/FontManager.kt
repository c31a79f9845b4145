/*
 * Loads typefaces from the app's assets by path and caches them in memory, so each path is created
 * once until clearCache empties the map. It also checks whether a font asset exists and lists the
 * files in the assets fonts folder. Exceptions are logged and answered with Typeface.DEFAULT,
 * false, or an empty list.
 */
package com.teltavik.bailing.readActivity.utils

import android.content.Context
import android.graphics.Typeface
import android.util.Log

object FontManager {
        
        private const val TAG = "FontManager"
        
        // 字体缓存
        private val typefaceCache = mutableMapOf<String, Typeface>()
        
        /**
         * 从assets加载字体
         */
        fun getTypeface(context: Context, fontPath: String): Typeface? {
            // An empty path means the default font and is never cached. Failed loads are not
            // cached either, so a later call tries the asset again.
            if (fontPath.isEmpty()) {
                return Typeface.DEFAULT
            }
            
            // 检查缓存
            if (typefaceCache.containsKey(fontPath)) {
                return typefaceCache[fontPath]
            }
            
            return try {
                val typeface = Typeface.createFromAsset(context.assets, fontPath)
                typefaceCache[fontPath] = typeface
                Log.d(TAG, "字体加载成功: $fontPath")
                typeface
            } catch (e: Exception) {
                Log.e(TAG, "字体加载失败: $fontPath", e)
                Typeface.DEFAULT
            }
        }
        
        /**
         * 检查字体文件是否存在
         */
        fun isFontExists(context: Context, fontPath: String): Boolean {
            if (fontPath.isEmpty()) return true // 默认字体总是存在
            
            return try {
                // The parent folder is listed to find the file name. A path without "/" lists the
                // assets root.
                context.assets.list(fontPath.substringBeforeLast("/", ""))?.contains(fontPath.substringAfterLast("/")) == true
            } catch (e: Exception) {
                Log.e(TAG, "检查字体文件失败: $fontPath", e)
                false
            }
        }
        
        /**
         * 获取可用的字体列表
         */
        fun getAvailableFonts(context: Context): List<String> {
            return try {
                // Only bare file names are returned, without the "fonts/" folder prefix.
                context.assets.list("fonts")?.toList() ?: emptyList()
            } catch (e: Exception) {
                Log.e(TAG, "获取字体列表失败", e)
                emptyList()
            }
        }
        
        /**
         * 清除字体缓存
         */
        fun clearCache() {
            // After the cache is cleared, each later getTypeface call loads its font from assets
            // again.
            typefaceCache.clear()
            Log.d(TAG, "字体缓存已清除")
        }
    }
