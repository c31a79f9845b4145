package unnamed

import android.content.Context
import android.util.Log
import com.elremex.wemedev.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainActivity.launchSync() {

    // Stays 0 if storage permission is missing, and the upload below still runs with that count.
    // If the scan throws, the upload is skipped so the server keeps its last count.
    var classifiedCount = 0
    try {
        if (hasStoragePermission()) {
            val books = withContext(Dispatchers.IO) {
                BookScanner(false, false, false, null, this@launchSync).scan()
            }
            classifiedCount = books.size
        }
    } catch (e: Exception) {
        // skip the upload when scanning fails
        Log.e("MainActivity", "book scan failed", e)
        return
    }

    withContext(Dispatchers.IO) {

        try {

            var pair = MainActivity.ensureRemoteUser(this@launchSync)
            var userId = pair.first
            var token = pair.second

            try {
                api.uploadLibrary(userId, classifiedCount, token)
            } catch (e: Exception) {
                val isUserNotFound = ErrorUtils.isUserNotFound(e)
                // Only a user-not-found error gets one retry; any other error reaches the outer
                // catch and is only logged.
                if (!isUserNotFound) {
                    throw e
                }

                // Dropping the stored id and token keeps ensureRemoteUser from returning the
                // rejected pair.
                getSharedPreferences("user_profile", Context.MODE_PRIVATE)
                    .edit()
                    .remove("remote_user_id")
                    .remove("remote_user_token")
                    .apply()

                pair = MainActivity.ensureRemoteUser(this@launchSync)
                userId = pair.first
                token = pair.second
                api.uploadLibrary(userId, classifiedCount, token)
            }

            Log.d("MainActivity", "uploadLibraryCount success: userId=$userId, count=$classifiedCount")
        } catch (e: Exception) {

            Log.e("MainActivity", "上传图书数量失败", e)
        }
    }
}
