/*
 * A Dagger Provider whose index selects what get builds: 0 a reader preferences holder, 1 the
 * DataStore, 2 the user repository, 3 the user DAO and 4 the Room database. Indexes 2 and 3 read
 * other providers on the component, so the repository comes from the DAO provider, which comes
 * from the database provider. get keeps no state of its own. Indexes 0, 2 and 4 construct a new
 * object on every call.
 */
package unnamed

import android.content.Context
import androidx.room.Room
import com.teltavik.bailing.data.local.AppDatabase
import com.teltavik.bailing.data.local.UserDao
import com.teltavik.bailing.data.repository.UserRepositoryImpl
import dagger.internal.Preconditions
import dagger.internal.Provider
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
import org.readium.r2.navigator.epub.EpubPreferences
import org.readium.r2.navigator.preferences.FontFamily
import org.readium.r2.navigator.preferences.TextAlign
import org.readium.r2.navigator.preferences.Theme

class ServiceProvider(
    val module: AppComponent,
    val index: Int
) : Provider<Any> {
    override fun get(): Any {
        // Any index other than 0 to 4 throws AssertionError carrying that index.
        return when (index) {
            0 -> {
                // Initialiser le préférence holder
                val preferences = EpubPreferences(
                    theme = Theme.LIGHT,
                    fontFamily = FontFamily.SANS_SERIF,
                    fontSize = 1.0,
                    lineHeight = 1.2,
                    pageMargins = 1.0,
                    textAlign = TextAlign.JUSTIFY
                )
                // Every request for index 0 gets a fresh holder seeded with the same fixed
                // defaults.
                ReaderPreferencesHolder2(preferences)
            }
            1 -> {
                // Fournir le DataStore
                val context: Context = ApplicationContextModule_ProvideContextFactory.provideContext(module.applicationContextModule)
                val value = context.dataStore
                // This throws if dataStore is null, so this index never returns null.
                Preconditions.checkNotNullFromProvides(value)
                value
            }
            // The cast is unchecked, so a DAO provider that returns another type fails here with
            // ClassCastException.
            2 -> UserRepositoryImpl(module.userDaoProvider.get() as UserDao)
            3 -> {
                val database = module.appDatabaseProvider.get() as AppDatabase
                val userDao = database.userDao()
                // Same null guard as for the DataStore, applied to the DAO taken from the
                // database.
                Preconditions.checkNotNullFromProvides(userDao)
                userDao
            }
            4 -> {
                // Provider pour AppDatabase
                val context: Context = ApplicationContextModule_ProvideContextFactory.provideContext(module.applicationContextModule)
                // The fixed name ties every build to the same database file, and only the context,
                // class and name are given before build.
                Room.databaseBuilder(
                    context,
                    AppDatabase::class.java,
                    "ibylin_database"
                )
                .build() as AppDatabase
            }
            else -> throw AssertionError(index)
        }
    }
}
