/*
 * Stores objects as JSON files named cache_<key>.json under Constant.BOOK_CACHE_PATH and records,
 * per key, the type string each was written with. write serialises, records the type, writes the
 * file and then rewrites cache_keys.json with the whole map. read returns null when the recorded
 * type differs from the requested class name, and otherwise parses the file if it is non-empty.
 * init does nothing, so keyHash starts empty in each process.
 */
package com.teltavik.bailing

import com.alibaba.fastjson.JSON
import com.teltavik.bailing.framework.utils.FFLogUtil
import com.teltavik.bailing.readActivity.utils.Constant
import com.teltavik.bailing.readActivity.utils.FileUtils
import com.teltavik.bailing.suggest.data.Book
import java.util.Hashtable

object Startup {

    private val keyHash = Hashtable<String, String>()
    val file = FileUtils.getFile(Constant.BOOK_CACHE_PATH + "cache_keys.json")
    fun init() {
    }

    fun write(key: String, data: Any, type: String) {

        val file = FileUtils.getFile(Constant.BOOK_CACHE_PATH + "cache_"+ key +".json")
        val s = JSON.toJSONString(data)

        // read compares this against clazz.name, so write("shelf", list, "List") makes
        // read("shelf", Book::class.java) return null.
        keyHash[key] = type

        file.writeText(s)

        saveKeys()
    }

    fun <T> read(key: String, clazz: Class<T>): T? {
        if (keyHash.containsKey(key) && keyHash[key] != clazz.name) {
            return null
        }

        val file = FileUtils.getFile(Constant.BOOK_CACHE_PATH + "cache_"+ key +".json")

        if (file.exists() && file.length() > 0) {
            val fileData = file.readText()
            val data = JSON.parseObject(fileData, clazz)
            keyHash[key] = clazz.name
            return data
        }

        return null
    }

    private fun saveKeys() {
        val s = JSON.toJSONString(keyHash)
        file.writeText(s)

        FFLogUtil.i("Startup", keyHash.toString())
    }

    fun cleanBook(book: Book?) {
        book?.bookIntro = null
        book?.category = null
        book?.bookShortIntro = null
    }

}
