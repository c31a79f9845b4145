/*
 * Lazily creates one PreferencesStore per delegate instance: the first getValue builds a
 * SingleProcessStore from the application context, the produced migrations, a file producer and a
 * fallback handler, then caches the wrapper in the volatile field for every later call.
 */
package unnamed

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class DataStoreProperty(
    val produceMigrations: (Context) -> List<Any?>,
    val scope: CoroutineScope
) : ReadOnlyProperty<Context, PreferencesStore> {

    @Volatile
    var instance: PreferencesStore? = null
    val lock = Any()

    override fun getValue(thisRef: Context, property: KProperty<*>): PreferencesStore {
        // This fast path takes no lock; the second null check inside synchronized stops two racing
        // threads from each building a store.
        instance?.let { return it }
        return synchronized(lock) {
            instance ?: run {
                val context = thisRef.applicationContext
                val migrations = produceMigrations(context)
                val factory = PreferencesFileProducer(context, this@DataStoreProperty)
                val produceFile = PreferencesFileChecker(factory, 0)
                val handler = FallbackHandler(11)
                val job = MigrationInitializer(migrations, null)
                val dataStore = SingleProcessStore(
                    produceFile,
                    listOf(job),
                    handler,
                    scope
                )
                val store = PreferencesStore(dataStore)
                instance = store
                store
            }
        }
    }
}
