/*
 * Gives Context a Preferences DataStore named readium_preferences, with no migrations. It runs on
 * an IO scope whose SupervisorJob keeps one failed child from cancelling others.
 */
package unnamed

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

internal val Context.dataStore : DataStore<Preferences> by preferencesDataStore(
    name = "readium_preferences",
    produceMigrations = { listOf() },
    scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
)
