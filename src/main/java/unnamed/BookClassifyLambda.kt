package unnamed

import com.elremex.wemedev.ui.BookLibraryActivity
import com.teltavik.bailing.config.Url
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Polls the classify endpoint up to 30 times until usable classifications arrive. UI callbacks are
 * switched to the main thread.
 */
suspend fun classifyBooks(
    expectedTotalBooks: Int,
    activity: BookLibraryActivity,
    filterCategory: String
) {
    try {
        // Implémentation de la classification
        withContext(Dispatchers.Main) {
            activity.onClassificationStarted()
        }

        var attempt = 1
        var totalBooks = expectedTotalBooks
        val maxAttempts = 30
        // Capturé par le bloc exécuté sur le thread principal
        var isFallback = false

        while (attempt <= maxAttempts) {
            withContext(Dispatchers.Main) {
                activity.onClassificationAttempt()
            }

            if (attempt > 1) {
                // There is no wait before the first request. In the worst case there are 29 waits,
                // about 58 seconds plus request time.
                delay(2000)
            }

            // Charger les classifications depuis l'API
            val category = filterCategory

            val url = "${Url.root}/api/books/classify/$category"
            val request = okhttp3.Request.Builder().url(url).get().build()
            try {
                activity.logTag()
                // execute() blocks the calling thread, which is why the UI calls go through
                // withContext(Main).
                val response = activity.httpClient.newCall(request).execute()
                val responseBody = response.body?.string() ?: ""

                // A non-success status just uses up an attempt. Parse or network errors reach the
                // catch below and do the same.
                if (response.isSuccessful) {
                    val json = JSONObject(responseBody)
                    val success = json.optBoolean("success", false)
                    
                    // Vérifier si les données sont un fallback basé sur la demande
                    isFallback = json.optBoolean("isFallback", false)
                    
                    // Obtenir un timestamp du serveur et un identifiant de requête pour détecter de nouvelles classifications
                    val lastModified = json.optLong("updatedAt", 0L)
                    val requestId = json.optString("requestId", "")
                    
                    // Obtenir le nombre total de livres
                    totalBooks = json.optInt("totalBooks", totalBooks)
                    
                    // Analyser les classifications
                    val classifications = activity.parseClassifications(json)
                    val count = classifications?.length() ?: 0
                    
                    // Ajouter des informations sur les correspondances
                    activity.countMatchedBooks(classifications)
                    activity.logTag()
                    
                    // A null or empty classification list never triggers a reload, whatever the
                    // server flags say.
                    val classificationsAvailable = classifications != null && count > 0
                    val refreshRequested = activity.shouldRefreshBooks(requestId, lastModified)
                    
                    // Vérifier si on doit recharger
                    val needsRefresh = classificationsAvailable && (
                            refreshRequested || 
                            (expectedTotalBooks > 0 && totalBooks >= expectedTotalBooks)
                            )
                    
                    // With expectedTotalBooks 40, a reply with totalBooks of 40 or more is enough
                    // even when shouldRefreshBooks is false. With expectedTotalBooks 0, only
                    // shouldRefreshBooks counts.
                    if (needsRefresh) {
                        withContext(Dispatchers.Main) {
                            activity.launchBookTask(classifications, isFallback)
                        }
                        // Terminer après avoir trouvé les classifications
                        return
                    }
                    // Continuer avec la prochaine tentative indépendamment
                }
            } catch (e: Exception) {
                activity.logTag()
            }

            attempt++
        }

        // Aucune classification exploitable après toutes les tentatives
        withContext(Dispatchers.Main) {
            // Reached only when all 30 attempts pass without a reload.
            activity.onClassificationTimeout(expectedTotalBooks, filterCategory)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            activity.onClassificationError(e)
        }
    }
}
