/*
 * Supplies the file a preferences DataStore writes to, readium_preferences.preferences_pb, inside
 * a datastore folder under the app's files directory.
 */
package unnamed

import android.content.Context
import java.io.File

class DataStoreFileFactory
    (
    private val context: Context,
    private val owner: PreferencesStoreDelegate
) : () -> File {
    override operator fun invoke(): File {
        val fileName = "readium_preferences" + ".preferences_pb"
        return File(context.applicationContext.filesDir, "datastore/$fileName")
    }
}
