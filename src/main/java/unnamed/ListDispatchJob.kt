/*
 * Runs a CoroutineTask on the main dispatcher. If that throws any Exception, it runs a
 * FallbackCoroutineTask on the main dispatcher instead, built with the same arguments.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Переключается на главный поток; при ошибке выполняет запасную задачу
internal class ListDispatchJob(private val checkedItemIds: MutableList<Any>) {
    suspend fun run() {
        try {
            checkedItemIds.size
            withContext(Dispatchers.Main, CoroutineTask(2, null))
        } catch (e: Exception) {
            withContext(Dispatchers.Main, FallbackCoroutineTask(2, null))
        }
    }
}
