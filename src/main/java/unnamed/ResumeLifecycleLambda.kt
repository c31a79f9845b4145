/*
 * Passes the activity, LifecycleState.RESUMED and a ScrollViewCompanionFunctions wrapping the
 * fragment to repeatWhileOwnerInState, suspending until it returns.
 */
package unnamed

import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import org.readium.r2.navigator.epub.EpubNavigatorFragment

/**
 * activity 处于 RESUMED 期间针对导航 fragment 执行的回调
 */
internal suspend fun resumeLifecycle(activity: ReadiumEpubReaderActivity, fragment: EpubNavigatorFragment) {
    repeatWhileOwnerInState(activity, LifecycleState.RESUMED, ScrollViewCompanionFunctions(activity, null, fragment))
}
