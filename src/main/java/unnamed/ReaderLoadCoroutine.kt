/*
 * Loads EPUB reader preferences for the current book and installs them on the activity. The
 * PreferencesStoreLoader result becomes officialPreferencesManager, which then feeds a
 * ReaderPreferencesHolder stored as workerHelper.
 */
package unnamed

import android.util.Log
import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import kotlinx.coroutines.CancellationException
import org.readium.r2.navigator.epub.EpubPreferences
import org.readium.r2.navigator.epub.EpubPreferencesSerializer
import org.readium.r2.navigator.epub.EpubPublicationPreferencesFilter
import org.readium.r2.navigator.epub.EpubSharedPreferencesFilter

class ReaderLoadCoroutine(
    private val activity: ReadiumEpubReaderActivity
) {
    suspend fun load() {
        try {
            // The book key is the path's Int hash widened to Long, so it may be negative; a null
            // path maps to 0.
            val bookId = activity.epubPath?.hashCode()?.toLong() ?: 0L
            val store = PreferencesStoreLoader(
                store = activity.dataStore,
                keyClass = EpubPreferences::class,
                sharedFilter = EpubSharedPreferencesFilter,
                profileFilter = EpubPublicationPreferencesFilter,
                serializer = EpubPreferencesSerializer(),
                defaultPreferences = EpubPreferences()
            ).load(bookId)
            
            activity.officialPreferencesManager = store
            // If navigatorFactory is null, the throw is caught below and logged, leaving
            // officialPreferencesManager set but workerHelper not.
            activity.workerHelper = ReaderPreferencesHolder(
                scope = activity.viewModelScope,
                preferencesManager = activity.officialPreferencesManager,
                submitPreferences = activity.navigatorFactory?.let { factory ->
                    factory::createPreferencesEditor
                } ?: throw IllegalStateException("navigatorFactory未初始化")
            )
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation is not swallowed by the generic catch.
            throw e
        } catch (e: Exception) {
            Log.e("ReaderLoadCoroutine", "Failed to load reader preferences", e)
        }
    }
}
