/*
 * Keeps the reading position of each book in a map keyed by the book id as a string, mirrored to
 * one preference entry as a JSON object. load rebuilds the map from that entry, setHistory
 * replaces a record unless the held one is newer and then writes the whole map back, getHistory
 * reads from memory only, and clear empties both. Every method locks the map, so they can be
 * called from several threads. Until load has run, getHistory sees only records set since the
 * process started.
 */
package com.teltavik.bailing.readActivity

import com.alibaba.fastjson.JSON
import com.teltavik.bailing.framework.utils.PreUtils

/**
 * Reading position per book: chapter id, character offset in the chapter and the time it was
 * read. Kept in memory and in the preferences; a record older than the one held is ignored.
 */
object HistoryHelper {
    private const val KEY = "READ_HISTORY"
    private val histories = HashMap<String, History>()

    class History {
        var chapterId: Int = 0
        var offset: Int = 0
        var time: Long = 0
    }

    @JvmStatic
    fun load() {
        // Clearing first makes a second load replace the map rather than merge into it. Malformed
        // JSON leaves the map empty or partly filled, because the exception is swallowed.
        synchronized(histories) {
            histories.clear()
            val json = PreUtils.getString(KEY, "")
            if (!json.isNullOrEmpty()) {
                try {
                    // Each value is turned back into text and parsed as History, since parseObject
                    // yields generic JSON values.
                    JSON.parseObject(json).forEach { (bookId, value) ->
                        histories[bookId] = JSON.parseObject(JSON.toJSONString(value), History::class.java)
                    }
                } catch (_: Exception) {
                }
            }
        }
    }

    @JvmStatic
    fun setHistory(bookId: Long, chapterId: Int, offset: Int, time: Long) {
        synchronized(histories) {
            val old = histories[bookId.toString()]
            // Only a strictly newer held record wins. For example, a held time of 2000 and a new
            // time of 1500 return without saving, while equal times overwrite.
            if (old != null && old.time > time) return
            histories[bookId.toString()] = History().also {
                it.chapterId = chapterId
                it.offset = offset
                it.time = time
            }
            // The whole map is rewritten on each accepted call.
            PreUtils.setString(KEY, JSON.toJSONString(histories))
        }
    }

    @JvmStatic
    fun getHistory(bookId: String?): History? {
        synchronized(histories) {
            return histories[bookId]
        }
    }

    @JvmStatic
    fun clear() {
        synchronized(histories) {
            histories.clear()
            PreUtils.romoveKey(KEY)
        }
    }
}
