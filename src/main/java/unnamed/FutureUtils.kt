package unnamed

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/** The lock history of the books: a JSON list under "lock_history" in the "book_locks" preferences. */
object FutureUtils {
    fun addLockRecord(context: Context, record: LockHistoryRecord) {
        val prefs = context.getSharedPreferences("book_locks", Context.MODE_PRIVATE)
        val history = JSONArray(prefs.getString("lock_history", "[]"))
        history.put(JSONObject().put("bookName", record.bookName).put("action", record.action)
            .put("timestamp", record.timestamp).put("unlockMethod", record.unlockMethod ?: JSONObject.NULL))
        prefs.edit().putString("lock_history", history.toString()).apply()
    }
}
