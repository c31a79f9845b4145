/*
 * Carries a cover attempt's success flag, path, bitmap, method and error message.
 */
package unnamed

import android.graphics.Bitmap

data class CoverResult(
    val isSuccess: Boolean,
    val coverPath: String?,
    val bitmap: Bitmap?,
    val method: CoverMethod?,
    val errorMessage: String?
)
