/*
 * Waits for the reader's navigator to report a current locator. It checks after 500 ms and once
 * more after another 1000 ms, and passes the locator to updatePageInfo if one is found.
 * reportLocatorChange runs whether or not a locator was found. Any exception from these calls is
 * swallowed.
 */
package unnamed

import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class LocatorWaitTask(private val activity: ReadiumEpubReaderActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            delay(500L)
            var locatorReady = activity.navigatorFragment?.currentLocator?.value
            locatorReady.toString()
            if (locatorReady != null) {
                activity.updatePageInfo(locatorReady)
                android.util.Log.i("ReadiumEpubReader", "🚀 初始化智能分页算法执行完成")

            } else {
                delay(1000L)
                locatorReady = activity.navigatorFragment?.currentLocator?.value
                if (locatorReady == null) {
                    android.util.Log.w("ReadiumEpubReader", "⚠️ 重试后仍无法获取Locator")

                } else {
                    activity.updatePageInfo(locatorReady)

                }
            }
            activity.reportLocatorChange()
        } catch (_: Exception) {
        }
    }

}
